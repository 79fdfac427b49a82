/*
 * Relays a SeekBar's callbacks to a SeekProgressBar's listener, grouping touches into sessions
 * through the bar's track state, where -1 means idle and 0 means a session is open. A touch start
 * cancels the pending reset task and, only when idle, opens a session and reports the start with
 * the SeekProgressBar as argument. A release reports the stop and posts the reset task after the
 * bar's reset delay; that task is what returns the state to -1.
 */
package app.floatmenu;

import android.widget.SeekBar;

import app.pool.task.TaskDispatcher;

public class ProgressChangeListener implements SeekBar.OnSeekBarChangeListener {
    public final SeekProgressBar seekProgressBar;

    public ProgressChangeListener(SeekProgressBar seekProgressBar) {
        this.seekProgressBar = seekProgressBar;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress reaches the listener only while a session is open, which includes the delay
        // window after release until the reset runs.
        if (SeekProgressBar.getTrackState(this.seekProgressBar) == 0 && SeekProgressBar.getListener(this.seekProgressBar) != null) {
            SeekProgressBar.getListener(this.seekProgressBar).onProgressChanged(seekBar, progress, fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        SeekProgressBar.setTracking(this.seekProgressBar, true);
        // Cancelling first means a touch that arrives within the reset delay finds the state still
        // 0, so the session continues and no second start is reported.
        TaskDispatcher.cancel(SeekProgressBar.getResetTask(this.seekProgressBar));
        if (SeekProgressBar.getTrackState(this.seekProgressBar) == -1) {
            SeekProgressBar.setTrackState(this.seekProgressBar, 0);
            if (SeekProgressBar.getListener(this.seekProgressBar) != null) {
                SeekProgressBar.getListener(this.seekProgressBar).onStartTrackingTouch(this.seekProgressBar);
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        SeekProgressBar.setTracking(this.seekProgressBar, false);
        // A stop with no open session reports nothing and schedules no reset.
        if (SeekProgressBar.getTrackState(this.seekProgressBar) == 0) {
            if (SeekProgressBar.getListener(this.seekProgressBar) != null) {
                SeekProgressBar.getListener(this.seekProgressBar).onStopTrackingTouch(this.seekProgressBar);
            }
            // schedule the state reset
            TaskDispatcher.postDelayed(2, SeekProgressBar.getResetTask(this.seekProgressBar), SeekProgressBar.getResetDelay(this.seekProgressBar));
        }
    }
}
