/*
 * Drives the cursor cross-fade between the left and right selection blocks from a ValueAnimator's
 * fraction.
 */
package app.template.player;

import android.animation.ValueAnimator;

/**
 * Cross-fades the cursor from the old thumbnail's block to the new one's.
 */
public class PlayerSlideUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final VideoPreviewView view;
    public final int srcPosition;
    public final int destPosition;

    public PlayerSlideUpdateListener(VideoPreviewView view, int srcPosition, int destPosition) {
        this.view = view;
        this.srcPosition = srcPosition;
        this.destPosition = destPosition;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float f = animation.getAnimatedFraction();
        // At fraction 0 the left block is opaque and the right one is hidden. At 0.25 their alphas
        // are 0.75 and 0.25. At 1 only the right block shows.
        VideoPreviewView.getLeftBlock(view).setAlpha(1.0f - f);
        VideoPreviewView.getRightBlock(view).setAlpha(f);
    }
}
