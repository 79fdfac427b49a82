/*
 * Draws a filled, anti-aliased circle as wide as the view and centered in its measured box, in a
 * color that setColor changes from outside.
 */
package app.beauty.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;

public class ColorCircleView extends View {
    public Paint mCirclePaint;
    public Point center;

    public ColorCircleView(Context context) {
        super(context);
        init();
    }

    public final void init() {
        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setStyle(Paint.Style.FILL);
    }

    @Override // android.view.View
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is half the measured width with integer division, e.g. a 101 px wide view
        // gives 50. The center comes from onMeasure, which the framework runs before drawing.
        canvas.drawCircle(center.x, center.y, getMeasuredWidth() / 2, mCirclePaint);
    }

    @Override // android.view.View
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        center = new Point(getMeasuredWidth() / 2, getMeasuredHeight() / 2);
    }

    public void setColor(int color) {
        mCirclePaint.setColor(color);
        // Forces a redraw so the new color shows.
        invalidate();
    }
}
