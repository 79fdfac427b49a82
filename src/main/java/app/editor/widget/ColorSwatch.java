/*
 * A list cell that draws one color as a 24dp rounded square with a 2dp white stroke, placed 12dp
 * from the left. At rest the square is scaled to 0.8. setChecked(true) animates it up to 1.0 over
 * 200ms, and setChecked(false) cancels that animation and snaps back to 0.8. setColor parses a
 * color string. On first use it builds the drawable; on later uses it recolors the same drawable,
 * so a recycled swatch keeps its shape.
 */
package app.editor.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.net.util.DrawableUtils;

public class ColorSwatch extends LinearLayout implements
		ValueAnimator.AnimatorUpdateListener {

	/**
	 * The drawn scale is mScale + scaleDelta * progress. For example, progress 0.5 gives 0.8 + 0.2
	 * * 0.5 = 0.9.
	 */
	public float mScale = 0.8f;
	public float scaleDelta = 0.2f;
	public ImageView colorView;
	public boolean checked;
	public ValueAnimator mAnimator;

	public ColorSwatch(Context context) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		initView();
	}
	
	
	
	/**
	 * Built lazily and reused for every check. Each start() runs again from 0, so the square
	 * always grows from 0.8.
	 */
	private ValueAnimator getAnimator() {
		if (mAnimator == null) {
			mAnimator = ValueAnimator.ofFloat(0, 1);
			mAnimator.addUpdateListener(this);
			mAnimator.setDuration(200);
			mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		}
		return mAnimator;
	}

	/**
	 * stroke is the border color and color is the fill; strokeWidth and radius are in pixels.
	 */
	public GradientDrawable createSwatch(int color, int stroke,
			int strokeWidth, float radius) {
		GradientDrawable draw = new GradientDrawable();
		draw.setStroke(strokeWidth, stroke);
		draw.setColor(color);
		draw.setCornerRadius(radius);
		return draw;
	}

	public void initView() {
		colorView = new ImageView(getContext());
		LayoutParams lp = new LayoutParams(DrawableUtils.dipToPixelsInt(24),
				DrawableUtils.dipToPixelsInt(24));
		lp.leftMargin = DrawableUtils.dipToPixelsInt(12);
		colorView.setScaleX(mScale);
		colorView.setScaleY(mScale);
		addView(colorView, lp);
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		// The animated value runs from 0 to 1, so this value is the progress fraction.
		float pct = ((Float) animation.getAnimatedValue()).floatValue();
		colorView.setScaleX(mScale + scaleDelta * pct);
		colorView.setScaleY(mScale + scaleDelta * pct);
		invalidate();
	}

	public void setChecked(boolean chk) {
		checked = chk;
		if (checked) {
			getAnimator().start();
		} else {
			// Cancelling leaves the last animated scale in place, so the scale is then reset to
			// mScale by hand.
			if (mAnimator != null) {
				mAnimator.cancel();
			}
			this.colorView.setScaleX(mScale);
			this.colorView.setScaleY(mScale);
		}
	}

	public void setColor(String color) {
		Drawable draw = colorView.getDrawable();
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse, so every
		// entry must be a valid #RRGGBB, #AARRGGBB or named color.
		int col = Color.parseColor(color);
		// Recoloring the existing drawable keeps the 2dp stroke and 6dp corner radius without
		// allocating a new one.
		if (draw instanceof GradientDrawable) {
			GradientDrawable d = (GradientDrawable) draw;
			d.setColor(col);
			colorView.setImageDrawable(d);
		} else {
			Drawable d = createSwatch(col, Color.WHITE,
					DrawableUtils.dipToPixelsInt(2),
					DrawableUtils.dipToPixelsInt(6));
			colorView.setImageDrawable(d);
		}
	}
}
