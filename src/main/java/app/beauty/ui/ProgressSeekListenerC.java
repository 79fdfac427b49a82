/*
 * Binds a third BeautyPanel seek bar to the settings handler. Each progress change goes out
 * immediately as event 100, and the value left at release is saved as eyeIntensity, copied to the
 * panel and reported.
 */
package app.beauty.ui;

import android.widget.SeekBar;

import app.pool.EventBundle;
import app.util5.PrefsUtils;
import app.tracking.VideoReport;
import app.event.EventKeys;
import d.x.a.constant.ConfigKeys;

public class ProgressSeekListenerC implements SeekBar.OnSeekBarChangeListener {

    public final BeautyPanel panel;

    public ProgressSeekListenerC(BeautyPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (BeautyPanel.accessSettings(this.panel) != null) {
            EventBundle bundle = EventBundle.obtain();
            bundle.put(EventKeys.value, progress);
            // Not limited to user drags; the bundle is recycled once the handler returns.
            BeautyPanel.accessSettings(this.panel).isEquivalent(100, bundle, null);
            bundle.recycle();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        this.panel.sliderStepCount = 1;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar != null) {
            int minModify = seekBar.getProgress();
            // Saved as progress over 100, so 80 becomes 0.8.
            PrefsUtils.putFloat(ConfigKeys.eyeIntensity, ((float) minModify) / 100.0f);
            this.panel.bigEyeProgress = minModify;
            VideoReport.reportBigEyeClick(minModify);
        }
    }
}
