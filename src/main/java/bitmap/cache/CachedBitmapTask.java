package bitmap.cache;

import android.graphics.Bitmap;
import android.util.Log;

/**
 * Runnable that hands a bitmap found in the cache to a thumbnail callback together with its
 * timestamp.
 */
public class CachedBitmapTask implements Runnable {
    public final ThumbnailProvider owner;
    public final long time;
    public final ThumbnailGenerator.ThumbnailCallback callback;
    public final Bitmap bitmap;
    public final long offset, startTime;

    public CachedBitmapTask(ThumbnailProvider ow, long t, ThumbnailGenerator.ThumbnailCallback cb, Bitmap bmp, long off, long st) {
        owner = ow;
        time = t;
        callback = cb;
        bitmap = bmp;
        offset = off;
        startTime = st;
    }

    @Override
    public void run() {
        Log.d(ThumbnailProvider.TAG, "return bitmap by cache, time " + time);
        // The timestamp is the shifted time divided by 1000 with truncation; for time 5,000,000,
        // offset 0 and startTime 1,000,000 it is 4000.
        callback.onThumbnail(bitmap,  (time + offset - startTime) / 1000);
    }
}
