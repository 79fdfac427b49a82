/*
 * Update listener for BubbleTipView.fadeOut that sets the tip's alpha to one minus the progress,
 * so progress 0.25 gives alpha 0.75.
 */
package app.gallery.view;

import android.animation.ValueAnimator;

/**
 * 弹窗渐出
 */
public class FadeOutUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	
	public final BubbleTipView tipView;
	
	public FadeOutUpdateListener( BubbleTipView tipView ) {
		this.tipView = tipView;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		final float factor = animation.getAnimatedFraction();
		tipView.setAlpha( 1.0f-factor );
	}
    
}
