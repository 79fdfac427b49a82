package app.template.player;

import android.media.MediaPlayer;

/**
 * Hides the cover of the playing page once the first video frame is rendered.
 */
public class PlayerVideoSizeListener implements MediaPlayer.OnInfoListener {
    public final VideoPreviewView view;

    public PlayerVideoSizeListener(VideoPreviewView view) {
        this.view = view;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && VideoPreviewView.getPlayerController(view) != null) {
            VideoPreviewView.getPlayerController(view).hideCover();
        }
        return false;
    }
}
