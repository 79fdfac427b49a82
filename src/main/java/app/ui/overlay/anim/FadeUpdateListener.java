/*
 * Drives each frame of TiltImageView's show animation from raw play time, so the interpolator does
 * not shape these values: scale grows over 800–1100 ms, alpha over 960–1290 ms, and rotation
 * wobbles over 960–1520 ms.
 */
package app.ui.overlay.anim;

import android.animation.ValueAnimator;

import app.beauty.ui.UiUtils;

public class FadeUpdateListener implements ValueAnimator.AnimatorUpdateListener {

  public final TiltImageView view;
  public final boolean showing;

  public FadeUpdateListener(TiltImageView view, boolean showing) {
    this.view = view;
    this.showing = showing;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
    // Clamps play time to [0, duration] and, when hiding, mirrors it: duration 1520 at play time
    // 400 gives 1120.
    long time = showing
            ? Math.min(animation.getDuration(), Math.max(0L, animation.getCurrentPlayTime()))
            : Math.min(animation.getDuration(), Math.max(0L, animation.getDuration() - animation.getCurrentPlayTime()));

    // 800～1100
    float scale = UiUtils.progressFraction(800L, 1100L, time);
    view.setScaleX(scale);
    view.setScaleY(scale);

    // 960～1290
    float alpha = UiUtils.progressFraction(960L, 1290L, time);
    view.setAlpha(alpha);

    // 960～1520
    TiltImageView.applyRotationOf( view, 10f, 960L, 1520L, time);
  }
}
