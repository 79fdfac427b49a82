/*
 * Ends TiltImageView's hide animation by resetting translation, scale, alpha and rotation to
 * identity and leaving the view GONE.
 */
package app.ui.overlay.anim;

import android.animation.Animator;
import android.view.View;

public class TiltEndListener implements Animator.AnimatorListener {

  public final TiltImageView view;
  public final boolean showing;

  public TiltEndListener(TiltImageView view, boolean showing) {
    this.view = view;
    this.showing = showing;
  }

  @Override
  public void onAnimationStart(Animator animation) {
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    // Resetting here matters because the next show animator sets only alpha before it starts.
    view.setTranslationY(0.0f);
    view.setScaleX(1.0f);
    view.setScaleY(1.0f);
    view.setAlpha(1.0f);
    view.setRotation(0f);

    if (view.isLoading()) {
      view.setVisibility(showing ? View.VISIBLE : View.INVISIBLE);
    }
    view.setVisibility(View.GONE);   // 动画结束后隐藏
  }

  @Override
  public void onAnimationCancel(Animator animation) {
  }

  @Override
  public void onAnimationRepeat(Animator animation) {
  }
}
