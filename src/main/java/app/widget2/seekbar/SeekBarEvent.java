/*
 * Plain holder handed to SeekBarCallback.onSeeking, carrying the bar, its progress value and the
 * fromUser flag exactly as the constructor received them.
 */
package app.widget2.seekbar;

import com.cyrano.openbox.widget.seekbar.IndicatorSeekBar;

/**
 * One progress change of an {@link IndicatorSeekBar}.
 */
public class SeekBarEvent {
    public IndicatorSeekBar seekBar;
    public int progress;
    public boolean fromUser;

    public SeekBarEvent(IndicatorSeekBar seekBar, int progress, boolean fromUser) {
        this.seekBar = seekBar;
        this.progress = progress;
        this.fromUser = fromUser;
    }
}
