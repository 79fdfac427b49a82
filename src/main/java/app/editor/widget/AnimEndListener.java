package app.editor.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Puts the label's handle back to rest (full-size dot, hidden circle) once the entry animation ends.
 */
public class AnimEndListener extends AnimatorListenerAdapter {

	public final DraggableLabel draggableLabel;

	public AnimEndListener(DraggableLabel draggableLabel) {
		this.draggableLabel = draggableLabel;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation);
		DraggableLabel.getHandle(draggableLabel).setDotScale(1f);
		DraggableLabel.getHandle(draggableLabel).setBlackAlpha(0f);
	}
}
