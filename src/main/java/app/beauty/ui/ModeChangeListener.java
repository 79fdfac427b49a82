/*
 * Reacts to press-state changes from MusicPasterView for a PasterPanel, and each handled state
 * first removes any pending countdown task. In state 1, a positive timer setting hides the
 * controls and starts a countdown; otherwise the state goes to the callback at once. State 0 hides
 * the controls and notifies. State 2 shows the controls, hides the countdown view, runs the idle
 * handling and notifies. Any other state does nothing.
 */
package app.beauty.ui;

import android.view.View;

import app.pool.task.TaskDispatcher;

public class ModeChangeListener implements MusicPasterView.OnPressStateListener {
    private final PasterPanel pasterPanel;

    public ModeChangeListener(PasterPanel pasterPanel) {
        this.pasterPanel = pasterPanel;
    }

    @Override
    public void onStateChanged(int state) {
        if (state == 1) {
            TaskDispatcher.removeTask(pasterPanel.countdownTask);
            if (PasterPanel.getTimerSetting(pasterPanel) > 0) {
                PasterPanel.setControlsVisibility(pasterPanel, View.GONE);
                PasterPanel.updateControls(pasterPanel);
                PasterPanel.startCountdown(pasterPanel);
            } else {
                PasterPanel.notifyCallback(pasterPanel, pasterPanel.callback, state);
            }
        } else if (state == 0) {
            TaskDispatcher.removeTask(pasterPanel.countdownTask);
            PasterPanel.setControlsVisibility(pasterPanel, View.GONE);
            PasterPanel.updateControls(pasterPanel);
            PasterPanel.notifyCallback(pasterPanel, pasterPanel.callback, state);
        } else if (state == 2) {
            TaskDispatcher.removeTask(pasterPanel.countdownTask);
            PasterPanel.setControlsVisibility(pasterPanel, View.VISIBLE);
            PasterPanel.getCountdownView(pasterPanel).setVisibility(View.GONE);
            PasterPanel.onRecordIdle(pasterPanel);
            PasterPanel.notifyCallback(pasterPanel, pasterPanel.callback, state);
        }
    }
}
