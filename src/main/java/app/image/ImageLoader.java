package app.image;

import android.widget.ImageView;

/**
 * Facade that forwards to a pluggable adapter. Until setAdapter is called, every load, pause and
 * resume is silently dropped.
 */
public class ImageLoader
  implements ImageLoadAdapter
{
  public DisplayOptions defaultOptions = new DisplayOptions();
  public ImageLoadAdapter mAdapter;
  public DisplayOptions memoryCacheOptions = new DisplayOptions();
  
  /**
   * The config is ignored, so this behaves like the no-argument constructor.
   */
  public ImageLoader(LoaderConfig paramLoaderConfig)
  {
    this();
  }
  
  public ImageLoader()
  {
    // memoryCacheOptions differs from defaultOptions only in this flag.
    this.memoryCacheOptions.cacheInMemory = true;
  }
  
  public static ImageLoader getInstance()
  {
    return InstanceHolder.sInstance;
  }
  
  @Override
  public void loadImage(String paramString, DisplayOptions paramDisplayOptions, DrawableListener paramDrawableListener)
  {
    if (this.mAdapter != null)
    {
      ImageLoadAdapter localImageLoadAdapter = this.mAdapter;
      DisplayOptions localDisplayOptions = paramDisplayOptions;
      // Null options are replaced with defaultOptions, so the adapter never receives null options.
      if (paramDisplayOptions == null) {
        localDisplayOptions = this.defaultOptions;
      }
      localImageLoadAdapter.loadImage(paramString, localDisplayOptions, paramDrawableListener);
    }
  }
  
  @Override
  public void loadImageIntoView(String paramString1, String paramString2, ImageView paramImageView, DisplayOptions paramDisplayOptions)
  {
    if (this.mAdapter != null)
    {
      ImageLoadAdapter localImageLoadAdapter = this.mAdapter;
      DisplayOptions localDisplayOptions = paramDisplayOptions;
      if (paramDisplayOptions == null) {
        localDisplayOptions = this.defaultOptions;
      }
      localImageLoadAdapter.loadImageIntoView(paramString1, paramString2, paramImageView, localDisplayOptions);
    }
  }
  
  public void loadImageWithCache(String paramString, ImageView paramImageView, boolean paramBoolean)
  {
    // The second string is always passed as null. The flag picks memoryCacheOptions or
    // defaultOptions.
    loadImageIntoView(paramString, null, paramImageView, paramBoolean ? this.memoryCacheOptions : this.defaultOptions);
  }
  
  public void loadImageWithOptions(String paramString, ImageView paramImageView, DisplayOptions paramDisplayOptions)
  {
    loadImageIntoView(paramString, null, paramImageView, paramDisplayOptions);
  }
  
  @Override
  public void pause()
  {
    if (this.mAdapter != null) {
      this.mAdapter.pause();
    }
  }
  
  @Override
  public void resume()
  {
    if (this.mAdapter != null) {
      this.mAdapter.resume();
    }
  }
  
  public void setAdapter(ImageLoadAdapter paramImageLoadAdapter)
  {
    this.mAdapter = paramImageLoadAdapter;
  }
  
  /**
   * Holder idiom: the instance is built on the first getInstance call, and class initialization
   * makes that creation happen once.
   */
  private static class InstanceHolder
  {
    public static ImageLoader sInstance = new ImageLoader(null);
  }
}
