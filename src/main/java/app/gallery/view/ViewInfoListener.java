package app.gallery.view;

import android.media.MediaPlayer;

public class ViewInfoListener implements MediaPlayer.OnInfoListener {
    public final ViewPreparedListener preparedListener;

    public ViewInfoListener(ViewPreparedListener listener) {
        this.preparedListener = listener;
    }


    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        // At rendering start both views are sized to the now-known video
        // dimensions. Layout exceptions are swallowed, and false reports the info as unhandled.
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
        return false;
    }

}
