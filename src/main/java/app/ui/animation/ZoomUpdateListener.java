/*
 * Applies one frame of the expand zoom. Each property is its start value plus its delta times the
 * animator's fraction, and the owning ZoomLayout's alpha follows the fraction, so the layout fades
 * in as the target grows and moves.
 */
package app.ui.animation;

import android.animation.ValueAnimator;
import android.view.View;

public class ZoomUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final ZoomLayout zoomLayout;
    public final View targetView;
    /**
     * Each start and delta pair is interpolated linearly; the deltas are changes, so each end
     * value is start plus delta.
     */
    public final float startScaleX;
    public final float scaleXDelta;
    public final float startScaleY;
    public final float scaleYDelta;
    public final float startTranslationXLocal;
    public final float translationXDelta;
    public final float startTranslationYLocal;
    public final float translationYDelta;

    public ZoomUpdateListener(ZoomLayout zoomLayout,
                              View targetView,
                              float startScaleX,
                              float scaleXDelta,
                              float startScaleY,
                              float scaleYDelta,
                              float startTranslationXLocal,
                              float translationXDelta,
                              float startTranslationYLocal,
                              float translationYDelta) {
        this.zoomLayout = zoomLayout;
        this.targetView = targetView;
        this.startScaleX = startScaleX;
        this.scaleXDelta = scaleXDelta;
        this.startScaleY = startScaleY;
        this.scaleYDelta = scaleYDelta;
        this.startTranslationXLocal = startTranslationXLocal;
        this.translationXDelta = translationXDelta;
        this.startTranslationYLocal = startTranslationYLocal;
        this.translationYDelta = translationYDelta;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // getAnimatedFraction already has the animator's interpolator applied. With start scale 1
        // and delta 2, fraction 0.5 gives scale 2.
        float fraction = animation.getAnimatedFraction();
        targetView.setScaleX(startScaleX + scaleXDelta * fraction);
        targetView.setScaleY(startScaleY + scaleYDelta * fraction);
        targetView.setTranslationX(startTranslationXLocal + translationXDelta * fraction);
        targetView.setTranslationY(startTranslationYLocal + translationYDelta * fraction);
        // Alpha rises from 0 to 1, the reverse of FadeOutUpdateListener.
        zoomLayout.setAlpha(fraction);
    }
}
