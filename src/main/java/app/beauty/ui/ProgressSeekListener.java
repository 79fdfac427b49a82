/*
 * Links one BeautyPanel seek bar to the panel's settings handler and preferences. Every progress
 * change is forwarded at once as event 89, and when the drag ends the final value is persisted,
 * stored on the panel and reported.
 */
package app.beauty.ui;

import android.widget.SeekBar;

import app.pool.EventBundle;
import app.util5.PrefsUtils;
import app.tracking.VideoReport;
import app.event.EventKeys;
import d.x.a.constant.ConfigKeys;

public class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final BeautyPanel panel;

    public ProgressSeekListener(BeautyPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (BeautyPanel.accessSettings(this.panel) != null) {
            EventBundle bundle = EventBundle.obtain();
            bundle.put(EventKeys.value, progress);
            // The bundle is recycled as soon as the call returns. fromUser is not checked, so
            // programmatic progress changes are forwarded too.
            BeautyPanel.accessSettings(this.panel).isEquivalent(89, bundle, null);
            bundle.recycle();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        this.panel.beautyStepCount = 1;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar != null) {
            int minModify = seekBar.getProgress();
            // Stored as a fraction of 100, so progress 65 becomes 0.65.
            PrefsUtils.putFloat(ConfigKeys.faceGuassIntensity, ((float) minModify) / 100.0f);
            this.panel.exfoliateProgress = minModify;
            VideoReport.reportBlurFaceClick(minModify);
        }
    }
}
