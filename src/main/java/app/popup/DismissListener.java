/*
 * Completes a ChooserPopup dismissal: when the slide-down animation ends, it clears the popup's
 * dismissing flag and closes the window through callSuperDismiss, bypassing the animated override.
 */
package app.popup;

import android.view.animation.Animation;

public class DismissListener implements Animation.AnimationListener {
    public final ChooserPopup popup;

    public DismissListener(ChooserPopup popup) {
        this.popup = popup;
    }


    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        popup.dismissing = false;
        popup.callSuperDismiss();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
