/*
 * Delivers one decoded bitmap copy to a single pending request, passing the time taken from the
 * callback map entry's key.
 */
package bitmap.cache;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.Map;

public class ThumbnailReadyTask implements Runnable {
    public final Map.Entry entry;
    public final ThumbnailCache.CallbackEntry request;
    public final ThumbnailDecodeTask decodeTask;
    public final Bitmap bitmap;

    public ThumbnailReadyTask(ThumbnailDecodeTask decodeTask, Map.Entry entry, ThumbnailCache.CallbackEntry request, Bitmap bitmap) {
        this.decodeTask = decodeTask;
        this.entry = entry;
        this.request = request;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        Log.d(ThumbnailLoader.TAG, "OnThumbnailReady " + entry.getKey());
        // The key must be a Long or the cast throws. Integer division truncates, so a key of 2500
        // is reported as 2.
        request.mCallback.onThumbnailReady(bitmap, ((Long) entry.getKey()) / (1000));
    }
}
