/*
 * Update listener that raises the alpha of every SpeedBar speed view together from 0 to 1. It
 * reads only the animated fraction, so the animator's own values are ignored.
 */
package app.ui.selector;

import android.animation.ValueAnimator;
import android.widget.TextView;

public class AlphaAllListener implements ValueAnimator.AnimatorUpdateListener {
    public final TextSwapListener swapListener;

    public AlphaAllListener(TextSwapListener swapListener) {
        this.swapListener = swapListener;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float fraction = animation.getAnimatedFraction();
        for (TextView textView : SpeedBar.getSpeedViews(swapListener.speedBar)) {
            textView.setAlpha(fraction);
        }
    }
}
