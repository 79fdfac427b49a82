/*
 * Error listener that reports every MediaPlayer error as handled by returning true, so the player
 * does not go on to call its completion listener.
 */
package app.gallery.view;

import android.media.MediaPlayer;

public class VideoErrorListener implements MediaPlayer.OnErrorListener {
    public final VideoPreparedListener preparedListener;

    public VideoErrorListener(VideoPreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        return true;
    }
}
