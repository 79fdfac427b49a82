/*
 * Holds a process-wide singleton that fetches the Application lazily, exposes a debug flag and
 * wraps files in new image sources. The nested classes carry image dimensions and compression
 * settings.
 */
package app.media3;

import android.app.Application;
import android.graphics.Bitmap;

import app.media3.base.AppProvider;
import app.media3.engine.ImageSource;

import java.io.File;

public final class MediaSdk {
  public boolean debug = false;
  /**
   * Volatile so that the double-checked creation in getInstance hands other threads a fully built
   * instance.
   */
  public static volatile MediaSdk sInstance;
  public Application mApplication;

  public static MediaSdk getInstance() {
    if (sInstance == null) {
      synchronized (MediaSdk.class) {
        if (sInstance == null) {
          sInstance = new MediaSdk();
        }
      }
    }
    return sInstance;
  }

  public Application getApplication() {
    // Fetched from the provider on the first call and cached for later calls.
    if (this.mApplication == null) {
      this.mApplication = AppProvider.get();
    }
    return this.mApplication;
  }

  public boolean isDebug() {
    return this.debug;
  }

  public synchronized ImageSource source(File file) {
    ImageSource source = new ImageSource();
    source.source(file);
    return source;
  }

  public static class CompressOptions extends MediaSdk.ImageInfo {
    public float size;
    public String sourcePath;
    public String targetPath;
    public int quality = 76; // 0x4C
    public boolean autoRotate = false;
    public boolean skipIfSmaller = false;

    public CompressOptions() {
      super();
    }
  }

  public static class ImageInfo {
    public int width;
    public int height;
    public int baseline;
    /**
     * Defaults to 32-bit ARGB unless a caller sets another config.
     */
    public Bitmap.Config config = Bitmap.Config.ARGB_8888;

    public ImageInfo() {
      super();
    }
  }
}
