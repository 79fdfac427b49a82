package app.gallery.view;

import android.media.MediaPlayer;

public class VideoErrorListener implements MediaPlayer.OnErrorListener {
    public final VideoPreparedListener preparedListener;

    public VideoErrorListener(VideoPreparedListener params) {
        this.preparedListener = params;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        return true;
    }
}
