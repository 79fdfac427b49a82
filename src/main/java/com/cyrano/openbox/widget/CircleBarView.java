/*
 * Draws a square progress ring: a background arc over the full configured sweep and a foreground
 * arc whose sweep animates up to progressValue / maxValue of it. Colors, start and sweep angles
 * and stroke width come from styled attributes, and the default size is 100dp. Setting progress
 * stores the target and starts a ProgressAnimation. Its per-frame callback updates animatedSweep
 * and requests a redraw, so onDraw paints the latest animated value.
 */
package com.cyrano.openbox.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.cyrano.openbox.R;

import app.util3.ScreenUtils;

/**
 * A progress view with circle style.
 */
public class CircleBarView extends View {
    /**
     * Arc rectangle inset by half the stroke width on each side so the stroke is not clipped at
     * the view edges; onMeasure sets it.
     */
    public RectF arcBounds;

    public Paint progressPaint;
    public Paint bgPaint;
    public ProgressAnimation animation;

    public int progressColor;
    public int bgColor;
    public float startAngle;
    public float sweepAngle;
    public float strokeWidth;

    public float progressValue;
    public float maxValue;
    public int defaultSize;
    /**
     * Current foreground sweep in degrees; only ProgressAnimation writes it.
     */
    public float animatedSweep;

    public CircleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
    }

    /**
     * Takes effect only on the next animation frame, because no redraw is requested here.
     */
    public void setMaxNum(float maxVal) {
        this.maxValue = maxVal;
    }

    /**
     * Animates over 10 ms, so the change appears almost at once.
     */
    public void setProgressNum(float val) {
        animateProgress(val, 10);
    }

    /**
     * EXACTLY uses the spec size. AT_MOST caps the default at the spec size, so a 300 px default
     * with a 200 px limit gives 200. Any other mode keeps the default.
     */
    public final int measureDimension(int defaultSize, int measureSpec) {

        int result = defaultSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(defaultSize, specSize);
        }

        return result;
    }

        /**
         * Uses the smaller measured side for both, so the ring stays square. The bounds keep their
         * previous value when the size is under two stroke widths.
         */
        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = measureDimension(defaultSize, heightMeasureSpec);
        int width = measureDimension(defaultSize, widthMeasureSpec);

        int finalSize = Math.min(width, height);

        setMeasuredDimension(finalSize, finalSize);

        float viewSize = finalSize;

        if (viewSize >= strokeWidth * 2) {
            arcBounds.set(strokeWidth / 2, strokeWidth / 2, viewSize - strokeWidth / 2, viewSize - strokeWidth / 2);
        }
    }

        @Override
        public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The background arc is drawn first so the progress arc paints over it.
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, bgPaint);
        canvas.drawArc(arcBounds, startAngle, animatedSweep, false, progressPaint);
    }

    public final void initFromAttributes(Context context, AttributeSet attrs) {
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircleBarView);

        progressColor = ta.getColor(2, 0xff00ff00);
        bgColor = ta.getColor(1, 0xff888888);
        startAngle = ta.getFloat(3, 0);
        sweepAngle = ta.getFloat(4, 360);
        strokeWidth = ta.getDimension(0, ScreenUtils.dpToPx(context, 10));

        ta.recycle();

        progressValue = 0;
        maxValue = 100;

        defaultSize = ScreenUtils.dpToPx(context, 100);

        arcBounds = new RectF();

        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(progressColor);
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        bgPaint = new Paint();
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setColor(bgColor);
        bgPaint.setAntiAlias(true);
        bgPaint.setStrokeWidth(strokeWidth);
        bgPaint.setStrokeCap(Paint.Cap.ROUND);

        animation = new ProgressAnimation();
    }

    public void animateProgress(float val, int duration) {
        this.progressValue = val;

        animation.setDuration(duration);
        this.startAnimation(animation);
    }

    public class ProgressAnimation extends Animation {

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);

            // Ramps up from 0 every time, not from the previous value. With sweepAngle 360 and
            // progress 25 of 100, the halfway point gives 0.5 * 360 * 25 / 100 = 45 degrees.
            animatedSweep = interpolatedTime * sweepAngle * progressValue / maxValue;
            CircleBarView.this.postInvalidate();
        }
    }
}
