/*
 * Times the recommend player's loading: onLoading stamps the start, and onLoaded writes the
 * elapsed loading time and the playback start time into the RecommendFragment.
 */
package app.login;

import app.player.model.Player;

/**
 * 说明：推荐页播放器的加载状态监听，记录视频加载耗时和开始播放的时间
 */
public class PlaybackDurationListener implements Player.StateListener {

    /**
     * 成员变量
     */
    public final RecommendFragment recommendFragment;
    /**
     * Zero until onLoading first runs, and onLoaded reports a zero load time in that case. It is
     * never reset, so an onLoaded without a fresh onLoading measures from the previous start.
     */
    public long loadStartTime;

    /**
     * 构造函数
     */
    public PlaybackDurationListener(RecommendFragment recommendFragment) {
        this.recommendFragment = recommendFragment;
    }

    @Override
    public void onLoadProgress(int percent) {
    }

    @Override
    public void onLoading() {
        loadStartTime = System.currentTimeMillis();
    }

    @Override
    public void onLoaded() {
        // The same timestamp serves both fields. For example, loading at 1000 ms and loaded at
        // 1350 ms gives a loadTime of 350 and a videoStartTime of 1350.
        long now = System.currentTimeMillis();
        // 加载耗时随 vdload 统计上报
        recommendFragment.loadTime = loadStartTime > 0 ? now - loadStartTime : 0;
        recommendFragment.videoStartTime = now;
    }
}
