/*
 * Reacts to the player finishing. Under the renderer's lock it pauses the video unless the
 * renderer is started (state 1, set by start) or stopped (state 3, set by stop), then posts a
 * PlayerStateTask to the main thread.
 */
package app.video.render;

import app.media.reverse.MagicReversePlayer;

public class AudioFocusListener implements MagicReversePlayer.CompleteListener {
    public final PlayerRenderer renderer;

    public AudioFocusListener(PlayerRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void onComplete() {
        PlayerRenderer.getLock(this.renderer).lock();
        if (PlayerRenderer.getState(this.renderer) != 1 && PlayerRenderer.getState(this.renderer) != 3) {
            PlayerRenderer.getVideoPlayer(this.renderer).pauseVideo();
        }
        PlayerRenderer.getLock(this.renderer).unlock();
        MainHandler.getInstance().post(new PlayerStateTask(this));
    }
}
