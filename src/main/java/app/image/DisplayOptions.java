package app.image;

import android.graphics.drawable.Drawable;

/**
 * Holds two drawables and a memory-cache flag that ImageLoader hands to its adapter.
 */
public class DisplayOptions
{
  public Drawable errorDrawable;
  public boolean cacheInMemory = false;
  public Drawable loadingDrawable;
}
