package app.ui.animation;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Slides a view vertically, in a straight line, driven by the animated fraction of its animator.
 */
public class TranslateUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final ZoomLayout zoomLayout;
    public final View targetView;
    public final float startTranslation;
    public final float translationDelta;

    /**
     * @param zoomLayout       ZoomLayout
     * @param targetView       View to execute the translate animation.
     * @param startTranslation starting value for the translation animation
     * @param translationDelta the total value of the animation
     */
    public TranslateUpdateListener(ZoomLayout zoomLayout, View targetView, float startTranslation,
                                   float translationDelta) {
        this.zoomLayout = zoomLayout;
        this.targetView = targetView;
        this.startTranslation = startTranslation;
        this.translationDelta = translationDelta;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float fraction = animation.getAnimatedFraction();
        // Only translationY moves. translationDelta is end minus start, so start 0 and end 200 put
        // the view at 100 halfway through.
        targetView.setTranslationY(startTranslation + translationDelta * fraction);
    }
}
