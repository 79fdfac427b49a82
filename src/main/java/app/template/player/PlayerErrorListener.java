package app.template.player;

import android.media.MediaPlayer;
import android.widget.Toast;

import com.uc.aloha.R;

import app.net.util.DrawableUtils;

/**
 * A playback error releases the player, which brings the cover back, and shows a toast.
 */
public class PlayerErrorListener implements MediaPlayer.OnErrorListener {
    public final VideoPreviewView view;

    public PlayerErrorListener(VideoPreviewView view) {
        this.view = view;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        VideoPreviewView.accessReleasePlayer(view);
        Toast.makeText(view.getContext(), DrawableUtils.getString(R.string.template_play_error), Toast.LENGTH_SHORT).show();
        return true;
    }
}
