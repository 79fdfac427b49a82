/*
 * Serves frame bitmaps keyed by time from two tiers: a byte-bounded LRU cache, then soft
 * references to bitmaps the LRU dropped. A miss enqueues a load on the FrameLoader through a
 * CachingListener, so the loaded bitmap enters the LRU cache before the caller's listener sees it.
 * start and stop pass straight through to the loader.
 */
package app.bitmap.cache;

import android.graphics.Bitmap;

import android.util.LruCache;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class BitmapCache {

    public FrameLoader loader;
    public HashMap<Long, SoftReference<Bitmap>> softRefs;
    public LruCache<Long, Bitmap> lruCache;

    public BitmapCache(int frameWith, int frameHeight, String path) {
        loader = new FrameLoader(path, frameWith, frameHeight);
        softRefs = new HashMap<>();
        // The budget is 20 MiB (20,971,520 bytes), counted by bitmap byte size in LruBitmapCache.
        lruCache = new LruBitmapCache(this, 20 * 1024 * 1024);

    }

    public static HashMap softRefsOf(BitmapCache cache) {
        return cache.softRefs;
    }

    public static LruCache lruCacheOf(BitmapCache cache) {
        return cache.lruCache;
    }

    public void requestBitmap(long timeUs, FrameLoader.FrameListener listener) {
        Bitmap bitmap = this.lruCache.get(timeUs);
        // A hit needs a live, unrecycled bitmap and a listener; with a null listener the call
        // falls through and enqueues a load.
        if (bitmap != null && !bitmap.isRecycled() && listener != null) {
            listener.onFrame(bitmap, timeUs);
            return;
        }
        if (this.softRefs.get(timeUs) != null) {
            bitmap = this.softRefs.get(timeUs).get();
            if (bitmap != null && !bitmap.isRecycled() && listener != null) {
                listener.onFrame(bitmap, timeUs);
                return;
            }
        }
        // On a miss a load is enqueued. Its result passes through CachingListener, which puts it into
        // the LRU cache.
        FrameLoader.FrameTask task = new FrameLoader.FrameTask();
        task.time = timeUs;
        task.listener = new CachingListener(this, listener);
        this.loader.enqueue(task);
    }

    public void start() {
        if (this.loader != null) {
            this.loader.start();
        }
    }

    public void stop() {
        if (this.loader != null) {
            this.loader.stop();
        }
    }
}
