/*
 * Shutter button drawn as a translucent white ring around a solid white disc, both sized from the
 * measured width.
 */
package ui.capture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;

import app.net.util.DrawableUtils;

public class ShutterRingView extends View {
	public Paint mPaint;
	public Paint mFillPaint;
	public int outerRadius;
	
	public int innerRadius;
	public int circleGap = DrawableUtils.dipToPixelsInt(5.5f);
	public Point center;
	
	public ShutterRingView(Context context) {
		super(context);
		init();
	}

	public final void init() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(0x80FFFFFF);
		mPaint.setStrokeWidth(DrawableUtils.dipToPixelsInt(5.0f));
		
		mFillPaint = new Paint();
		mFillPaint.setAntiAlias(true);
		mFillPaint.setStyle(Paint.Style.FILL);
		mFillPaint.setColor(0xFFFFFFFF);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// center is set only in onMeasure, so drawing depends on a measure pass having run first.
		canvas.drawCircle(center.x, center.y, outerRadius, mPaint);
		canvas.drawCircle(center.x, center.y, innerRadius, mFillPaint);
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		float strokeWidth = mPaint.getStrokeWidth();
		int width = getMeasuredWidth();
		// The stroke is centred on the circle path, so subtracting its width keeps the ring inside
		// the view. A 228 px width with a 15 px stroke gives radius 106, with the outer edge at
		// 113.5.
		outerRadius = (int)((width - strokeWidth)/2);
		innerRadius = outerRadius - circleGap;
		center = new Point(getMeasuredWidth() / 2, getMeasuredHeight() / 2);
	}
		
}
