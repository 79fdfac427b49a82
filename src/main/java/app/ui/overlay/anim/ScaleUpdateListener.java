/*
 * Drives each frame of SlideImageView's show animation from clamped play time: the attach view
 * pulses first, then this view slides from animTranslateY toward zero, grows, fades in and
 * wobbles, each over the window noted above its step.
 */
package app.ui.overlay.anim;

import android.animation.ValueAnimator;

import app.beauty.ui.UiUtils;

public class ScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {

  public final SlideImageView view;
  public final boolean showing;

  public ScaleUpdateListener(SlideImageView view, boolean showing) {
    this.view = view;
    this.showing = showing;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
    long time = showing
            ? Math.min(animation.getDuration(), Math.max(0L, animation.getCurrentPlayTime()))
            : Math.min(animation.getDuration(), Math.max(0L, animation.getDuration() - animation.getCurrentPlayTime()));

    // 0～300
    float scale;
    // Up to 300 ms the attach view scales toward 1.2, then back toward 1.0 by 600 ms; if
    // progressFraction is linear, time 150 gives 1.1.
    if (time <= 300L) {
      scale = 1f + UiUtils.progressFraction(0L, 300L, time) * 0.2f;
    } else {
      // 300～600
      scale = 1f + (1f - UiUtils.progressFraction(300L, 600L, time)) * 0.2f;
    }

    SlideImageView.attachViewOf( view ).setScaleX(scale);
    SlideImageView.attachViewOf( view ).setScaleY(scale);

    // 800～1150
    float translateY = SlideImageView.animTranslateYOf( view ) * (1f - UiUtils.progressFraction(800L, 1150L, time));
    view.setTranslationY(translateY);

    // 800～1100
    scale = UiUtils.progressFraction(800L, 1100L, time);
    view.setScaleX(scale);
    view.setScaleY(scale);

    // 960～1290
    float alpha = UiUtils.progressFraction(960L, 1290L, time);
    view.setAlpha(alpha);

    // 960～1520
    SlideImageView.applyRotationOf( view, 10f, 960L, 1520L, time);
  }
}
