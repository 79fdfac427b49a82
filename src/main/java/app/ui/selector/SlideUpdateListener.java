/*
 * Moves the SpeedBar indicator linearly from startValue by range, then refreshes the thumb rect
 * and redraws. For example, start 40 and range 120 give 100 at fraction 0.5.
 */
package app.ui.selector;

import android.animation.ValueAnimator;

public class SlideUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final float startValue;
    public final SpeedBar speedBar;
    public final float range;

    public SlideUpdateListener(SpeedBar speedBar, float startValue, float range) {
        this.speedBar = speedBar;
        this.startValue = startValue;
        this.range = range;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float fraction = animation.getAnimatedFraction();
        float currentX = startValue + range * (fraction);
        SpeedBar.setIndicatorX(speedBar, currentX);
        SpeedBar.refreshThumbRect(speedBar);
        speedBar.invalidate();
    }
}
