package app.template.player;

import android.animation.ValueAnimator;

/**
 * Fades the new blurred cover in over the old one (both end at 0.6 alpha at most).
 */
public class PlayerFadeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final VideoPreviewView view;

    public PlayerFadeUpdateListener(VideoPreviewView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float f = animation.getAnimatedFraction();
        VideoPreviewView.getNextImage(view).setAlpha(0.6f * f);
        VideoPreviewView.getCurrentImage(view).setAlpha(0.6f * (1.0f - f));
    }
}
