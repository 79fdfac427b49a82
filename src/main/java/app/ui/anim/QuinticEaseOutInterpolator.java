/*
 * Decelerating curve 1 + (t - 1)^5, fast at first and easing into the end; for example, 0.5 maps
 * to 0.96875.
 */
package app.ui.anim;

import android.view.animation.Interpolator;

public class QuinticEaseOutInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float t) {
        float shifted = t - 1f;
        return shifted * shifted * shifted * shifted * shifted + 1;
    }
}
