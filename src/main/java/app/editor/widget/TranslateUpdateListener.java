/*
 * Moves a DraggableLabel along a straight line from its recorded down position toward a fixed
 * target as a ValueAnimator runs.
 */
package app.editor.widget;

import android.animation.ValueAnimator;

public class TranslateUpdateListener implements ValueAnimator.AnimatorUpdateListener {

	public final DraggableLabel draggableLabel;
	public final float targetX;
	public final float targetY;

	public TranslateUpdateListener(DraggableLabel draggableLabel, float targetX, float targetY) {
		this.draggableLabel = draggableLabel;
		this.targetX = targetX;
		this.targetY = targetY;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		// The animated fraction v maps the down position to the target: with downX 100, targetX
		// 300 and v 0.5 the translation is 100 + 0.5 * 200 = 200.
		float v = ((Float) animation.getAnimatedValue()).floatValue();
		this.draggableLabel
				.setTranslationX(DraggableLabel.getDownX(this.draggableLabel) + v *
						(this.targetX - DraggableLabel.getDownX(this.draggableLabel)));
		this.draggableLabel
				.setTranslationY(DraggableLabel.getDownY(this.draggableLabel) + v *
						(this.targetY - DraggableLabel.getDownY(this.draggableLabel)));
	}
}
