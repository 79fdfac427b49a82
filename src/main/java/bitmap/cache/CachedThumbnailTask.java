/*
 * Hands a thumbnail already held in memory to its callback when run, passing a time derived from
 * the cache key and the two stored times.
 */
package bitmap.cache;

import android.graphics.Bitmap;
import android.util.Log;

public class CachedThumbnailTask implements Runnable {

    public final Bitmap bitmap;
    public final ThumbnailGenerator.ThumbnailCallback callback;
    public final Long cacheTime;
    public final long baseTime;
    public final long requestTime;
    public final ThumbnailLoader loader;

    public CachedThumbnailTask(ThumbnailLoader loader, Long key, ThumbnailGenerator.ThumbnailCallback callback, Bitmap bitmap, long baseTime, long requestTime) {
        this.loader = loader;
        this.cacheTime = key;
        this.callback = callback;
        this.bitmap = bitmap;
        this.baseTime = baseTime;
        this.requestTime = requestTime;
    }

    @Override
    public void run() {
        Log.d(ThumbnailLoader.TAG, "return thumbnail by cache,time " + cacheTime);
        // Integer division truncates toward zero. For example, baseTime 0, cacheTime 5000 and
        // requestTime 2000 give (0 + 5000 - 2000) / 1000 = 3. A null cacheTime throws here when it
        // is unboxed.
        callback.onThumbnailReady(bitmap, (baseTime + cacheTime - requestTime) / (1000L));
    }

}
