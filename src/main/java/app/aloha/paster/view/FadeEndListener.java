package app.aloha.paster.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Ends a tip fade: after a fade-out the tip is hidden, after a fade-in it stays fully opaque.
 */
public class FadeEndListener extends AnimatorListenerAdapter {
    public final PasterTipText tipText;
    public final boolean fadeIn;

    public FadeEndListener(PasterTipText tipText, boolean fadeIn) {
        this.tipText = tipText;
        this.fadeIn = fadeIn;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (fadeIn) {
            tipText.setAlpha(1f);
        } else {
            tipText.setVisibility(View.GONE);
            tipText.setAlpha(1f);
        }
    }
}
