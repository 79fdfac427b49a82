/*
 * Forwards each seek bar progress change to the control bar's callback as event 87, with the new
 * value under EventKeys.VALUE.
 */
package app.gallery.view;

import android.widget.SeekBar;

import app.event.EventKeys;
import app.pool.EventBundle;

public class SeekBarListener implements SeekBar.OnSeekBarChangeListener{
    public final PlayerControlBar playerControlBar;

    public SeekBarListener(PlayerControlBar playerControlBar) {
        this.playerControlBar = playerControlBar;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // fromUser is ignored, so every reported change is forwarded; with no callback nothing is
        // sent.
        if (this.playerControlBar.callback != null) {
            EventBundle eb = EventBundle.obtain();
            eb.put(EventKeys.VALUE, progress);
            playerControlBar.callback.isEquivalent(87, eb, null);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
