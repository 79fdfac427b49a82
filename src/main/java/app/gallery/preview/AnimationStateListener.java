/*
 * Ties an EffectController's edit button and animating flag to an animation. While it runs, the
 * button is unclickable and the flag is true; both are restored when it ends.
 */
package app.gallery.preview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class AnimationStateListener extends AnimatorListenerAdapter {
    public final EffectController imagePreviewView;

    public AnimationStateListener(EffectController imagePreviewView) {
        this.imagePreviewView = imagePreviewView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // A cancelled animator also reports its end, so the button is re-enabled then too.
        EffectController.getEditButton(imagePreviewView).setClickable(true);
        EffectController.setAnimating(imagePreviewView, false);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        EffectController.getEditButton(imagePreviewView).setClickable(false);
        EffectController.setAnimating(imagePreviewView, true);
    }
}
