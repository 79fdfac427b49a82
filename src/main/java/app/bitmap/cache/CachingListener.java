/*
 * Decorates a caller's listener: each delivered frame is stored in the owning BitmapCache's LRU
 * cache under its time and then forwarded, while a no-frame result is only forwarded.
 */
package app.bitmap.cache;

import android.graphics.Bitmap;

public class CachingListener implements FrameLoader.FrameListener {

    private final BitmapCache cache;
    private final FrameLoader.FrameListener listener;

    public CachingListener(BitmapCache cache, FrameLoader.FrameListener listener) {
        this.cache = cache;
        this.listener = listener;
    }

    @Override
    public void onFrame(Bitmap bitmap, long time) {
        // The frame is stored even when the wrapped listener is null.
        BitmapCache.lruCacheOf(this.cache).put(time, bitmap);
        if (this.listener != null) {
            this.listener.onFrame(bitmap, time);
        }
    }

    @Override
    public void onNoFrame() {
        if (this.listener != null) {
            this.listener.onNoFrame();
        }
    }
}
