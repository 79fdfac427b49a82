/*
 * A range slider whose list content is a fake waveform: onRangeChanged builds one bar height per
 * time step from a shared random table and hands them to a SampleAdapter, which draws each bar as
 * a WaveBarView. Touch events pass through its own handlers first, so a cancelled gesture can
 * resume with the next move shifted to continue from the last reported x. Once onCreate registers
 * the view, slider events reach isEquivalent; three keys stop there and the rest go on to the
 * observer given to the constructor.
 */
package app.music.cut.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import app.net.util.DrawableUtils;
import app.pool.EventBundle;
import app.pool.ItemEquivalence;
import app.ui.listfooter.RangeSlider;
import app.ui.listfooter.SelectableAdapter;

import com.uc.aloha.R;

import java.util.Random;

public class ScrollWaveformView extends RangeSlider
        implements ItemEquivalence {

    public ItemEquivalence observer;

    public static float[] sampleData;
    public SampleAdapter adapter;

    public float downX;
    public int touchState = 0;
    public boolean offsetPending;
    public float offsetX;
    public float lastX;
    public MotionEvent lastEvent;

    @Override public void onRangeChanged(
            long duration, int item, int width) {
        // bar heights are random values in [0.1, 0.79], shared by all instances
        if (sampleData == null) {
            sampleData = new float[100];
            Random r = new Random();
            for (int i = 0; i < sampleData.length; i += 1)
                sampleData[i] = (r.nextInt(70) + 10) * 1.0f / 100;
        }
        // Bar count is duration divided by item, truncated: 30000 and 500 give 60 bars, each
        // reusing sampleData[i % 100]. item must not be 0, as long division by zero throws, and
        // adapter must already exist from createAdapter.
        final float[] samples = new float[(int) (duration / item)];
        for (int i = 0; i < samples.length; i += 1) {
            samples[i] = sampleData[i % sampleData.length];
        }
        adapter.setItemWidth(width);
        adapter.setSamples(samples);
    }

    public ScrollWaveformView(@NonNull Context context,
                              int maxRangeDuration, int minRangeDuration, int maxDuration, ItemEquivalence eq) {
        super(context, 50, DrawableUtils.getDimensionPixels(R.dimen.music_item_left_margin),
                maxRangeDuration, minRangeDuration, maxDuration);
        observer = eq;
    }

    @Override public boolean isEquivalent(int key,
                                          EventBundle params, EventBundle store) {
        // Keys 58, 59 and 61 are consumed here without reaching the observer; all other keys are
        // forwarded to it.
        switch (key) {
            case 58:
            case 59:
            case 61:
                return true;
        }
        return observer.isEquivalent(key, params, store);
    }

    @Override public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = false;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            result = onTouchDown(ev);
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            result = onTouchUp();
        } else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
            result = onTouchCancel();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            result = onTouchMove(ev);
        }
        // Down and cancel always return true, and move does so during a gesture, so those events
        // skip the second dispatch. Up returns false, so after the replayed up the real one also
        // reaches super.
        if (result) return true;
        return super.dispatchTouchEvent(ev);
    }

    public final void resetTouch() {
        offsetPending = false;
        lastX = offsetX = 0;
    }

    public boolean onTouchDown(MotionEvent ev) {
        // touchState 1 marks an active gesture; move and up act only while it is above 0.
        touchState = 1;
        downX = ev.getX();
        lastX = ev.getX();
        resetTouch();
        super.dispatchTouchEvent(ev);
        // A copy is kept because onTouchUp replays it as the closing up event.
        lastEvent = MotionEvent.obtain(ev);
        return true;
    }

    public boolean onTouchMove(MotionEvent ev) {
        if (touchState > 0) {
            float nowX = ev.getX();
            // after a cancel, re-base the offset so the drag continues from the last position
            if (offsetPending) {
                offsetPending = false;
                // Example: last x 200 and the finger resuming at 120 give offsetX 80, so a later
                // move to 130 is reported at 210.
                offsetX = lastX - nowX;
            }
            lastX = nowX + offsetX;
            // The caller's event is rewritten in place before the slider sees it.
            ev.setLocation(lastX, ev.getY());
            super.dispatchTouchEvent(ev);
            lastEvent = MotionEvent.obtain(ev);
            return true;
        }
        return false;
    }

    @Override public SelectableAdapter createAdapter() {
        adapter = new SampleAdapter();
        return adapter;
    }

    public boolean onTouchUp() {
        if (touchState > 0) {
            touchState = 0;
            if (lastEvent != null) {
                // Replays the last adjusted position as the up, so the slider ends the gesture
                // where the shifted drag left it.
                lastEvent.setAction(MotionEvent.ACTION_UP);
                super.dispatchTouchEvent(lastEvent);
            }
            lastEvent = null;
        }
        return false;
    }

    public final boolean onTouchCancel() {
        // The gesture stays active and the cancel never reaches the slider; only the re-basing on
        // the next move is armed.
        if (touchState > 0) offsetPending = true;
        return true;
    }

    @Override public void onCreate() {
        super.setUiObserver(this);
    }

    private class SampleAdapter extends SelectableAdapter {

        public float[] samples;
        public int itemWidth;

        public void setItemWidth(int width) {
            itemWidth = width;
        }

        public void setSamples(float[] data) {
            samples = data;
            notifyDataSetChanged();
        }

        @Override public int getCount() {
            if (samples != null && samples.length > 0) {
                return samples.length;
            }
            return 0;
        }

        @Override public Float getItem(int position) {
            return samples[position];
        }

        @Override public long getItemId(int position) {
            return position;
        }

        @Override public View getView(int position, View convertView,
                                      ViewGroup parent) {
            View view;
            if (convertView instanceof WaveBarView) {
                view = convertView;
            } else {
                WaveBarView waveView = new WaveBarView(ScrollWaveformView.this.getContext());
                // itemWidth applies only when a view is first created; recycled WaveBarViews keep
                // their earlier layout width.
                waveView.setLayoutParams(
                        new AbsListView.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
                view = waveView;
            }
            WaveBarView waveView = (WaveBarView) view;
            // The adapter's selectable flag becomes the bar's active state, and an active bar
            // shows no red overlay.
            waveView.setState(position, getItem(position), isSelectable());
            return view;
        }
    }
}
