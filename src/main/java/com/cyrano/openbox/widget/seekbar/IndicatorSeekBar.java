/*
 * A SeekBar that listens to its own changes, writes the formatted progress as its content
 * description each time progress changes or a formatter is set, and forwards progress and tracking
 * events to a SeekBarCallback. Both the callback and the formatter are optional; with neither set,
 * changes only move the bar.
 */
package com.cyrano.openbox.widget.seekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import app.widget2.seekbar.SeekBarCallback;
import app.widget2.seekbar.SeekBarEvent;

/**
 * 带进度文字的 SeekBar：进度文字由 setProgressFormatType 设置的格式化器生成(作为无障碍描述)，
 * 拖动事件转给 SeekBarCallback。
 */
public class IndicatorSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {

    public interface ProgressFormatter {
        String format(float progress);
    }

    private SeekBarCallback callback;
    private ProgressFormatter formatter;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registers itself as the listener; a listener set later through
        // setOnSeekBarChangeListener would replace it and stop both the description updates and
        // the callback forwarding.
        setOnSeekBarChangeListener(this);
    }

    public void setProgress(float progress) {
        // The fraction is truncated toward zero, so 42.9 becomes 42.
        setProgress((int) progress);
    }

    public void setOnSeekChangeListener(SeekBarCallback callback) {
        this.callback = callback;
    }

    public void setProgressFormatType(ProgressFormatter formatter) {
        this.formatter = formatter;
        // Applies the new formatter to the current progress at once instead of waiting for the
        // next change.
        updateIndicator(getProgress());
    }

    private void updateIndicator(int progress) {
        if (formatter != null) {
            setContentDescription(formatter.format(progress));
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        updateIndicator(progress);
        if (callback != null) {
            // fromUser lets the callback tell drags apart from progress set in code.
            callback.onSeeking(new SeekBarEvent(this, progress, fromUser));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (callback != null) {
            callback.onStartTrackingTouch(this);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (callback != null) {
            callback.onStopTrackingTouch(this);
        }
    }
}
