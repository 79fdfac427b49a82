package app.beauty.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Ends the record button's breathing animation cleanly: once it is cancelled or ends, the inner
 * circle goes back to the base padding.
 */
public class ToggleAnimatorListener extends AnimatorListenerAdapter {

    private final MusicPasterView pasterView;

    public ToggleAnimatorListener(MusicPasterView pasterView) {
        this.pasterView = pasterView;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        restore();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        restore();
    }

    private void restore() {
        MusicPasterView.setCurrentPadding(pasterView, pasterView.padding);
        pasterView.invalidate();
    }
}
