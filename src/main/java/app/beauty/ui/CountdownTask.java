/*
 * A Runnable that drives a PasterPanel countdown on the UI thread. While the count is zero or
 * more, it shows the number in the countdown view, hides the record view, reposts itself one
 * second later and decrements the count. Once the count drops below zero, it hides the countdown
 * view, shows the record view, notifies the panel callback with state 0 and finishes the
 * countdown.
 */
package app.beauty.ui;

import android.view.View;

import app.pool.task.TaskDispatcher;

public class CountdownTask implements Runnable {
    private final PasterPanel pasterPanel;

    public CountdownTask(PasterPanel panel) {
        this.pasterPanel = panel;
    }

    @Override
    public void run() {
        if (PasterPanel.getCountdown(pasterPanel) >= 0) {
            if (PasterPanel.getCountdownView(pasterPanel) != null) {
                PasterPanel.getCountdownView(pasterPanel).setVisibility(View.VISIBLE);
                PasterPanel.getCountdownView(pasterPanel).setText(String.valueOf(PasterPanel.getCountdown(pasterPanel)));
            }
            if (PasterPanel.getRecordView(pasterPanel) != null) {
                PasterPanel.getRecordView(pasterPanel).setVisibility(View.GONE);
            }
        }

        if (PasterPanel.getCountdown(pasterPanel) >= 0) {
            TaskDispatcher.postDelayed(TaskDispatcher.THREAD_UI, this, 1000);
            PasterPanel.decrementCountdown(pasterPanel);
        }
        // This check runs after the decrement, so the run that starts with a count of 0 both
        // reposts itself and reaches this finishing branch in the same pass.
        if (PasterPanel.getCountdown(pasterPanel) < 0) {
            if (PasterPanel.getCountdownView(pasterPanel) != null) {
                PasterPanel.getCountdownView(pasterPanel).setVisibility(View.GONE);
            }
            if (PasterPanel.getRecordView(pasterPanel) != null) {
                PasterPanel.getRecordView(pasterPanel).setVisibility(View.VISIBLE);
            }
            PasterPanel.notifyCallback(pasterPanel, pasterPanel.callback, 0);
            PasterPanel.finishCountdown(pasterPanel);
        }
    }
}
