/*
 * Maps animation progress through a cubic ease-in-out curve, slow at both ends and fast in the
 * middle; for example, 0.25 maps to 0.0625.
 */
package app.ui.anim;

import android.view.animation.Interpolator;

public class CubicEaseInOutInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        return easeInOutCubic(input);
    }

    public static float easeInOutCubic(float t) {
        return t < 0.5f ? 4f * t * t * t : (t - 1f) * (2 * t - 2f) * (2 * t - 2f) + 1;
    }
}
