/*
 * Draws a round countdown as a filled circle, an outline ring and a clockwise progress arc under
 * the TextView's own centred text. start() resets count and posts tickRunnable after one hundredth
 * of timeMillis; the public static accessors expose the view's count, mode, listener, tag and
 * duration to code outside the instance. stop() and detaching from the window remove the pending
 * tick. onDraw reads count and the colour and width fields on each frame, so the setters that
 * change those fields call invalidate().
 */
package app.widget2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Round countdown button: a filled circle with an outline, a progress arc and a text in the middle.
 * start() runs the count from 100 to 0 (COUNT_BACK, the default) or 0 to 100 (COUNT) in 100 steps
 * over timeMillis; each step goes to the progress listener with the listener's tag.
 */
public class CountdownView extends TextView {

    public enum Mode {
        COUNT, COUNT_BACK
    }

    public interface ProgressListener {
        void onCountChanged(int tag, int progress);
    }

    /**
     * Read only when start() sets the first count, so a change made mid-run takes effect at the
     * next start().
     */
    public Mode mode = Mode.COUNT_BACK;
    /**
     * Arc share out of 100 that onDraw draws; 25 sweeps 90 degrees.
     */
    public int count = 100;
    public long timeMillis = 3000;
    public int listenerTag;
    public ProgressListener listener;
    public final Runnable tickRunnable = new CountTicker(this);

    public int inCircleColor = Color.TRANSPARENT;
    public int outLineColor = Color.BLACK;
    public int outLineWidth = 2;
    public int progressColor = Color.BLUE;
    public int progressLineWidth = 4;

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF arcRect = new RectF();

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public static Mode getMode(CountdownView view) {
        return view.mode;
    }

    public static int getCount(CountdownView view) {
        return view.count;
    }

    public static int setCount(CountdownView view, int count) {
        view.count = count;
        return count;
    }

    /**
     * The view argument is unused; the count is pinned to 0..100, so 130 gives 100 and -5 gives 0.
     */
    public static int clamp(CountdownView view, int count) {
        return count < 0 ? 0 : Math.min(count, 100);
    }

    public static ProgressListener getListener(CountdownView view) {
        return view.listener;
    }

    public static int getListenerTag(CountdownView view) {
        return view.listenerTag;
    }

    public static Runnable getTickRunnable(CountdownView view) {
        return view.tickRunnable;
    }

    public static long getDuration(CountdownView view) {
        return view.timeMillis;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setInCircleColor(int color) {
        inCircleColor = color;
        invalidate();
    }

    public void setOutLineColor(int color) {
        outLineColor = color;
        invalidate();
    }

    public void setOutLineWidth(int width) {
        outLineWidth = width;
        invalidate();
    }

    public void setProgressColor(int color) {
        progressColor = color;
        invalidate();
    }

    public void setProgressLineWidth(int width) {
        progressLineWidth = width;
        invalidate();
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    public void setProgressListener(int tag, ProgressListener listener) {
        this.listenerTag = tag;
        this.listener = listener;
    }

    public void start() {
        // Removing a pending tick first keeps two starts from running two tick chains at once.
        stop();
        count = mode == Mode.COUNT_BACK ? 100 : 0;
        invalidate();
        // Each of the 100 steps waits timeMillis / 100, e.g. 3000 ms gives 30 ms; under 100 ms the
        // integer division gives 0 and the tick runs on the next loop.
        postDelayed(tickRunnable, timeMillis / 100L);
    }

    public void stop() {
        removeCallbacks(tickRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this a posted tick could still fire on a view no longer shown.
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // The circle fits the smaller side, so a 200×120 view gets radius 60 centred at (100, 60).
        float radius = Math.min(w, h) / 2f;
        float cx = w / 2f;
        float cy = h / 2f;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(inCircleColor);
        // The fill stops at the outline's inner edge.
        canvas.drawCircle(cx, cy, radius - outLineWidth, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(outLineWidth);
        paint.setColor(outLineColor);
        // A stroke is centred on its path, so shrinking the radius by half the width keeps the
        // outer edge on the view's bound.
        canvas.drawCircle(cx, cy, radius - outLineWidth / 2f, paint);

        float inset = progressLineWidth / 2f;
        // Same half-width inset for the arc, so its stroke stays inside the view.
        arcRect.set(cx - radius + inset, cy - radius + inset, cx + radius - inset, cy + radius - inset);
        paint.setStrokeWidth(progressLineWidth);
        paint.setColor(progressColor);
        // Starts at -90 degrees (12 o'clock) and sweeps clockwise; count 100 closes the full ring.
        canvas.drawArc(arcRect, -90, 360f * count / 100f, false, paint);

        // Called last so the text is painted over the circle and arc.
        super.onDraw(canvas);
    }
}
