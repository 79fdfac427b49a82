package app.image;

import android.widget.ImageView;

/**
 * ImageLoader forwards its calls to this contract: load an image for a listener or into a view,
 * and pause or resume loading.
 */
public abstract interface ImageLoadAdapter
{
  public abstract void loadImage(String url, DisplayOptions options, DrawableListener listener);
  
  public abstract void loadImageIntoView(String url, String extra, ImageView imageView, DisplayOptions options);
  
  public abstract void pause();
  
  public abstract void resume();
}
