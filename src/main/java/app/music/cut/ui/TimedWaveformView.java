/*
 * Stacks a 66dp ScrollWaveformView above a footer that holds start and end time labels, and sits
 * between that waveform and an outer observer. Waveform events reach isEquivalent, where two keys
 * update the label text or the labels' horizontal positions before every event is forwarded. The
 * remaining public methods only delegate to the waveform.
 */
package app.music.cut.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.beauty.ui.UiUtils;
import app.event.EventKeys;
import app.net.util.DrawableUtils;
import app.pool.EventBundle;
import app.pool.ItemEquivalence;
import app.ui.listfooter.ListMarker;

public class TimedWaveformView extends LinearLayout
        implements ListMarker, ItemEquivalence {

    public ItemEquivalence observer;

    public ScrollWaveformView waveform;
    public TextView startLabel;
    public TextView endLabel;
    public int labelInset;

    public TimedWaveformView(@NonNull Context context,
                             int maxRangeDuration, int minRangeDuration, int maxDuration, ItemEquivalence eq) {
        super(context);
        setOrientation(VERTICAL);
        observer = eq;
        // Passing this as the waveform's observer routes its unconsumed events through this
        // class's isEquivalent.
        waveform = new ScrollWaveformView(context, maxRangeDuration, minRangeDuration, maxDuration, this);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                DrawableUtils.dipToPixelsInt(66.0F));
        addView(waveform, params);
        FrameLayout footer = new FrameLayout(context);
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        startLabel = new TextView(getContext());
        startLabel.setText(UiUtils.formatDuration(0));
        startLabel.setTextColor(Color.BLACK);
        // TextView.setTextSize(float) reads its argument as sp, so the integer from dipToPixelsInt
        // is used directly as an sp size.
        startLabel.setTextSize(DrawableUtils.dipToPixelsInt(4.0F));
        FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Both labels start at the bottom-left, and positionLabels moves them sideways with
        // translationX.
        fParams.gravity = Gravity.BOTTOM;
        footer.addView(startLabel, fParams);
        endLabel = new TextView(getContext());
        endLabel.setText(UiUtils.formatDuration(0));
        endLabel.setTextColor(Color.BLACK);
        endLabel.setTextSize(DrawableUtils.dipToPixelsInt(4.0F));
        fParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        fParams.gravity = Gravity.BOTTOM;
        footer.addView(endLabel, fParams);
        labelInset = DrawableUtils.dipToPixelsInt(10.0F);
    }

    @Override public boolean isEquivalent(int key,
                                          EventBundle params, EventBundle store) {
        switch (key) {
            case 23:
                // params must hold Long values under both keys; a missing or differently typed
                // value throws here.
                long start = (Long) params.get(EventKeys.KEY_FIRST);
                long end = (Long) params.get(EventKeys.KEY_SECOND);
                updateLabels(start, end);
                break;
            case 74:
                float offset = (Float) params.get(EventKeys.KEY_FIRST);
                float width = (Float) params.get(EventKeys.KEY_SECOND);
                positionLabels(offset, width);
                break;
        }
        // Forwarded for every key, including 23 and 74, after the labels are updated.
        return observer.isEquivalent(key, params, store);
    }

    public void onTouchMove(MotionEvent ev) {
        waveform.onTouchMove(ev);
    }

    public void setScroll(int scroll) {
        waveform.setScroll(scroll);
    }

    public void moveWindow(float windowL, float windowR) {
        waveform.setBounds(windowL, windowR);
    }

    public void setProgress(float progress) {
        waveform.setProgress(progress);
    }

    public void setDuration(int duration) {
        waveform.setDuration(duration);
    }

    public void onTouchUp() {
        waveform.onTouchUp();
    }

    public void reset() {
        waveform.reset();
    }

    public final void positionLabels(float offsetL, float availableR) {
        int width = endLabel.getMeasuredWidth();
        if (width <= 0) {
            // Before the first layout the label has no size; measuring with 0, 0 (unspecified)
            // gives its wrap-content width.
            endLabel.measure(0, 0);
            width = endLabel.getMeasuredWidth();
        }
        startLabel.setTranslationX(offsetL - labelInset);
        // Example: offsetL 100, availableR 500, an inset of 30px and a label 60px wide give
        // translations of 70 and 470, so the end label's right edge sits at 530.
        endLabel.setTranslationX(availableR + labelInset - width);
    }

    public final void updateLabels(long startMs, long secs) {
        // The cast binds before the division, so both values are taken as milliseconds and
        // truncated to int first: 65000 shows as 65 seconds.
        startLabel.setText(UiUtils.formatDuration((int) startMs / 1000));
        endLabel.setText(UiUtils.formatDuration((int) secs / 1000));
    }
}
