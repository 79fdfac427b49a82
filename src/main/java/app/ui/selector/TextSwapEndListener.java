/*
 * When the preceding animation ends, it writes the label of the chosen speed index into the
 * default-slot view, highlights that slot and fades just that view in over 200 ms.
 * FadeInEndListener then clears the running flag. Dragging is cleared at once, before the fade
 * finishes.
 */
package app.ui.selector;

import android.animation.Animator;
import android.animation.ValueAnimator;

public class TextSwapEndListener implements Animator.AnimatorListener {
    public final SpeedBar speedBar;

    public TextSwapEndListener(SpeedBar speedBar) {
        this.speedBar = speedBar;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        SpeedBar.getSpeedViews(speedBar)
                .get(SpeedBar.getDefaultIndex(speedBar))
                .setText(SpeedBar.getSpeedLabels(speedBar).get(SpeedBar.getSpeedIndex(speedBar)));
        SpeedBar.highlight(speedBar, SpeedBar.getDefaultIndex(speedBar));
        // The update listener reads only the fraction, so ofFloat(0f, 1f) sets the timing, not the
        // alpha values.
        ValueAnimator fadeInAnim = ValueAnimator.ofFloat(0f, 1f);
        fadeInAnim.addUpdateListener(new FadeInListener(TextSwapEndListener.this));
        fadeInAnim.setRepeatCount(0);
        fadeInAnim.setDuration(200);
        fadeInAnim.start();
        fadeInAnim.addListener(new FadeInEndListener(TextSwapEndListener.this));
        SpeedBar.setDragging(speedBar, false);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
