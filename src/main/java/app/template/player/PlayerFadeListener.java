/*
 * Finishes the cover cross-fade: when the animation ends, the outgoing image is hidden and the
 * incoming one is set to 0.6 alpha, the fade's final value.
 */
package app.template.player;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Once the new cover is in, the old layer is hidden.
 */
public class PlayerFadeListener extends AnimatorListenerAdapter {
    public final VideoPreviewView view;

    public PlayerFadeListener(VideoPreviewView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        VideoPreviewView.getCurrentImage(view).setVisibility(View.INVISIBLE);
        VideoPreviewView.getNextImage(view).setAlpha(0.6f);
    }
}
