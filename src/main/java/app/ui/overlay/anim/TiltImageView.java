/*
 * Image view with two 1520 ms animators on a quintic ease-out: showing uses FadeUpdateListener and
 * FadeEndListener to scale, fade and wobble it in, while hiding uses TiltUpdateListener and
 * TiltEndListener and ends with the view GONE. Neither creator changes visibility before starting.
 */
package app.ui.overlay.anim;

import android.animation.ValueAnimator;
import android.content.Context;

import app.ads.api.AdListResult;
import app.beauty.ui.UiUtils;
import app.ui.anim.QuinticEaseOutInterpolator;

public class TiltImageView extends FadeImageView {

  public TiltImageView(Context context) {
    super(context);
  }

  @Override
  public void onActiveInfoChanged(AdListResult info) {

  }

  @Override
  public ValueAnimator createShowAnimator(boolean show) {
    // First-frame alpha before the listener takes over.
    setAlpha(show ? 0f : 1f);

    ValueAnimator fadeAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
    fadeAnimator.addUpdateListener(new FadeUpdateListener(this, show));
    fadeAnimator.addListener(new FadeEndListener(this, show));
    fadeAnimator.setInterpolator(new QuinticEaseOutInterpolator());
    fadeAnimator.setDuration(1520L);
    fadeAnimator.setRepeatCount(0);
    return fadeAnimator;
  }

  @Override
  public ValueAnimator createHideAnimator(boolean show) {
    setAlpha(show ? 0f : 1f);

    ValueAnimator fadeAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
    fadeAnimator.addUpdateListener(new TiltUpdateListener(this, show));
    fadeAnimator.addListener(new TiltEndListener(this, show));
    fadeAnimator.setInterpolator(new QuinticEaseOutInterpolator());
    fadeAnimator.setDuration(1520L);
    fadeAnimator.setRepeatCount(0);
    return fadeAnimator;
  }

  public static void applyRotationOf(TiltImageView view, float max, long start, long end, long time) {
    view.applyRotation(max, start, end, time);
  }

  // wobbles the view in four quarter steps between start and end
  public final void applyRotation(float max, long start, long end, long time) {
    // Example with max -10, start 960, end 1520: steps are 140 ms, and time 1300 lies in the third
    // quarter (1240, 1380], where target is max, -10, so rotation moves from 0 toward -10 as p
    // grows.
    do {
      if (time < start) {
        break;
      }

      long dur = end - start;
      // A zero or negative window skips the wobble and sets rotation 0.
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
