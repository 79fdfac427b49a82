/*
 * Receives an IndicatorSeekBar's progress changes wrapped as SeekBarEvent, plus touch start and
 * stop with the bar itself.
 */
package app.widget2.seekbar;

import com.cyrano.openbox.widget.seekbar.IndicatorSeekBar;

/**
 * Listener of an {@link IndicatorSeekBar}.
 */
public interface SeekBarCallback {
    void onSeeking(SeekBarEvent event);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
