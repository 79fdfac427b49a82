/*
 * Click handler for the control bar's play icon that flips the paused state and reports it to the
 * bar's callback as event 85.
 */
package app.gallery.view;

import android.view.View;

import app.event.EventKeys;
import app.pool.EventBundle;

public class PlayPauseClickListener implements View.OnClickListener{
    public final PlayerControlBar playerControlBar;


    public PlayPauseClickListener(PlayerControlBar playerControlBar) {
        this.playerControlBar = playerControlBar;
    }

    @Override
    public void onClick(View v) {
        // With no callback a tap does nothing, not even the icon change.
        if (this.playerControlBar.callback != null) {
            EventBundle playEb = EventBundle.obtain();
            // The bundle carries the state before the flip: a paused bar sends true while its icon
            // switches to pause.
            playEb.put(EventKeys.VALUE, playerControlBar.paused);
            playerControlBar.updatePlayState(!playerControlBar.paused);
            playerControlBar.callback.isEquivalent(85, playEb, null);
        }
    }
}
