/*
 * An ImageView ring that marks a touched point on the camera preview. showAtFocus and
 * showAtExposure reset the ring's scale and alpha, centre it on the point, then send its centre
 * and the parent's size to BrightnessController as a focus area or an exposure area.
 * animateFocusRing plays a short pulse, then a hold, then a fade-out. The AnimatorListener
 * callbacks hide the view and clear animating when an animation it listens to ends.
 */
package camera.focus;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.garbeto.media.R;

import d.m.a.preview.BrightnessController;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class FocusRingView extends ImageView implements Animator.AnimatorListener {

  /**
   * Set back to false by onAnimationEnd once the ring has been hidden.
   */
  public boolean animating = false;

  /**
   * A previous fade leaves alpha at 0, so a new ring starts again from full opacity and unit
   * scale.
   */
  public void resetAnimationState() {
    setScaleX(1.0f);
    setScaleY(1.0f);
    setAlpha(1.0f);
  }

  @Override
  public void onAnimationStart(Animator animation) {
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    // Hides the view after the fade so the transparent ring no longer takes part in drawing.
    setVisibility(INVISIBLE);
    animating = false;
  }

  @Override
  public void onAnimationCancel(Animator animation) {

  }

  @Override
  public void onAnimationRepeat(Animator animation) {

  }

  public FocusRingView(Context context) {
    super(context);
  }

  public FocusRingView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void onFinishInflate() {
    super.onFinishInflate();
    // After inflation the ring shows the success drawable until setFocusImage(false) is called.
    setFocusImage(true);
  }

  public void setFocusImage(boolean success) {
    if (success) {
      setImageResource(R.drawable.lf_camera_focus_ring_success);
    } else {
      setImageResource(R.drawable.lf_camera_focus_ring_fail);
    }
  }

  /**
   * Example: a 100-pixel-wide ring touched at x = 300 gets setX(250), so its centre sits on the
   * touch point. Before layout the width is 0, so the top-left corner lands on the point instead.
   */
  public void showAtFocus(float x, float y) {
    resetAnimationState();
    setX(x - getWidth() / 2f);
    setY(y - getHeight() / 2f);
    startFocusMetering();
  }

  public void showAtExposure(float x, float y) {
    resetAnimationState();
    setX(x - getWidth() / 2f);
    setY(y - getHeight() / 2f);
    startExposureMetering();
  }

  public final void startExposureMetering() {
    // The view must be attached to a ViewGroup parent, because parent.getHeight() is called on the
    // result.
    final ViewGroup parent = (ViewGroup) getParent();
    // This recovers the touch point from the view's position: (int) 250 + 100 / 2 = 300. The int
    // cast truncates any fractional part.
    int x = (int) getX() + getWidth() / 2;
    int y = (int) getY() + getHeight() / 2;
    Log.d("Camera set mertering", "touch x , y " + x + " " + y + " view h w " + parent.getHeight() + " " + parent.getWidth());
    // The parent's height is passed before its width, so this order must match setExposureArea's
    // parameters.
    BrightnessController.instance().setExposureArea(x , y , parent.getHeight() ,parent.getWidth());
  }

  public final void startFocusMetering() {
    final ViewGroup parent = (ViewGroup) getParent();
    int x = (int) getX() + getWidth() / 2;
    int y = (int) getY() + getHeight() / 2;
    Log.d("Camera set mertering", "touch x , y " + x + " " + y + " view h w " + parent.getHeight() + " " + parent.getWidth());
    BrightnessController.instance().setFocusArea(x , y , parent.getHeight() ,parent.getWidth());
  }

  /**
   * Timeline: the scale goes from 1.1 to 1.0 over 50 ms, then alpha is held at 1 for 300 ms, then
   * it fades to 0 over 400 ms, about 750 ms in total.
   */
  public void animateFocusRing(long duration) {
    final ObjectAnimator sxa = ObjectAnimator.ofFloat(this, "scaleX", 1.1f, 1.0f);
    final ObjectAnimator sya = ObjectAnimator.ofFloat(this, "scaleY", 1.1f, 1.0f);
    final ObjectAnimator afi = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 1.0f);
    final ObjectAnimator afo = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.0f);

    sxa.setDuration(50);
    sya.setDuration(50);
    sxa.setInterpolator(new AccelerateInterpolator());
    sya.setInterpolator(new AccelerateInterpolator());

    afi.setDuration(300);
    afo.setDuration(400);
    afo.setInterpolator(new DecelerateInterpolator());

    AnimatorSet as = new AnimatorSet();
    as.play(sxa).with(sya);
    // Chaining after sya starts the hold only once the scale pulse has finished; sxa runs
    // alongside sya.
    as.play(afi).after(sya);
    as.play(afo).after(afi);
    as.start();
  }
}
