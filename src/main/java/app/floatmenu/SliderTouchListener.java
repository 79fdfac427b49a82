/*
 * Relays a SeekBar's callbacks to a ThumbSeekBar's listener, with touches grouped into sessions by
 * the bar's track state: -1 idle, 0 open. Starting a touch cancels any queued reset and opens a
 * session, reporting the start, only from idle. Releasing reports the stop and posts the reset
 * task on the UI thread after the bar's reset delay.
 */
package app.floatmenu;

import android.widget.SeekBar;

import app.pool.task.TaskDispatcher;

public class SliderTouchListener implements SeekBar.OnSeekBarChangeListener {
    public final ThumbSeekBar thumbSeekBar;

    public SliderTouchListener(ThumbSeekBar thumbSeekBar) {
        this.thumbSeekBar = thumbSeekBar;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is forwarded only during an open session, including the window between release
        // and the reset.
        if (ThumbSeekBar.getTrackState(this.thumbSeekBar) == 0 && ThumbSeekBar.getListener(this.thumbSeekBar) != null) {
            ThumbSeekBar.getListener(this.thumbSeekBar).onProgressChanged(seekBar, progress, fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        ThumbSeekBar.setTracking(this.thumbSeekBar, true);
        // A new touch inside the reset delay cancels the reset and finds state 0, so it joins the
        // same session without another start callback.
        TaskDispatcher.cancel(ThumbSeekBar.getResetTask(this.thumbSeekBar));
        if (ThumbSeekBar.getTrackState(this.thumbSeekBar) == -1) {
            ThumbSeekBar.setTrackState(this.thumbSeekBar, 0);
            if (ThumbSeekBar.getListener(this.thumbSeekBar) != null) {
                ThumbSeekBar.getListener(this.thumbSeekBar).onStartTrackingTouch(this.thumbSeekBar);
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        ThumbSeekBar.setTracking(this.thumbSeekBar, false);
        // A stop with no open session is ignored, with no listener call and no reset posted.
        if (ThumbSeekBar.getTrackState(this.thumbSeekBar) == 0) {
            if (ThumbSeekBar.getListener(this.thumbSeekBar) != null) {
                ThumbSeekBar.getListener(this.thumbSeekBar).onStopTrackingTouch(this.thumbSeekBar);
            }
            // schedule the state reset
            TaskDispatcher.postDelayed(TaskDispatcher.THREAD_UI, ThumbSeekBar.getResetTask(this.thumbSeekBar), ThumbSeekBar.getResetDelay(this.thumbSeekBar));
        }
    }
}
