/*
 * Routes the expand animator's end and cancel events back to ZoomLayout. A normal end finishes
 * with false. A cancel first jumps the expand animator to 500 ms, its full duration, so the zoom
 * reaches its final state, then finishes with true.
 */
package app.ui.animation;

import android.animation.Animator;

public class ExpandAnimatorListener implements Animator.AnimatorListener {

    public final ZoomLayout zoomLayout;

    public ExpandAnimatorListener(ZoomLayout zoomLayout) {
        this.zoomLayout = zoomLayout;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ZoomLayout.finishExpand(zoomLayout, false);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        ZoomLayout.getExpandAnimator(zoomLayout).setCurrentPlayTime(500L);
        ZoomLayout.finishExpand(zoomLayout, true);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
