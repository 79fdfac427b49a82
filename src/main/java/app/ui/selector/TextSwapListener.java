/*
 * When the preceding animation ends, it restores the default label in the default-slot view,
 * highlights the current speed index and fades all speed views in over 200 ms. FadeEndListener
 * then clears the running flag.
 */
package app.ui.selector;

import android.animation.Animator;
import android.animation.ValueAnimator;

public class TextSwapListener implements Animator.AnimatorListener {
    public final SpeedBar speedBar;

    public TextSwapListener(SpeedBar speedBar) {
        this.speedBar = speedBar;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The default slot gets its own label back, replacing any chosen-speed label that
        // TextSwapEndListener wrote there.
        SpeedBar.getSpeedViews(speedBar).get(SpeedBar.getDefaultIndex(speedBar)).setText(SpeedBar.getSpeedLabels(speedBar).get(SpeedBar.getDefaultIndex(speedBar)));
        SpeedBar.highlight(speedBar, SpeedBar.getSpeedIndex(speedBar));
        ValueAnimator fadeIn = ValueAnimator.ofFloat(0f, 1f);
        fadeIn.addUpdateListener(new AlphaAllListener(TextSwapListener.this));
        fadeIn.addListener(new FadeEndListener(TextSwapListener.this));
        fadeIn.setRepeatCount(0);
        fadeIn.setDuration(200);
        fadeIn.start();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
