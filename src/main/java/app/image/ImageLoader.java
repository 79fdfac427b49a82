package app.image;

import android.widget.ImageView;

/**
 * Forwards each image call to a pluggable ImageLoadAdapter and fills in default options when none
 * are given. Until setAdapter supplies an adapter, every load, pause and resume call does nothing.
 * The shared instance is created through a holder class.
 */
public class ImageLoader
  implements ImageLoadAdapter
{
  public DisplayOptions defaultOptions = new DisplayOptions();
  public ImageLoadAdapter mAdapter;
  /**
   * Same as defaultOptions except that the constructor sets cacheInMemory to true;
   * loadImageWithCache picks it when asked to cache in memory.
   */
  public DisplayOptions memoryCacheOptions = new DisplayOptions();
  
  public ImageLoader(LoaderConfig config)
  {
    // The config is not read; construction is the same as with no arguments.
    this();
  }
  
  public ImageLoader()
  {
    this.memoryCacheOptions.cacheInMemory = true;
  }
  
  public static ImageLoader getInstance()
  {
    return InstanceHolder.sInstance;
  }
  
  @Override
  public void loadImage(String url, DisplayOptions options, DrawableListener listener)
  {
    // Without an adapter the request is dropped, and this class never calls the listener.
    if (this.mAdapter != null)
    {
      ImageLoadAdapter adapter = this.mAdapter;
      DisplayOptions effectiveOptions = options;
      // A null options argument is replaced with defaultOptions, so the adapter never receives
      // null options from here.
      if (options == null) {
        effectiveOptions = this.defaultOptions;
      }
      adapter.loadImage(url, effectiveOptions, listener);
    }
  }
  
  @Override
  public void loadImageIntoView(String url, String extra, ImageView imageView, DisplayOptions options)
  {
    if (this.mAdapter != null)
    {
      ImageLoadAdapter adapter = this.mAdapter;
      DisplayOptions effectiveOptions = options;
      if (options == null) {
        effectiveOptions = this.defaultOptions;
      }
      adapter.loadImageIntoView(url, extra, imageView, effectiveOptions);
    }
  }
  
  public void loadImageWithCache(String url, ImageView imageView, boolean cacheInMemory)
  {
    // Passes null for extra; false selects defaultOptions.
    loadImageIntoView(url, null, imageView, cacheInMemory ? this.memoryCacheOptions : this.defaultOptions);
  }
  
  public void loadImageWithOptions(String url, ImageView imageView, DisplayOptions options)
  {
    loadImageIntoView(url, null, imageView, options);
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
  
  public void setAdapter(ImageLoadAdapter adapter)
  {
    this.mAdapter = adapter;
  }
  
  private static class InstanceHolder
  {
    /**
     * Built on the first access to InstanceHolder, which is the first getInstance call, with a
     * null config.
     */
    public static ImageLoader sInstance = new ImageLoader(null);
  }
}
