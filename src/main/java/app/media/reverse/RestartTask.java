/*
 * Resumes the view's current player after looping playback completes, posted by
 * PlayerCompleteListener; skipped once the surface has been cleared.
 */
package app.media.reverse;

public class RestartTask implements Runnable {
    public final PlayerCompleteListener listener;

    public RestartTask(PlayerCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (MagicPlayerView.getSurface(listener.playerView) != null) {
            // 当前视频重新播放
            MagicPlayerView.getPlayer(listener.playerView).resume();
        }
    }
}
