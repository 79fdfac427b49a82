/*
 * Draws a horizontal progress bar: a faint rounded track, a fill up to the current fraction, a 2dp
 * white thumb at its edge, an optional highlight of the latest segment and thin dividers at saved
 * marks. Progress is a fraction from 0 to 1 kept alongside its pixel offset. mark records the
 * current fraction as a segment boundary, and goBack drops the newest boundary and returns
 * progress to the one before it.
 */
package app.beauty.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.view.View;

import app.util5.GradientUtils;
import app.net.util.DrawableUtils;

import java.util.ArrayList;
import java.util.List;

public class ProgressView extends View {
	/** 分段的刻度点 */
	public List<Float> marks = new ArrayList<Float>();
	public Paint whitePaint, bgPaint, markPaint, shaderPaint, thumbPaint;
	/** 当前播放进度 */
	public float progress;
	public boolean showMarks;
	public LinearGradient shader;
	public Float minPrecent;
	public Paint progressPaint;
	/**
	 * Cached pixel edge of progress used by onDraw, refreshed in setPrecent and onMeasure because
	 * the width is 0 until the view is measured.
	 */
	public int progressPx;

	public ProgressView(Context context) {
		super(context);
		init();
	}

	public void setMarksVisible(boolean visible) {
		showMarks = visible;
		invalidate();
	}

	/**
	 * 将浮点进度转化为实际的像素点数值
	 */
	public final int toPixel(float progress) {
		// 0.25 on a 400px width gives 100; before measuring, any progress maps to 0.
		return (int) (progress * getMeasuredWidth());
	}

	/**
	 * 当前进度。1为100%，0.5就是50%
	 */
	public float getPresent() {
		return progress;
	}

	/**
	 * With marks [0.2, 0.5] the 0.5 is removed and progress returns to 0.2; with one mark or none,
	 * the list is cleared and progress returns to 0.
	 */
	public void goBack() {
		if (!marks.isEmpty() && marks.size() > 1) {
			float last = marks.get(marks.size() - 2);
			marks.remove(marks.size() - 1);
			setPrecent(last);
		} else {
			marks.clear();
			setPrecent(0);
		}
		postInvalidate();
	}

	public final void init() {
		whitePaint = new Paint();
		whitePaint.setAntiAlias(true);
		whitePaint.setStyle(Style.FILL);
		whitePaint.setColor(Color.WHITE);

		bgPaint = new Paint();
		bgPaint.setAntiAlias(true);
		bgPaint.setStyle(Style.FILL);
		bgPaint.setColor(Color.WHITE);
		bgPaint.setAlpha(25);

		thumbPaint = new Paint();
		thumbPaint.setAntiAlias(true);
		thumbPaint.setStyle(Style.FILL);

		markPaint = new Paint();
		markPaint.setStrokeWidth(DrawableUtils.dipToPixelsInt(1f));
		markPaint.setAntiAlias(true);
		markPaint.setStyle(Style.FILL);
		markPaint.setColor(Color.BLACK);
		markPaint.setAlpha(63);

		shaderPaint = new Paint();
		shaderPaint.setStrokeWidth(DrawableUtils.dipToPixelsInt(1.5f));
		shaderPaint.setAntiAlias(true);
		shaderPaint.setStyle(Style.FILL);
		shaderPaint.setShader(GradientUtils.createRedGradient(0, DrawableUtils.dipToPixelsInt(1.5f)));

		progressPaint = new Paint();
		progressPaint.setAntiAlias(true);
		progressPaint.setStyle(Style.FILL);
		progressPaint.setColor(Color.WHITE);
	}

	/** 在当前进度点标记 */
	public void mark() {
		// An already stored fraction is skipped, so two pauses at the same point leave a single
		// mark.
		if (!marks.contains(progress)) {
			marks.add(progress);
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		RectF timeline = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
		canvas.drawRoundRect(timeline, DrawableUtils.dipToPixels(2.5f), DrawableUtils.dipToPixels(2.5f), bgPaint);
		timeline =  new RectF(0, 0, 0, getMeasuredHeight());
		canvas.drawRoundRect(timeline, DrawableUtils.dipToPixels(2.5f), DrawableUtils.dipToPixels(2.5f), bgPaint);
		// The thumb is a 2dp white strip starting at the progress edge, drawn only once progress
		// is past 0.
		if (progressPx > 0) {
			int width = DrawableUtils.dipToPixelsInt(2);
			RectF draw = new RectF(progressPx, 0, progressPx + width, getMeasuredHeight());
			canvas.drawRect(draw, whitePaint);
		}

		RectF draw = new RectF(0, 0, progressPx, getMeasuredHeight());
		canvas.drawRoundRect(draw, DrawableUtils.dipToPixels(2.5f), DrawableUtils.dipToPixels(2.5f), thumbPaint);
		// Squares over the right-hand corners keep the fill's leading edge flat while its left end
		// stays rounded.
		canvas.drawRect(draw.right - DrawableUtils.dipToPixels(2.5f), 0, draw.right, DrawableUtils.dipToPixels(2.5f), thumbPaint);
		canvas.drawRect(draw.right - DrawableUtils.dipToPixels(2.5f), draw.bottom - DrawableUtils.dipToPixels(2.5f), draw.right, draw.bottom, thumbPaint);
		if (shader == null) {
			thumbPaint.setShader(GradientUtils.createRedGradient(getMeasuredWidth(), 0));
		}
		// With one mark the whole first segment is overdrawn in white; with more, only the span
		// between the last two marks is filled.
		if (showMarks) {
			if (marks.size() == 1) {
				// 显示进度
				int px = toPixel(marks.get(0));
				draw = new RectF(0, 0, px, getMeasuredHeight());
				canvas.drawRoundRect(draw, DrawableUtils.dipToPixels(2.5f), DrawableUtils.dipToPixels(2.5f), progressPaint);

				canvas.drawRect(draw.right - DrawableUtils.dipToPixels(2.5f), 0, draw.right, DrawableUtils.dipToPixels(2.5f), thumbPaint);
				canvas.drawRect(draw.right - DrawableUtils.dipToPixels(2.5f), draw.bottom - DrawableUtils.dipToPixels(2.5f), draw.right, draw.bottom, thumbPaint);
			} else if (marks.size() > 1) {
				int left = toPixel(marks.get(marks.size() - 2));
				int right = toPixel(marks.get(marks.size() - 1));
				draw = new RectF(left, 0, right, getMeasuredHeight());
				canvas.drawRect(draw, progressPaint);

			}
		}

		for (int i = 0; i < marks.size(); i++) {
			float mark = marks.get(i);
			// No divider is drawn for a mark at 1, the bar's right edge.
			if (mark >= 1) continue;
			float x = toPixel(mark);
			canvas.drawLine(x, 0, x, getMeasuredHeight(), markPaint);
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		progressPx = toPixel(progress);
	}

	/**
	 * 设置最小进度百分比
	 */
	public void setMinPrecent(float precent) {
		this.minPrecent = precent;
		invalidate();
	}

	/**
	 * 设置进度百分比
	 */
	public void setPrecent(float pro) {
		// Input is clamped to [0, 1], so 1.3 becomes 1 and -0.2 becomes 0, before the pixel edge
		// is recomputed.
		pro = Math.max(0, pro);
		pro = Math.min(pro, 1f);
		progress = pro;
		progressPx = toPixel(progress);
		invalidate();
	}

}
