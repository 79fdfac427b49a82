/*
 * Routes the collapse animator's end and cancel events back to ZoomLayout. A normal end finishes
 * with false. A cancel first jumps the collapse animator to 500 ms, its full duration, so the fade
 * reaches its final alpha, then finishes with true.
 */
package app.ui.animation;

import android.animation.Animator;

public class CollapseAnimatorListener implements Animator.AnimatorListener {

    public final ZoomLayout zoomLayout;

    public CollapseAnimatorListener(ZoomLayout zoomLayout) {
        this.zoomLayout = zoomLayout;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ZoomLayout.finishCollapse(zoomLayout, false);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        ZoomLayout.getCollapseAnimator(zoomLayout).setCurrentPlayTime(500L);
        ZoomLayout.finishCollapse(zoomLayout, true);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
