package app.template.player;

import android.media.MediaPlayer;

/**
 * Starts the clip again from the beginning when a non-looping player reaches the end.
 */
public class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {
    public final VideoPreviewView view;

    public PlayerCompletionListener(VideoPreviewView view) {
        this.view = view;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (!mp.isLooping() && VideoPreviewView.getPlayerController(view) != null) {
            mp.seekTo(0);
            mp.start();
        }
    }
}
