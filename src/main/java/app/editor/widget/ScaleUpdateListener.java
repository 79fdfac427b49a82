/*
 * Drives the dot scale of a DraggableLabel's handle from a ValueAnimator, passing each animated
 * Float straight to setDotScale with no remapping.
 */
package app.editor.widget;

import android.animation.ValueAnimator;

public class ScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {

	public final DraggableLabel draggableLabel;

	public ScaleUpdateListener(DraggableLabel draggableLabel) {
		this.draggableLabel = draggableLabel;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		float v = ((Float) animation.getAnimatedValue()).floatValue();
		DraggableLabel.getHandle(draggableLabel).setDotScale(v);
	}
}
