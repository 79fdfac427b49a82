/*
 * Ends SlideImageView's hide animation by resetting the attach view's scale and this view's
 * transforms to identity, then removing the view from layout.
 */
package app.ui.overlay.anim;

import android.animation.Animator;
import android.view.View;

public class SlideEndListener implements Animator.AnimatorListener {

  public final SlideImageView view;
  public final boolean showing;

  public SlideEndListener(SlideImageView view, boolean showing) {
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
      view.setVisibility(showing && View.VISIBLE == SlideImageView.attachViewOf( view ).getVisibility() ? View.VISIBLE : View.INVISIBLE);
    }
    // Runs after the branch above, so the view always finishes GONE, which frees its layout space
    // unlike INVISIBLE; a later createShowAnimator sets it VISIBLE again only when the attach view
    // is VISIBLE.
    view.setVisibility(View.GONE);
  }

  @Override
  public void onAnimationCancel(Animator animation) {
  }

  @Override
  public void onAnimationRepeat(Animator animation) {
  }
}
