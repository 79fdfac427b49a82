/*
 * Relays the player's loading start and end to the short-video page's state listener, tagged with
 * the page's current index. When loading finishes, it also stamps the start time on the view. Load
 * percentages are ignored.
 */
package app.feed.ui;

import com.cyrano.openbox.video.SVideoPageView;

import app.player.model.Player;

/**
 * Handles video playback state changes
 */
public class VideoPlaybackListener implements Player.StateListener {
    private final SVideoPageView videoPageView;

    public VideoPlaybackListener(SVideoPageView videoPageView) {
        this.videoPageView = videoPageView;
    }

    @Override
    public void onLoaded() {
        if (SVideoPageView.getVideoStateListener(videoPageView) != null) {
            SVideoPageView.getVideoStateListener(videoPageView).onLoadingEnd(SVideoPageView.getCurrentIndex(videoPageView));
        }
        // The time is wall-clock milliseconds. It is set on every onLoaded call, even when no
        // state listener is attached.
        SVideoPageView.setPlayStartTime(videoPageView, System.currentTimeMillis());
    }

    @Override
    public void onLoading() {
        if (SVideoPageView.getVideoStateListener(videoPageView) != null) {
            SVideoPageView.getVideoStateListener(videoPageView).onLoadingStart(SVideoPageView.getCurrentIndex(videoPageView));
        }
    }

    @Override
    public void onLoadProgress(int percent) {
    }
}
