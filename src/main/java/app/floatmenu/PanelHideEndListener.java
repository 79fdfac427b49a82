/*
 * Animator listener tied to one BottomPanel. When the animation ends, it reads the panel's
 * mCallback at that moment and calls onHideFinished, or skips the call when none is set.
 */
package app.floatmenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class PanelHideEndListener extends AnimatorListenerAdapter {
    private final BottomPanel panel;

    public PanelHideEndListener(BottomPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        BottomPanel bottomPanel = this.panel;
        BottomPanel.Callback2 cb = bottomPanel.mCallback;
        if (cb != null) {
            cb.onHideFinished();
        }
    }
}
