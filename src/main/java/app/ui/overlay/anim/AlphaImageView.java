/*
 * Fades the image in over 1000 ms with a quintic ease-out, driven frame by frame by
 * AlphaUpdateListener; it supplies no hide animator, so FadeImageView's hideDrawable just makes it
 * INVISIBLE.
 */
package app.ui.overlay.anim;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;

import app.ads.api.AdListResult;
import app.ui.anim.QuinticEaseOutInterpolator;

public class AlphaImageView extends FadeImageView {

  public AlphaImageView(Context context) {
    super(context);
  }

  @Override
  public void onActiveInfoChanged(AdListResult bean) {

  }

  @Override
  public ValueAnimator createShowAnimator(boolean show) {
    setVisibility(View.VISIBLE);
    // Sets the first-frame alpha before start, matching what the listener writes at fraction 0.
    setAlpha(show ? 0f : 1f);

    ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
    alphaAnimator.addUpdateListener(new AlphaUpdateListener(this, show));
    alphaAnimator.setRepeatCount(0);
    alphaAnimator.setInterpolator(new QuinticEaseOutInterpolator());
    alphaAnimator.setDuration(1000L);
    return alphaAnimator;
  }

  @Override
  public ValueAnimator createHideAnimator(boolean show) {
    return null;
  }
}
