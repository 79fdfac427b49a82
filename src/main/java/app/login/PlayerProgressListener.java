/*
 * Player state listener that only records, through the fragment, the wall-clock time at which a
 * video finished loading; progress and loading callbacks do nothing.
 */
package app.login;

import app.player.model.Player;

/**
 * 说明：{@link Player.StateListener} 接口的具体实现类，
 *      用于记录视频开始播放的时间
 */
public class PlayerProgressListener implements Player.StateListener {

    /**
     * 成员变量
     */
    public final FollowVideoFragment followVideoFragment;

    /**
     * 构造函数
     */
    public PlayerProgressListener(FollowVideoFragment followVideoFragment) {
        this.followVideoFragment = followVideoFragment;
    }

    @Override
    public void onLoadProgress(int percent) {
    }

    @Override
    public void onLoading() {
    }

    /**
     * 视频播放器加载完视频的回调
     */
    @Override
    public void onLoaded() {

        // 记录视频开始播放的时间
        FollowVideoFragment.setLastPlayStartTime(followVideoFragment, System.currentTimeMillis());
    }
}
