/*
 * Forwards camera settings choices to the panel as events: the light switch as event 9 and the
 * countdown mode as event 31, each with its value under KEY_VALUE in a pooled bundle.
 */
package app.beauty.ui;

import app.pool.EventBundle;
import app.event.EventKeys;

public class ToolbarListener implements CameraSettingsView.ParamsSetCallback {

    public final PasterPanel panel;

    public ToolbarListener(PasterPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onLightSwitched(boolean checkStatus) {
        // The bundle is recycled as soon as dispatch returns, so receivers should copy any value
        // they need.
        EventBundle bundle = EventBundle.obtain();
        bundle.put(EventKeys.KEY_VALUE, checkStatus);
        panel.dispatch(9, bundle, null);
        bundle.recycle();
    }

    @Override
    public void onCountdownSelected(int timeMode) {
        EventBundle bundle = EventBundle.obtain();
        bundle.put(EventKeys.KEY_VALUE, timeMode);
        panel.dispatch(31, bundle, null);
        bundle.recycle();
    }
}
