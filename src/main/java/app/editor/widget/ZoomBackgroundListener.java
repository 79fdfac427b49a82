/*
 * Ties one ValueAnimator to a DraggableLabel's handle, scaling its circle by the animated value
 * while fading a black overlay.
 */
package app.editor.widget;

import android.animation.ValueAnimator;

public class ZoomBackgroundListener implements ValueAnimator.AnimatorUpdateListener {

	public final DraggableLabel draggableLabel;

	public ZoomBackgroundListener(DraggableLabel draggableLabel) {
		this.draggableLabel = draggableLabel;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		float v = ((Float) animation.getAnimatedValue()).floatValue();
		DraggableLabel.getHandle(draggableLabel).setCircleScale(v);
		// Alpha falls from 0.5 at v 0 to 0 at v 1.
		DraggableLabel.getHandle(draggableLabel).setBlackAlpha((1 - v) / 2);
	}

}
