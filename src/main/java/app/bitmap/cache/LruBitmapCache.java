/*
 * LRU cache sized in bitmap bytes, so maxSizeBytes is a byte budget.
 */
package app.bitmap.cache;

import android.graphics.Bitmap;

import android.util.LruCache;

import java.lang.ref.SoftReference;

public class LruBitmapCache extends LruCache<Long, Bitmap> {

    private final BitmapCache cache;

    public LruBitmapCache(BitmapCache cache, int maxSizeBytes) {
        super(maxSizeBytes);
        this.cache = cache;
    }

    @Override
    public int sizeOf(Long key, Bitmap value) {
        return value.getByteCount();
    }

    @Override
    public void entryRemoved(boolean evicted, Long key, Bitmap oldValue, Bitmap newValue) {
        // A bitmap dropped without replacement is kept as a soft reference
        if (oldValue != null && newValue == null) {
            // Eviction or removal gives a null newValue, while a put that replaces an existing key
            // gives a non-null one, so the replaced bitmap is not kept.
            BitmapCache.softRefsOf(this.cache).put(key, new SoftReference<>(oldValue));
        }
    }
}
