/*
 * Fades in only the speed view at the default index by setting its alpha to the animated fraction.
 * At 0.25 into the fade, the view is at 0.25 alpha.
 */
package app.ui.selector;

import android.animation.ValueAnimator;

public class FadeInListener implements ValueAnimator.AnimatorUpdateListener {
    public final TextSwapEndListener swapEndListener;

    public FadeInListener(TextSwapEndListener swapEndListener) {
        this.swapEndListener = swapEndListener;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float fraction = animation.getAnimatedFraction();
        SpeedBar.getSpeedViews(swapEndListener.speedBar).get(SpeedBar.getDefaultIndex(swapEndListener.speedBar)).setAlpha(fraction);
    }
}
