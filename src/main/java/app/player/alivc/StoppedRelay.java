/*
 * Forwards the native stopped callback to the wrapper's current StoppedListener, looked up at
 * event time, and drops the callback when none is set.
 */
package app.player.alivc;

import com.alivc.player.MediaPlayer;

public class StoppedRelay implements MediaPlayer.MediaPlayerStoppedListener {
    public final AlivcPlayerWrapper wrapper;

    public StoppedRelay(AlivcPlayerWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onStopped() {
        if (AlivcPlayerWrapper.getStoppedListener(wrapper) != null) {
            AlivcPlayerWrapper.getStoppedListener(wrapper).onStopped();
        }
    }
}
