/*
 * Turns speed bar callbacks into panel events. A speed change dispatches event 8 with the speed
 * under KEY_VALUE and the record speed under KEY_ID. A manual selection dispatches event 40 with
 * no bundle.
 */
package app.beauty.ui;

import app.pool.EventBundle;
import app.event.EventKeys;
import app.ui.selector.SpeedBar;

public class PlayerEventListener implements SpeedBar.SpeedCallback {

    public final PasterPanel panel;

    public PlayerEventListener(PasterPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onSpeedChanged(float speed, int recordSpeed) {
        // The pooled bundle is recycled as soon as dispatch returns, so receivers must not keep
        // it.
        EventBundle bundle = EventBundle.obtain();
        bundle.put(EventKeys.KEY_VALUE, speed);
        bundle.put(EventKeys.KEY_ID, recordSpeed);
        panel.dispatch(8, bundle, null);
        bundle.recycle();
    }

    @Override
    public void onSpeedSelected(boolean manual) {
        if (manual) {
            panel.dispatch(40, null, null);
        }
    }
}
