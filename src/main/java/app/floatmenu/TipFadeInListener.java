/*
 * Copies each frame's animated fraction straight into the tip's alpha, so alpha rises from 0 to 1;
 * e.g. a fraction of 0.25 gives alpha 0.25.
 */
package app.floatmenu;

import android.animation.ValueAnimator;

public class TipFadeInListener implements ValueAnimator.AnimatorUpdateListener {
    private final BubbleTip tip;

    public TipFadeInListener(BubbleTip tip) {
        this.tip = tip;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float v = animation.getAnimatedFraction();
        this.tip.setAlpha(v);
    }
}
