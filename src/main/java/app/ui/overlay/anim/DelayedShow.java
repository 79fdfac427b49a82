/*
 * Runs the delayed auto-hide: calls hideDrawable on the callback's view, keeping the loaded
 * drawable and the callback's animate flag.
 */
package app.ui.overlay.anim;

import android.graphics.drawable.Drawable;

public class DelayedShow implements Runnable {

  public final LoadCallback loadCallback;
  public final Drawable drawable;

  public DelayedShow(LoadCallback loadCallback, Drawable drawable) {
    this.loadCallback = loadCallback;
    this.drawable = drawable;
  }

  @Override
  public void run() {
    FadeImageView.hideDrawableOf(loadCallback.view, drawable, true, loadCallback.animate);
  }
}
