/*
 * Runs on the main thread after playback completes and applies the renderer's state again under
 * its lock: when started it resumes the video and calls start, otherwise it pauses, and once
 * stopped it does nothing. The lock is reentrant, so the nested pause and start calls can take it
 * again.
 */
package app.video.render;

public class PlayerStateTask implements Runnable {
    public final AudioFocusListener listener;

    public PlayerStateTask(AudioFocusListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        PlayerRenderer.getLock(this.listener.renderer).lock();
        if (PlayerRenderer.getState(this.listener.renderer) != 3) {
            if (PlayerRenderer.getState(this.listener.renderer) != 1) {
                PlayerRenderer.getVideoPlayer(this.listener.renderer).pauseVideo();
                this.listener.renderer.pause();
            } else {
                PlayerRenderer.getVideoPlayer(this.listener.renderer).resumeVideo();
                this.listener.renderer.start();
            }
        }

        PlayerRenderer.getLock(this.listener.renderer).unlock();
    }
}
