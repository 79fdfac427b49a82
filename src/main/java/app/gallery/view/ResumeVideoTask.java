/*
 * Runnable that resumes playback on a VideoPlayerView. If mSwapPlane is set and a path is stored,
 * it first reloads that path through playPrimary and clears the flag. It then starts view A when
 * mSwapped is true and view B otherwise, skipping a null view.
 */
package app.gallery.view;

import android.text.TextUtils;

public class ResumeVideoTask implements Runnable {
    public final VideoPlayerView videoPlayer;

    public ResumeVideoTask(VideoPlayerView videoPlayerView) {
        this.videoPlayer = videoPlayerView;
    }

    @Override
    public void run() {
        if ((this.videoPlayer.mSwapPlane) && (!TextUtils.isEmpty(videoPlayer.mVideoPath))) {
            VideoPlayerView.playPrimary(this.videoPlayer, videoPlayer.mVideoPath);
            this.videoPlayer.mSwapPlane = false;
        }
        if (this.videoPlayer.mSwapped) {
            if ((this.videoPlayer.mVideoViewA != null)) {
                this.videoPlayer.mVideoViewA.start();
            }
        } else if ((this.videoPlayer.mVideoViewB != null)) {
            this.videoPlayer.mVideoViewB.start();
        }
    }
}
