/*
 * An animator callback that grows MusicPasterView's current padding from 0 up to its inner padding
 * as the animation runs, redrawing on each update.
 */
package app.beauty.ui;

import android.animation.ValueAnimator;

public class ProgressAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    private final MusicPasterView pasterView;

    public ProgressAnimatorListener(MusicPasterView pasterView) {
        this.pasterView = pasterView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        //animator.getAnimatedFraction()得到的是0到1的小数，当做百分比，所以用百分比乘以内边距就得到的就是当前内边距
        float cp = animator.getAnimatedFraction() * MusicPasterView.getInnerPadding(pasterView);
        MusicPasterView.setCurrentPadding(pasterView, (int) cp);
        pasterView.invalidate();
    }
}
