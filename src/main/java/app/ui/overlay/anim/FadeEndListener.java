/*
 * Resets TiltImageView's translation, scale, alpha and rotation to identity when its show
 * animation ends, so the next animation starts from a neutral pose.
 */
package app.ui.overlay.anim;

import android.animation.Animator;
import android.view.View;

public class FadeEndListener implements Animator.AnimatorListener {

  public final TiltImageView view;
  public final boolean showing;

  public FadeEndListener(TiltImageView view, boolean showing) {
    this.view = view;
    this.showing = showing;
  }

  @Override
  public void onAnimationStart(Animator animation) {
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    view.setTranslationY(0.0f);
    view.setScaleX(1.0f);
    view.setScaleY(1.0f);
    view.setAlpha(1.0f);
    view.setRotation(0f);

    // Visibility changes only while the loading flag is set; hideImage clears that flag right
    // after starting an animated run, so that run's end leaves visibility as it was.
    if (view.isLoading()) {
      view.setVisibility(showing ? View.VISIBLE : View.INVISIBLE);
    }
  }

  @Override
  public void onAnimationCancel(Animator animation) {
  }

  @Override
  public void onAnimationRepeat(Animator animation) {
  }
}
