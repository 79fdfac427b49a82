/*
 * Playback callbacks that keep a PasterPanel's recording UI in step. onReady starts the record
 * controller, hides the controls and marks the panel as recording. onPlayStateChanged clears any
 * pending countdown seconds and index, pauses the controller, hides the marks when playback
 * stopped, shows the controls again and stops the duration label from blinking.
 */
package app.beauty.ui;

import android.view.View;

import d.x.a.callback.PlaybackListener;

public class RecordListener implements PlaybackListener {
    private final PasterPanel pasterPanel;

    public RecordListener(PasterPanel pasterPanel) {
        this.pasterPanel = pasterPanel;
    }

    @Override
    public void onReady() {
        PasterPanel.getRecordController(pasterPanel).start();
        PasterPanel.onRecordStarted(pasterPanel);

        PasterPanel.setControlsVisibility(pasterPanel, View.GONE);
        PasterPanel.updateControls(pasterPanel);
        PasterPanel.setRecording(pasterPanel, true);
    }

    @Override
    public void onPlayStateChanged(boolean isPlay) {
        if (PasterPanel.getCountdownSeconds(pasterPanel) > 0) {
            PasterPanel.setCountdownSeconds(pasterPanel, 0);
            PasterPanel.setCountdownIndex(pasterPanel, 0);
        }

        PasterPanel.getRecordController(pasterPanel).pause();
        if (!isPlay) {
            PasterPanel.getRecordController(pasterPanel).setMarksVisible(false);
        }

        PasterPanel.setControlsVisibility(pasterPanel, View.VISIBLE);
        PasterPanel.updateControls(pasterPanel);
        PasterPanel.setRecording(pasterPanel, false);
        if (PasterPanel.getDurationLabel(pasterPanel) != null) {
            PasterPanel.getDurationLabel(pasterPanel).setBlinking(false);
            // postInvalidate requests the redraw in a way that can be called from any thread.
            PasterPanel.getDurationLabel(pasterPanel).postInvalidate();
        }
    }
}
