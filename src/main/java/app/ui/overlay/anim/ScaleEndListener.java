/*
 * Ends SlideImageView's show animation by resetting both the attach view's pulse scale and this
 * view's transforms to identity.
 */
package app.ui.overlay.anim;

import android.animation.Animator;
import android.view.View;

public class ScaleEndListener implements Animator.AnimatorListener {

  public final SlideImageView view;
  public final boolean showing;

  public ScaleEndListener(SlideImageView view, boolean showing) {
    this.view = view;
    this.showing = showing;
  }

  @Override
  public void onAnimationStart(Animator animation) {
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    SlideImageView.attachViewOf( view ).setScaleX(1.0f);
    SlideImageView.attachViewOf( view ).setScaleY(1.0f);
    view.setTranslationY(0.0f);
    view.setScaleX(1.0f);
    view.setScaleY(1.0f);
    view.setAlpha(1.0f);
    view.setRotation(0f);

    if (view.isLoading()) {
      // While loading, the view is visible only if showing and the attach view is VISIBLE; a
      // hidden attach view leaves it INVISIBLE even after a show.
      view.setVisibility(showing && View.VISIBLE == SlideImageView.attachViewOf( view ).getVisibility() ? View.VISIBLE : View.INVISIBLE);
    }
  }

  @Override
  public void onAnimationCancel(Animator animation) {
  }

  @Override
  public void onAnimationRepeat(Animator animation) {
  }
}
