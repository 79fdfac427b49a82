/*
 * Drives each frame of TiltImageView's hide animation: a wobble with flipped sign over 960–1520
 * ms, scale over 800–1100 ms and alpha over 1050–1290 ms, using play time clamped to [0, duration]
 * and mirrored when showing is false.
 */
package app.ui.overlay.anim;

import android.animation.ValueAnimator;

import app.beauty.ui.UiUtils;

public class TiltUpdateListener implements ValueAnimator.AnimatorUpdateListener {

  public final TiltImageView view;
  public final boolean showing;

  public TiltUpdateListener(TiltImageView view, boolean showing) {
    this.view = view;
    this.showing = showing;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
    long time = showing
            ? Math.min(animation.getDuration(), Math.max(0L, animation.getCurrentPlayTime()))
            : Math.min(animation.getDuration(), Math.max(0L, animation.getDuration() - animation.getCurrentPlayTime()));

    // 960～1520
    TiltImageView.applyRotationOf( view, -10f, 960L, 1520L, time);

    // 800～1100
    float scale = UiUtils.progressFraction(800L, 1100L, time);
    // No translation is set here, unlike SlideUpdateListener.
    view.setScaleX(scale);
    view.setScaleY(scale);

    // 1050～1290
    float alpha = UiUtils.progressFraction(1050L, 1290L, time);
    view.setAlpha(alpha);
  }
}
