package app.floatmenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Hides the tip once its fade-out has run to the end.
 */
public class FadeOutEndListener extends AnimatorListenerAdapter {
    private final BubbleTip tip;

    public FadeOutEndListener(BubbleTip tip) {
        this.tip = tip;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        tip.setVisibility(View.GONE);
        tip.setAlpha(1.0f);
    }
}
