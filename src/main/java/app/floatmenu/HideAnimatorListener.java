/*
 * Completes a BottomPanel hide animation: when the animator ends, the panel is set to GONE and
 * then, if it has a callback, that callback's onDismiss runs.
 */
package app.floatmenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class HideAnimatorListener extends AnimatorListenerAdapter {
    public final BottomPanel bottomPanel;

    public HideAnimatorListener(BottomPanel bottomPanel) {
        this.bottomPanel = bottomPanel;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // GONE is applied before onDismiss, so the callback already sees the panel taken out of
        // layout.
        this.bottomPanel.setVisibility(View.GONE);
        if (BottomPanel.getCallback(this.bottomPanel) != null) {
            BottomPanel.getCallback(this.bottomPanel).onDismiss();
        }
    }
}
