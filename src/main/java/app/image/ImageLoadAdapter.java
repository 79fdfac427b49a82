package app.image;

import android.widget.ImageView;

/**
 * Backend that does the real image loading. ImageLoader forwards each call to one of these.
 */
public abstract interface ImageLoadAdapter
{
  public abstract void loadImage(String paramString, DisplayOptions paramDisplayOptions, DrawableListener paramDrawableListener);
  
  public abstract void loadImageIntoView(String paramString1, String paramString2, ImageView paramImageView, DisplayOptions paramDisplayOptions);
  
  public abstract void pause();
  
  public abstract void resume();
}
