/*
 * Holds image compression settings and a queue of file paths, usually created through
 * CompressBuilder, which fills in defaults and checks the target directory before calling the
 * constructor. Each compressNext call works through the queue from the front. Paths that
 * AudioDecoder.isSupportedImage rejects are removed and skipped. The first accepted path is
 * removed, started as a CompressResult and returned. Once no accepted path is left, it returns
 * null, so callers can loop until null.
 */
package com.uc.aloha.libjpegturbo.image;

import android.content.Context;
import android.text.TextUtils;

import app.modules.media.util.image.AudioDecoder;
import app.media.util2.ImageSource;
import app.media.util2.LoadCallbacks;
import app.media.util2.CompressResult;
import app.media.util2.Selectable;
import app.modules.media.util.image.TabClickListener;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 压缩入口类，提供配置文件，启动压缩功能
 */
public class Compress {
  public Selectable mExecutor;
  public String targetDir;
  public boolean overwrite;
  public int quality;
  public int maxWidth;
  public boolean keepMetadata;
  public ArrayList<String> paths;
  public ArrayList<ImageSource> listeners;
  public LoadCallbacks listener;
  public long sizeLimit;
  public TabClickListener callback;

  public Compress(ArrayList<String> paths, String targetDir, boolean overwrite, int quality, int maxWidth,
                   boolean keepMetadata, boolean logEnable, long sizeLimit, ImageSource listener, TabClickListener callback,
                   Selectable executor) {
    // This static flag is shared by every instance, so the most recently constructed Compress sets
    // it for all of them.
    AudioDecoder.ENABLED = logEnable;
    this.mExecutor = executor;
    // The list has to exist before addListener runs; addListener drops a null listener, which
    // leaves the list empty.
    this.listeners = new ArrayList<>();
    this.addListener(listener);
    // The paths are copied into a new list, so removals in compressNext leave the caller's list
    // untouched; a null argument gives an empty queue.
    this.paths = new ArrayList<>();
    if (paths != null) {
      this.paths.addAll(paths);
    }
    this.targetDir = targetDir;
    this.overwrite = overwrite;
    this.quality = quality;
    this.maxWidth = maxWidth;
    this.keepMetadata = keepMetadata;
    this.sizeLimit = sizeLimit;
    this.callback = callback;
  }

  public static CompressBuilder createBuilder(Context context) {
    return new CompressBuilder(context);
  }

  public void addListener(ImageSource listener) {
    if (listener != null) {
      listeners.add(listener);
    }
  }

  public CompressResult compressNext() {
    for (Iterator<String> iterator = paths.iterator(); iterator.hasNext();) {
      String path = iterator.next();
      if (!AudioDecoder.isSupportedImage(path)) {
        // 不支持的文件直接从队列中移除
        iterator.remove();
        continue;
      }

      // Removing the path before starting it means each path is handed out only once, however many
      // times compressNext is called.
      iterator.remove();
      CompressResult player = new CompressResult(path, targetDir, quality, maxWidth, overwrite, keepMetadata, sizeLimit, null);
      player.start();
      return player;
    }

    return null;
  }

  @Retention(RetentionPolicy.SOURCE)
  public @interface CompressType {
  }

  public static class CompressBuilder {
    public Selectable mExecutor;
    public Context mContext;
    public String targetDir;
    public boolean overwrite;
    public int quality;
    public int maxWidth;
    public ArrayList<String> paths;
    public boolean keepMetadata;
    public boolean logEnabled;
    public long sizeLimit;
    public ImageSource listener;
    public TabClickListener callback;

    /**
     * Keeps the application context rather than the passed one. Quality comes from
     * AudioDecoder.getJpegQuality, and sizeLimit starts at -1.
     */
    public CompressBuilder(Context context) {
      mContext = context.getApplicationContext();
      quality = AudioDecoder.getJpegQuality(context);
      paths = new ArrayList<>();
      maxWidth = 0;
      overwrite = false;
      keepMetadata = false;
      logEnabled = true;
      sizeLimit = -1;
    }

    public CompressBuilder path(String path) {
      paths.add(path);

      return this;
    }

    public CompressBuilder setTargetDir(String targetDir) {
      if (!TextUtils.isEmpty(targetDir)) {
        // Checks only the last character. For example, "/sdcard/out" throws
        // IllegalArgumentException and "/sdcard/out/" passes. A null or empty value skips the
        // check, and build then supplies a directory.
        String suffix = targetDir.substring(targetDir.length() - 1, targetDir.length());
        if (!suffix.equals(File.separator)) {
          throw new IllegalArgumentException("targetDir must be end with " + File.separator);
        }
      }
      this.targetDir = targetDir;
      return this;
    }

    public CompressBuilder setSizeLimit(long sizeLimit) {
      this.sizeLimit = sizeLimit;
      return this;
    }

    public Compress build() {
      // An unset or empty targetDir falls back to the cache path plus a separator, so it also
      // meets the trailing-separator rule that setTargetDir enforces.
      if (TextUtils.isEmpty(targetDir)) {
        targetDir = AudioDecoder.getCachePath(mContext) + File.separator;
      }

      return new Compress(paths, targetDir, overwrite, quality, maxWidth,
          keepMetadata, logEnabled, sizeLimit, listener, callback, mExecutor);
    }
  }
}
