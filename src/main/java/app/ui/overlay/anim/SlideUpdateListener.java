/*
 * Drives each frame of SlideImageView's hide animation; hideDrawable inverts show, so under
 * DelayedShow this listener runs with showing false and reads its windows from 1520 ms down to 0.
 * The negative max flips the wobble, so its first quarter tilts toward +10 degrees.
 */
package app.ui.overlay.anim;

import android.animation.ValueAnimator;

import app.beauty.ui.UiUtils;

public class SlideUpdateListener implements ValueAnimator.AnimatorUpdateListener {

  public final SlideImageView view;
  public final boolean showing;

  public SlideUpdateListener(SlideImageView view, boolean showing) {
    this.view = view;
    this.showing = showing;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
    long time = showing
            ? Math.min(animation.getDuration(), Math.max(0L, animation.getCurrentPlayTime()))
            : Math.min(animation.getDuration(), Math.max(0L, animation.getDuration() - animation.getCurrentPlayTime()));

    // 960～1520
    SlideImageView.applyRotationOf( view, -10f, 960L, 1520L, time);

    // 800～1150
    float translateY = SlideImageView.animTranslateYOf( view ) * (1f - UiUtils.progressFraction(800L, 1150L, time));
    // Zero animTranslateY keeps the view in place throughout.
    view.setTranslationY(translateY);

    // 800～1100
    float scale = UiUtils.progressFraction(800L, 1100L, time);
    view.setScaleX(scale);
    view.setScaleY(scale);

    // 1050～1290
    float alpha = UiUtils.progressFraction(1050L, 1290L, time);
    view.setAlpha(alpha);
  }
}
