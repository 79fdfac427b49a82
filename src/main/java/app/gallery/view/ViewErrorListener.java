package app.gallery.view;

import android.media.MediaPlayer;

public class ViewErrorListener implements MediaPlayer.OnErrorListener {
    public final ViewPreparedListener preparedListener;

    public ViewErrorListener(ViewPreparedListener params) {
        this.preparedListener = params;
    }


    @Override
    public boolean onError(MediaPlayer paramAnonymousMediaPlayer, int paramAnonymousInt1, int paramAnonymousInt2) {
        return true;
    }
}
