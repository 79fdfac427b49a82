/*
 * Fades out only the speed view at the default index, as 1 minus the animated fraction, and leaves
 * the other views untouched.
 */
package app.ui.selector;

import android.animation.ValueAnimator;

public class FadeOutListener implements ValueAnimator.AnimatorUpdateListener {
    public final SpeedBar speedBar;

    public FadeOutListener(SpeedBar speedBar) {
        this.speedBar = speedBar;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float fraction = animation.getAnimatedFraction();
        SpeedBar.getSpeedViews(speedBar).get(SpeedBar.getDefaultIndex(speedBar)).setAlpha(1f - fraction);
    }
}
