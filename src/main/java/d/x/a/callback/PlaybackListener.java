/*
 * A listener with one readiness notice and one play-state change carrying a flag.
 */
package d.x.a.callback;

public interface PlaybackListener {
    void onReady();

    void onPlayStateChanged(boolean isPlaying);
}
