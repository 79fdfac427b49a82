/*
 * Animator update callback that sets a PasterTipText's alpha from the animation's progress, rising
 * with it for a fade-in and falling against it for a fade-out.
 */
package app.aloha.paster.view;

import android.animation.ValueAnimator;

public class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final PasterTipText tipText;
    public final boolean fadeIn;

    public AlphaUpdateListener(PasterTipText tipText, boolean fadeIn) {
        this.tipText = tipText;
        this.fadeIn = fadeIn;
    }

    @Override public void onAnimationUpdate(ValueAnimator animation) {
        float alpha;
        if (this.fadeIn) {
            alpha = animation.getAnimatedFraction();
        } else {
            // Fade-out mirrors the fraction: at fraction 0.25 the alpha is 0.75.
            alpha = 1f - animation.getAnimatedFraction();
        }
        tipText.setAlpha(alpha);
    }
}
