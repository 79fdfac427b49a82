/*
 * When the ready callback fires, reports a start event with code 2 to EditStats and then has the
 * controller apply its beauty intensities.
 */
package app.music.clip;

import app.analytics2.EditStats;
import app.graphics.callback.ReadyCallback;

public class ShutterCallback implements ReadyCallback {
    private final RecordController controller;

    public ShutterCallback(RecordController controller) {
        this.controller = controller;
    }

    @Override
    public void onReady() {
        EditStats.reportStart(2);
        RecordController.callApplyBeautyIntensities(controller);
    }
}
