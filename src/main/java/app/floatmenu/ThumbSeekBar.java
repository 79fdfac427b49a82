package app.floatmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A SeekBar that reports one gesture to its listener as a single start/stop pair: a touch that
 * comes back within the reset delay after release continues the same gesture (see
 * SliderTouchListener). Listeners set with either setter go to this outer listener.
 */
public class ThumbSeekBar extends SeekBar {

    /** Milliseconds after release before a new touch counts as a new gesture. */
    public static final long RESET_DELAY = 300L;

    public OnSeekBarChangeListener listener;
    /** 0 while a gesture is reported, -1 otherwise. */
    public int trackState = -1;
    public boolean tracking;
    public final Runnable resetTask = new ResetStateRunnable(this);

    public ThumbSeekBar(Context context) {
        this(context, null);
    }

    public ThumbSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnSeekBarChangeListener(new SliderTouchListener(this));
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        listener = l;
    }

    public void setOnChangeListener(OnSeekBarChangeListener l) {
        listener = l;
    }

    public static OnSeekBarChangeListener getListener(ThumbSeekBar bar) {
        return bar.listener;
    }

    public static int getTrackState(ThumbSeekBar bar) {
        return bar.trackState;
    }

    public static void setTrackState(ThumbSeekBar bar, int state) {
        bar.trackState = state;
    }

    public static void setTracking(ThumbSeekBar bar, boolean tracking) {
        bar.tracking = tracking;
    }

    public static Runnable getResetTask(ThumbSeekBar bar) {
        return bar.resetTask;
    }

    public static long getResetDelay(ThumbSeekBar bar) {
        return RESET_DELAY;
    }
}
