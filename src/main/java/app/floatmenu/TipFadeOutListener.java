/*
 * Sets alpha to one minus each frame's animated fraction, so alpha falls from 1 to 0; e.g. a
 * fraction of 0.25 gives alpha 0.75.
 */
package app.floatmenu;

import android.animation.ValueAnimator;

public class TipFadeOutListener implements ValueAnimator.AnimatorUpdateListener {
    private final BubbleTip tip;

    public TipFadeOutListener(BubbleTip tip) {
        this.tip = tip;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float v = animation.getAnimatedFraction();
        this.tip.setAlpha(1.0f - v);
    }
}
