/*
 * Turns camera settings callbacks into events on the VoiceMusicPanel's handler: a light switch
 * becomes event 9 with its boolean state, and a countdown choice becomes event 31 with its int
 * value. Each call obtains a pooled bundle, sends it with a null extra and recycles it as soon as
 * isEquivalent returns.
 */
package app.beauty.ui;

import app.pool.EventBundle;
import app.event.EventKeys;

public class PlayerEventForwarder implements CameraSettingsView.ParamsSetCallback {
    public final VoiceMusicPanel voiceMusicPanel;

    public PlayerEventForwarder(VoiceMusicPanel voiceMusicPanel) {
        this.voiceMusicPanel = voiceMusicPanel;
    }

    @Override
    public void onLightSwitched(boolean state) {
        EventBundle eventBundle = EventBundle.obtain();
        eventBundle.put(EventKeys.VALUE, state);
        VoiceMusicPanel.getEventHandler(voiceMusicPanel).isEquivalent(
                9,
                eventBundle, null);
        // The handler must finish with the bundle during the call, because it goes back to the
        // pool here.
        eventBundle.recycle();
    }

    @Override
    public void onCountdownSelected(int countdown) {
        EventBundle eventBundle = EventBundle.obtain();
        eventBundle.put(EventKeys.VALUE, countdown);
        VoiceMusicPanel.getEventHandler(voiceMusicPanel).isEquivalent(
                31,
                eventBundle, null);
        eventBundle.recycle();
    }
}
