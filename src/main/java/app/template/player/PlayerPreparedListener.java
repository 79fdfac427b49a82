package app.template.player;

import android.media.MediaPlayer;

/**
 * Loops the template video and starts it as soon as it is prepared.
 */
public class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {
    public final VideoPreviewView view;

    public PlayerPreparedListener(VideoPreviewView view) {
        this.view = view;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.setLooping(true);
        mp.start();
    }
}
