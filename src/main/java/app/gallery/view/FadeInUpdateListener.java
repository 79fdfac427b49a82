/*
 * Update listener for BubbleTipView.fadeIn that copies the animator's progress to the tip's alpha,
 * so alpha climbs from 0 to 1.
 */
package app.gallery.view;

import android.animation.ValueAnimator;

/**
 * 弹窗渐入
 */
public class FadeInUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	
	public final BubbleTipView tipView;
	
	public FadeInUpdateListener( BubbleTipView tipView ) {
		this.tipView = tipView;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		// Uses the fraction rather than the animated value, so the float range given to the
		// animator does not matter.
		final float factor = animation.getAnimatedFraction();
		tipView.setAlpha( factor );
	}
	
}
