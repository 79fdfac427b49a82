/*
 * Image view whose animations work alongside a companion view: showing pulses the companion's
 * scale and follows its visibility, and both directions slide, scale, fade and wobble this view
 * over 1520 ms. ScaleUpdateListener and ScaleEndListener drive showing, SlideUpdateListener and
 * SlideEndListener drive hiding, and all of them read the companion, offset and rotation back from
 * this class.
 */
package app.ui.overlay.anim;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import app.ads.api.AdListResult;
import app.beauty.ui.UiUtils;
import app.ui.anim.QuinticEaseOutInterpolator;

public class SlideImageView extends FadeImageView {

  /**
   * Without one both creators return null, and FadeImageView then makes this view INVISIBLE.
   */
  public View attachView;

  /**
   * Offset the listeners scale by slide progress; zero keeps the view from sliding.
   */
  public int animTranslateY;

  public SlideImageView(@NonNull Context context) {
    super(context);
  }

  @Override
  public void onActiveInfoChanged(AdListResult bean) {
  }

  @Override
  public ValueAnimator createShowAnimator(boolean show) {
    if (attachView == null) {
      return null;
    }

    // Becomes VISIBLE only with a visible companion; otherwise its visibility stays as it is.
    if (attachView.getVisibility() == View.VISIBLE) {
      setVisibility(View.VISIBLE);
    }

    setAlpha(show ? 0f : 1f);

    ValueAnimator showAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
    showAnimator.addUpdateListener(new ScaleUpdateListener(this, show));
    showAnimator.addListener(new ScaleEndListener(this, show));
    showAnimator.setInterpolator(new QuinticEaseOutInterpolator());
    // Matches the last listener window, which ends at 1520 ms.
    showAnimator.setDuration( 1520L );
    showAnimator.setRepeatCount(0);
    return showAnimator;
  }

  @Override
  public ValueAnimator createHideAnimator(boolean show) {
    if (attachView == null) {
      return null;
    }

    setAlpha(show ? 0f : 1f);

    ValueAnimator showAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
    showAnimator.addUpdateListener(new SlideUpdateListener(this, show));
    showAnimator.addListener(new SlideEndListener(this, show));
    showAnimator.setInterpolator(new QuinticEaseOutInterpolator());
    showAnimator.setDuration( 1520L );
    showAnimator.setRepeatCount(0);
    return showAnimator;
  }

  public View getAttachView() {
    return attachView;
  }

  public void setAnimTranslateY(int animTranslateY) {
    this.animTranslateY = animTranslateY;
  }

  public void setAttachView(View attachView) {
    this.attachView = attachView;
  }

  public static View attachViewOf(SlideImageView view) {
    return view.attachView;
  }

  public static int animTranslateYOf(SlideImageView view) {
    return view.animTranslateY;
  }

  public static void applyRotationOf(SlideImageView view, float max, long start, long end, long time) {
    view.applyRotation(max, start, end, time);
  }

  // wobbles the view in four quarter steps between start and end
  public final void applyRotation(float max, long start, long end, long time) {
    // Example with start 960, end 1520: step 140, quarters end at 1100, 1240, 1380 and 1520, and
    // rotation goes 0 to -max, back to 0, to +max, back to 0. Time equal to start or past end
    // matches no quarter and resets rotation to 0.
    do {
      if (time < start) {
        break;
      }

      long dur = end - start;
      if (dur <= 0L) {
        break;
      }

      float step = (float) dur / 4f;
      for (int i = 0; i < 4; i++) {
        float f1 = (float) start + i * step;
        float f2 = (float) start + (i + 1) * step;
        if (f1 < (float) time && (float) time <= f2) {
          float target = i < 2 ? -max : max;
          float p = UiUtils.progressFraction((long) f1, (long) f2, time);
          setRotation(target * (i % 2 == 0 ? p : 1.0f - p));
          return;
        }
      }
      break;
    } while (false);
    setRotation(0f);
  }
}
