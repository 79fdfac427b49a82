/*
 * Writes the animator's interpolated fraction to AlphaImageView's alpha, inverted when hiding.
 */
package app.ui.overlay.anim;

import android.animation.ValueAnimator;

public class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {

  public final AlphaImageView view;
  public final boolean showing;

  public AlphaUpdateListener(AlphaImageView view, boolean showing) {
    this.view = view;
    this.showing = showing;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
    // When hiding, fraction 0.25 gives alpha 0.75, so the view fades out.
    float val = showing ? animation.getAnimatedFraction() : 1.0f - animation.getAnimatedFraction();
    view.setAlpha(val);
  }
}
