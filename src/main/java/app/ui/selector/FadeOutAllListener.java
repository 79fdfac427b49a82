/*
 * Fades every SpeedBar speed view out together by setting alpha to 1 minus the animated fraction.
 * At fraction 0.75, each view sits at 0.25.
 */
package app.ui.selector;

import android.animation.ValueAnimator;
import android.widget.TextView;

public class FadeOutAllListener implements ValueAnimator.AnimatorUpdateListener {
    public final SpeedBar speedBar;

    public FadeOutAllListener(SpeedBar speedBar) {
        this.speedBar = speedBar;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float fraction = animation.getAnimatedFraction();
        for (TextView textView : SpeedBar.getSpeedViews(speedBar)) {
            textView.setAlpha(1f - fraction);
        }
    }
}
