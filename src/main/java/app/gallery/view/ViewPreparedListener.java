/*
 * Mirror of VideoPreparedListener for the other plane. It hides the cover, pauses view A if that
 * is playing, loops and starts the prepared player, then installs ViewInfoListener and
 * ViewErrorListener.
 */
package app.gallery.view;

import android.media.MediaPlayer;
import android.view.View;

public class ViewPreparedListener implements MediaPlayer.OnPreparedListener {
    public final VideoPlayerView videoPlayer;

    public ViewPreparedListener(VideoPlayerView videoPlayerView) {
        this.videoPlayer = videoPlayerView;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // The cover is hidden once playback is prepared.
        if ((videoPlayer.mCoverImage != null) && (videoPlayer.mCoverImage.getVisibility() == View.VISIBLE)) {
            videoPlayer.mCoverImage.setVisibility(View.GONE);
        }
        // The cover is hidden even without a player; everything after this needs one.
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.setLooping(true);
        // Pausing view A before starting this player keeps only one video playing; mVideoViewA is
        // read without a null check.
        if (videoPlayer.mVideoViewA.isPlaying()) {
            videoPlayer.mVideoViewA.pause();
        }
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
        // Set on every prepare, replacing the previous listeners on this player.
        mediaPlayer.setOnInfoListener(new ViewInfoListener(this));
        mediaPlayer.setOnErrorListener(new ViewErrorListener(this));

    }
}
