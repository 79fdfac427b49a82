/*
 * Eases out with f(t) = (t - 1)^3 + 1, which moves fast at the start and flattens at the end: 0
 * maps to 0, 0.5 to 0.875, and 1 to 1.
 */
package app.ui.animation;

import android.animation.TimeInterpolator;

/**
 * 三次缓出插值器
 */
public class EaseOutCubicInterpolator implements TimeInterpolator {

    public final TextStickerLayout textStickerLayout;

    public EaseOutCubicInterpolator(TextStickerLayout textStickerLayout) {
        this.textStickerLayout = textStickerLayout;
    }

    @Override
    public float getInterpolation(float input) {
        float shifted = input - 1.0F;
        return shifted * shifted * shifted + 1.0F;
    }
}
