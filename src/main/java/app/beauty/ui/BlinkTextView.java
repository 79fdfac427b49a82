/*
 * A text view that paints a small filled dot on each draw while its blinking flag is set;
 * toggleBlink flips the flag and schedules a redraw, so repeated calls make the dot flash.
 */
package app.beauty.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;

import app.net.util.DrawableUtils;

public class BlinkTextView extends AvenirTextView {

	public boolean blinking;

	public BlinkTextView(Context context) {
		this(context, null);
	}

	public BlinkTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BlinkTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Blank or whitespace-only text never shows the dot, whatever the flag.
		if (TextUtils.isEmpty(getText().toString().trim())) {
			return;
		}
		if (blinking) {
			// x is a quarter of the width and y doubles as the 2dp radius; the centre is then
			// moved 2dp left and half a dp below mid-height.
			int x = getWidth() / 4, y = DrawableUtils.dipToPixelsInt(2);
			Paint paint = new Paint();
			paint.setColor(0xfff7534f);
			paint.setAntiAlias(true);// 设置画笔的锯齿效果
			paint.setDither(true);// 设置抖动
			paint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(x - DrawableUtils.dipToPixelsInt(2), getMeasuredHeight() / 2 + DrawableUtils.dipToPixelsInt(.5f), y, paint);
		}
	}

	public void toggleBlink() {
		blinking = !blinking;
		postInvalidate();
	}
	/**
	 * Unlike toggleBlink, this requests no redraw, so the change shows on the next draw.
	 */
	public void setBlinking(boolean blinking){
		this.blinking =blinking;
	}
	@Override
	public void setTextSize(int unit, float size) {
		super.setTextSize(unit, size);
	}
}
