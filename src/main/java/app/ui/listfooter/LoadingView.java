/*
 * Draws a spinning ring. The ring is stroked with a sweep-gradient shader, and the canvas is
 * rotated by an angle that grows on every draw. onDraw invalidates the view itself, so redraws
 * repeat frame after frame while the view is visible. The radius defaults to half the width minus
 * half the stroke unless setCircleRadius gave a nonzero value.
 */
package app.ui.listfooter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.view.View;

import app.net.util.DrawableUtils;

public class LoadingView extends View {
	private Paint paint;
	private float rotation;
	private float circleRadius;
	private float strokeWidth;
	/**
	 * Degrees added to the rotation on each drawn frame.
	 */
	private float rotateRate = 8f;

	public LoadingView(Context context) {
		super(context);
		init();
	}

	private void init() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);

		// Converts 4dp to whole pixels for the ring's stroke.
		strokeWidth = DrawableUtils.dipToPixelsInt(4.0F);
		paint.setStrokeWidth(strokeWidth);

		// The gradient is centred at 0,0. The translate in onDraw moves that point to the view's
		// centre, so the sweep turns around the ring's centre.
		int[] colors = { 0x00000000, 0xFFFF3154, 0x00000000 };
		float[] radiuis = { 0, 1f, 1f };
		paint.setShader(new SweepGradient(0, 0, colors, radiuis));
	}

	@Override
	protected void onDraw(Canvas canvas) {
// Returns without invalidating, which stops the redraw loop until something else invalidates the
// view.
if (this.getVisibility() != View.VISIBLE)return;
		super.onDraw(canvas);

		// 将坐标原点移到视图中心
		canvas.save();
		canvas.translate(getWidth()/2, getHeight()/2);
		canvas.rotate(rotation);

		// 绘制圆环
		if (circleRadius == 0.0f) {
			// Subtracting the stroke keeps the ring inside the view's width. For example, width
			// 100px and stroke 12px give radius 44, so the outer edge sits at 50.
			canvas.drawCircle(0, 0, (getWidth()-strokeWidth) / 2, paint);
		} else {
			canvas.drawCircle(0, 0, circleRadius, paint);
		}

		// The modulo keeps the angle within 0 to 360 degrees.
		rotation = (rotation + rotateRate) % 360;
		canvas.restore();

		// Schedules the next frame; this call is what keeps the animation running.
		invalidate();
	}

	// 设置圆环半径
	public void setCircleRadius(float radius) {
		this.circleRadius = radius;
	}

	// 设置圆环宽度
	public void setStokeWidth(float width) {
		// The default radius also reads this value, so it changes on the next draw.
		this.strokeWidth = width;
		paint.setStrokeWidth(strokeWidth);
	}

	// 设置旋转角速度
	public void setRotateRate(int degrees) {
		this.rotateRate = degrees;
	}

	// 设置颜色渐变
	public void setLoadingSweepGradient(SweepGradient gradient) {
		paint.setShader(gradient);
	}

}
