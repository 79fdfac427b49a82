package app.image;

import android.graphics.drawable.Drawable;

/**
 * Callback for ImageLoadAdapter.loadImage that receives the drawable loaded for a URL.
 */
public abstract interface DrawableListener
{
  public abstract void onDrawableLoaded(String url, Drawable drawable);
}
