/*
 * Runnable, posted to a handler by PlaybackListener, that calls onComplete on the player's
 * complete listener if one is set when it runs.
 */
package app.audio.codec;

public class CompleteNotifier implements Runnable {

    public final PlaybackListener playbackListener;

    public CompleteNotifier(PlaybackListener playbackListener) {
        this.playbackListener = playbackListener;
    }

    @Override public void run() {
        if (AudioSpeedPlayer.getCompleteListener(playbackListener.player) != null) {
            AudioSpeedPlayer.getCompleteListener(playbackListener.player).onComplete();
        }
    }
}
