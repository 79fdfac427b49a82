/*
 * Base for overlay image views that load an image by URL and reveal or remove it with a
 * subclass-supplied animator. setActiveInfo stores the data, show() requests the image with a
 * LoadCallback, and the callback hands the result to showDrawable, which runs the subclass's show
 * animator; with auto-hide on, a DelayedShow later calls hideDrawable. The loading flag links
 * these steps: show() sets it, hideImage and hideDrawable clear it, and LoadCallback shows an
 * image only while it is set.
 */
package app.ui.overlay.anim;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import app.ads.api.AdListResult;
import app.image.DisplayOptions;
import app.image.ImageLoader;
import app.ui.overlay.OverlayHost;

public abstract class FadeImageView extends ImageView implements OverlayHost {
  public DisplayOptions loadHolder;

  /**
   * True from a load request until hideImage or hideDrawable; showDrawable leaves it alone.
   */
  public boolean loading;
  public ValueAnimator showAnimator;
  public ValueAnimator hideAnimator;

  public AdListResult activeInfo;
  /**
   * show() sets this to 1 when it starts a load; getShowActiveTag exposes it.
   */
  public int showTag;
  /**
   * Set when a load starts and cleared only by clearPendingShow.
   */
  public boolean pendingShow;
  public boolean autoHide;

  public FadeImageView(Context context) {
    super(context);
    loadHolder = new DisplayOptions();
  }

  public boolean isPendingShow() {
    return pendingShow;
  }

  public boolean isLoading() {
    return loading;
  }

  public void clearPendingShow() {
    pendingShow = false;
  }

  public void hideImage(boolean animate) {
    if (animate) {
      // plays the show animation in reverse on an empty image
      showDrawable(null, false, animate);
    } else {
      setVisibility(INVISIBLE);
    }
    loading = false;
  }

  public abstract ValueAnimator createShowAnimator(boolean show);

  public abstract ValueAnimator createHideAnimator(boolean show);

  public AdListResult getActiveInfoBean() {
    return activeInfo;
  }

  public int getShowActiveTag() {
    return showTag;
  }

  public void setAutoHide(boolean autoHide) {
    this.autoHide = autoHide;
  }

  public void show(boolean animate) {
    if (activeInfo == null || TextUtils.isEmpty(activeInfo.imageUrl)) {
      return;
    }

    if (getDrawable() != null) {
      return;
    }

    if (!TextUtils.isEmpty(activeInfo.imageUrl)) {
      showTag = 1;
    }

    // Both flags are set before the request so LoadCallback, which drops results while loading is
    // false, accepts this one.
    loading = true;
    pendingShow = true;
    ImageLoader.getInstance().loadImage(activeInfo.imageUrl, loadHolder, new LoadCallback(this, animate));
  }

  public abstract void onActiveInfoChanged(AdListResult bean);

  public final void showDrawable(Drawable drawable, boolean show, boolean animate) {
    // end() jumps a running animator to its final frame and fires its end listener, so two show
    // animations never overlap.
    if (showAnimator != null) {
      showAnimator.end();
      showAnimator = null;
    }

    setImageDrawable(drawable);

    showAnimator = createShowAnimator(show);
    if (showAnimator != null) {
      showAnimator.start();
      // With animate off, start then end applies the final frame and runs the end listener at
      // once.
      if (!animate) {
        showAnimator.end();
      }
    } else {
      setVisibility(INVISIBLE);
    }
  }

  public final void hideDrawable(Drawable drawable, boolean show, boolean animate) {
    if (hideAnimator != null) {
      hideAnimator.end();
      hideAnimator = null;
    }

    setImageDrawable(drawable);

    // Passes the inverse of show, so DelayedShow's show=true reaches the subclass as false and its
    // listener plays time backward.
    hideAnimator = createHideAnimator(!show);
    if (hideAnimator != null) {
      hideAnimator.start();
      if (!animate) {
        hideAnimator.end();
      }
    } else {
      setVisibility(INVISIBLE);
    }
    loading = false;
  }

  public void setActiveInfo(AdListResult bean) {
    // Null leaves the previous info in place.
    if (null == bean) {
      return;
    }

    activeInfo = bean;
    onActiveInfoChanged(activeInfo);
  }

  public static boolean isLoadingOf(FadeImageView view) {
    return view.loading;
  }

  public static boolean isAutoHideOf(FadeImageView view) {
    return view.autoHide;
  }

  public static void showDrawableOf(FadeImageView view, Drawable drawable, boolean show, boolean animate) {
    view.showDrawable(drawable, show, animate);
  }

  public static void hideDrawableOf(FadeImageView view, Drawable drawable, boolean show, boolean animate) {
    view.hideDrawable(drawable, show, animate);
  }

}
