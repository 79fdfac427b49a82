/*
 * Prepares and starts the renderer's SurfacePlayer. resizeBuffers posts it to the main thread once
 * the player's surface exists. It holds the renderer's lock while it works and prints any
 * exception instead of throwing it.
 */
package app.video.render;

public class PlayerPrepareTask implements Runnable {
    public final PlayerRenderer renderer;

    public PlayerPrepareTask(PlayerRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void run() {
        try {
            // State 3 is set by stop, which has already released the player, so the work is
            // skipped; this check runs before the lock is taken.
            if (PlayerRenderer.getState(this.renderer) == 3) {
                return;
            }

            PlayerRenderer.getLock(this.renderer).lock();
            try {
                PlayerRenderer.getVideoPlayer(this.renderer).prepare();
                // The renderer's AudioFocusListener is registered before start so that the end of
                // playback gets reported.
                PlayerRenderer.getVideoPlayer(this.renderer).setCompleteListener(PlayerRenderer.getCallback(this.renderer));
                PlayerRenderer.getVideoPlayer(this.renderer).start();
            } finally {
                PlayerRenderer.getLock(this.renderer).unlock();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
