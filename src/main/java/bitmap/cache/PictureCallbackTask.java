package bitmap.cache;

import android.graphics.Bitmap;
import android.util.Log;

/**
 * Runnable that passes a bitmap to the callback stored in a cache entry and uses that entry's
 * offset and start time.
 */
public class PictureCallbackTask implements Runnable {
    public final PictureListener owner;
    public final ThumbnailCache.CallbackEntry callback;
    public final long time;
    public final Bitmap bitmap;

    public PictureCallbackTask(PictureListener ow, ThumbnailCache.CallbackEntry entry, long t, Bitmap b) {
        owner = ow;
        callback = entry;
        time = t;
        bitmap = b;
    }

    @Override
    public void run() {
        // The logged realTime is the same shifted value as below, but not divided by 1000.
        Log.d("xxgg", "OnPicture available" + " offset[" + callback.mOffset + "], time[" + time + "], realTime " + (time + callback.mOffset - callback.mStartTime) + ", callback " + callback.mCallback.hashCode());
        // For time 2,500,000, offset 500,000 and start time 1,000,000, the callback gets 2000, and
        // integer division drops any remainder.
        callback.mCallback.onThumbnail(bitmap, (time + callback.mOffset -  callback.mStartTime) / 1000);
    }
}
