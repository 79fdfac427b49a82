/*
 * Error listener for players prepared through ViewPreparedListener; returning true marks each
 * error as handled, so no completion callback follows.
 */
package app.gallery.view;

import android.media.MediaPlayer;

public class ViewErrorListener implements MediaPlayer.OnErrorListener {
    public final ViewPreparedListener preparedListener;

    public ViewErrorListener(ViewPreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }


    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        return true;
    }
}
