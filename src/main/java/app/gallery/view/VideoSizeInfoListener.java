package app.gallery.view;

import android.media.MediaPlayer;

public class VideoSizeInfoListener implements MediaPlayer.OnInfoListener {
    public final VideoPreparedListener preparedListener;

    public VideoSizeInfoListener(VideoPreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        // Rendering start is when the video size is known. Both
        // views are laid out to that size. Exceptions are swallowed so a layout failure does not
        // reach the player.
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            try {
                VideoPlayerView.setLayoutWidth(preparedListener.videoPlayer, mediaPlayer.getVideoWidth());
                VideoPlayerView.setLayoutHeight(preparedListener.videoPlayer, mediaPlayer.getVideoHeight());
                VideoPlayerView.relayoutVideoViews(preparedListener.videoPlayer,
                        mediaPlayer.getVideoWidth(),
                        mediaPlayer.getVideoHeight(),
                        preparedListener.videoPlayer.mVideoViewA,
                        preparedListener.videoPlayer.mVideoViewB);
            } catch (Exception e) {
            }
        }
        // false reports the info as not handled.
        return false;
    }
}
