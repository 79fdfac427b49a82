/*
 * Horizontal progress bar that fills a red rectangle from the left edge, as wide as the measured
 * width times the progress fraction.
 */
package app.ui.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * <pre>
 *     desc   : 进度条
 * </pre>
 */

public class ProgressBarView extends View {
    public Paint mPaint;
    public float mProgress;

    public ProgressBarView(Context context) {
        super(context);
        init();
    }

    /**
     * Stores the fraction and redraws at once.
     */
    public void setProgress(float progress) {
        this.mProgress = progress;
        invalidate();
    }

    public final void init(){
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.RED);
        mPaint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Progress is a fraction, not a percentage: 0.25 on a 400px-wide view fills 100px, and the
        // width is cut down to a whole pixel.
        canvas.drawRect(0, 0, (int) (getMeasuredWidth() * mProgress), getMeasuredHeight(), mPaint);
    }
}
