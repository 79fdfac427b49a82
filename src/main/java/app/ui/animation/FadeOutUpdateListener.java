/*
 * Fades the ZoomLayout from opaque to transparent as the animated fraction runs from 0 to 1; at
 * 0.25 the alpha is 0.75.
 */
package app.ui.animation;

import android.animation.ValueAnimator;

public class FadeOutUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final ZoomLayout zoomLayout;

    public FadeOutUpdateListener(ZoomLayout zoomLayout) {
        this.zoomLayout = zoomLayout;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        zoomLayout.setAlpha(1f - animation.getAnimatedFraction());
    }
}
