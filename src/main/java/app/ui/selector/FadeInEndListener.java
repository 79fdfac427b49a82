/*
 * End listener for the single-view fade started by TextSwapEndListener. It clears the
 * animation-running flag, so TabClickListener stops ignoring taps, and pins the default-slot view
 * at full alpha once the fade ends.
 */
package app.ui.selector;

import android.animation.Animator;

public class FadeInEndListener implements Animator.AnimatorListener {
    public final TextSwapEndListener swapEndListener;

    public FadeInEndListener(TextSwapEndListener swapEndListener) {
        this.swapEndListener = swapEndListener;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        SpeedBar.setAnimationRunning(swapEndListener.speedBar, false);
        SpeedBar.getSpeedViews(swapEndListener.speedBar).get(SpeedBar.getDefaultIndex(swapEndListener.speedBar)).setAlpha(1f);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
