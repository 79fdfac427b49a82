package app.beauty.ui;

import app.event.EventKeys;
import app.pool.EventBundle;

/**
 * Forwards the countdown panel's choices to the panel's event handler: the light switch as event
 * 9 and the countdown mode as event 31, each with the value under KEY_VALUE.
 */
public class CountdownParamsCallback implements CameraSettingsView.ParamsSetCallback {

    public final VoiceMusicPanel panel;

    public CountdownParamsCallback(VoiceMusicPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onCountdownSelected(int time) {
        EventBundle bundle = EventBundle.obtain();
        bundle.put(EventKeys.KEY_VALUE, time);
        VoiceMusicPanel.getEventHandler(panel).isEquivalent(31, bundle, null);
        bundle.recycle();
    }

    @Override
    public void onLightSwitched(boolean on) {
        EventBundle bundle = EventBundle.obtain();
        bundle.put(EventKeys.KEY_VALUE, on);
        VoiceMusicPanel.getEventHandler(panel).isEquivalent(9, bundle, null);
        bundle.recycle();
    }
}
