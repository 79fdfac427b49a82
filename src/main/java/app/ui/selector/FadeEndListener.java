/*
 * End listener for the fade-in started by TextSwapListener. It pins the default-slot speed view at
 * full alpha and clears the animation-running flag, so TabClickListener accepts taps again.
 */
package app.ui.selector;

import android.animation.Animator;

public class FadeEndListener implements Animator.AnimatorListener {
    public final TextSwapListener swapListener;

    public FadeEndListener(TextSwapListener swapListener) {
        this.swapListener = swapListener;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        SpeedBar.getSpeedViews(swapListener.speedBar).get(SpeedBar.getDefaultIndex(swapListener.speedBar)).setAlpha(1f);
        SpeedBar.setAnimationRunning(swapListener.speedBar, false);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
