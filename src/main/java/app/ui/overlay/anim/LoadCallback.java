/*
 * Receives the image requested by FadeImageView.show() and hands it to the view, carrying the
 * animate flag chosen at request time.
 */
package app.ui.overlay.anim;

import android.graphics.drawable.Drawable;

import app.image.DrawableListener;
import app.pool.task.TaskDispatcher;

public class LoadCallback implements DrawableListener {

  public final FadeImageView view;
  public final boolean animate;

  public LoadCallback(FadeImageView view, boolean animate) {
    this.view = view;
    this.animate = animate;
  }

  @Override
  public void onDrawableLoaded(String url, Drawable drawable) {
    // Drops a null image, and any image arriving after hideImage or hideDrawable cleared the
    // loading flag.
    if (drawable != null && FadeImageView.isLoadingOf(view)) {
      FadeImageView.showDrawableOf(view, drawable, true, animate);
    }

    // with auto-hide on, hide the image again after 5 seconds
    if (FadeImageView.isAutoHideOf(view)) {
      TaskDispatcher.postDelayed(TaskDispatcher.THREAD_UI, new DelayedShow(this, drawable), 5000L);
    }
  }
}
