/*
 * Prepared handler for one of the two players; ViewPreparedListener does the mirror work for the
 * other. It hides the cover image, pauses view B if that is playing, then loops and starts the
 * prepared player. Finally it installs VideoSizeInfoListener and VideoErrorListener on that
 * player.
 */
package app.gallery.view;

import android.media.MediaPlayer;
import android.view.View;

public class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    public final VideoPlayerView videoPlayer;

    public VideoPreparedListener(VideoPlayerView videoPlayerView) {
        this.videoPlayer = videoPlayerView;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // The cover is hidden once the video is prepared.
        if ((videoPlayer.mCoverImage != null) && (videoPlayer.mCoverImage.getVisibility() == View.VISIBLE)) {
            this.videoPlayer.mCoverImage.setVisibility(View.GONE);
        }
        // The cover is hidden even when no player is passed; the steps below need one.
        if (mediaPlayer == null) {
            return;
        }
        // Keeps one video playing at a time by pausing view B before this player starts;
        // mVideoViewB is read without a null check.
        if (videoPlayer.mVideoViewB.isPlaying()) {
            videoPlayer.mVideoViewB.pause();
        }
        mediaPlayer.setLooping(true);
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }

        // Set again on every prepare, replacing any earlier listeners on this player.
        mediaPlayer.setOnInfoListener(new VideoSizeInfoListener(this));
        mediaPlayer.setOnErrorListener(new VideoErrorListener(this));
    }
}
