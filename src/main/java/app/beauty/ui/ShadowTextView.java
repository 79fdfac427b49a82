/*
 * A TextView that reapplies a drop shadow whenever its text size is set: radius and x offset of
 * 0.5dp, y offset of 1dp, in half-transparent black.
 */
package app.beauty.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class ShadowTextView extends TextView {
	public ShadowTextView(Context context) {
		this(context, null);
	}

	public ShadowTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ShadowTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void setTextSize(int unit, float size) {
		super.setTextSize(unit, size);
		// 设置字体阴影
		float px = toPx(TypedValue.COMPLEX_UNIT_DIP, .5f);
		setShadowLayer(px, px, toPx(TypedValue.COMPLEX_UNIT_DIP, 1f), 0x7f000000);
	}

	/**
	 * Converts a value in the given unit to pixels using the current display metrics.
	 */
	public final float toPx(int unit, float value) {
		return TypedValue.applyDimension(unit, value, getResources().getDisplayMetrics());
	}
}
