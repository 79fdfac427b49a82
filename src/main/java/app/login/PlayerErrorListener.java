/*
 * Reports player errors as a VideoError analytics event for the card at the fragment's current
 * playing position. The error code, extra code and message given by the player are not sent; only
 * the card's playable id and type are.
 */
package app.login;

import app.analytics.Analytics;
import app.feed.model.FeedItem2;
import app.player.model.Player;

/**
 * 说明：{@link Player.ErrorMessageListener} 接口的具体实现类，
 *      用于上报播放视频过程中的错误
 */
public class PlayerErrorListener implements Player.ErrorMessageListener {

    /**
     * 成员变量
     */
    public final FollowVideoFragment followVideoFragment;

    /**
     * 构造函数
     */
    public PlayerErrorListener(FollowVideoFragment followVideoFragment) {
        this.followVideoFragment = followVideoFragment;
    }

    /**
     * 视频播放器错误信息的回调
     *
     * @param errorCode  错误代码
     * @param extraCode  额外错误代码
     * @param errorMsg   错误信息
     */
    @Override
    public void onErrorWithMessage(int errorCode, int extraCode, String errorMsg) {

        // 当前位置是可播放的卡片时上报播放错误
        if (FollowVideoFragment.isPlayablePositionOf(followVideoFragment, FollowVideoFragment.getCurrentPosition(followVideoFragment))) {
            // isPlayablePositionOf is checked before the list is read at that position, and a null
            // entry sends nothing.
            FeedItem2 feedItem = FollowVideoFragment.getAdapter(followVideoFragment).getItems().get(FollowVideoFragment.getCurrentPosition(followVideoFragment));
            if (feedItem != null) {
                Analytics.getInstance().trackEvent(
                        Analytics.CustomEvent.create(12010, "VideoError")
                                .putString("videoid", feedItem.getPlayableId())
                                .putInt("type", feedItem.type)
                );
            }
        }
    }
}
