/*
 * Decodes the loader's image file once and fans the result out to the pending requests. It first
 * reads only the bounds, then chooses a decode path by comparing the image's aspect ratio with the
 * loader's target rect and, if they differ, the scale mode. While holding the callback map's lock,
 * it posts a ready task with a fresh copy for each request, or an error task per request if
 * decoding gave no bitmap. It then clears the map and passes the source bitmap to the generator.
 */
package bitmap.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import bitmap.decode.BitmapDecoder;

public class ThumbnailDecodeTask implements Runnable {

    public final ThumbnailLoader loader;

    public ThumbnailDecodeTask(ThumbnailLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        BitmapDecoder decoder = new BitmapDecoder();
        // read only the image bounds
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight without
        // allocating pixels. Both are -1 if the file cannot be decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(loader.mInfo.getFilePath(), options);
        int width = options.outWidth;
        int height = options.outHeight;
        Bitmap srcBitmap = null;
        Log.d(ThumbnailLoader.TAG, "Image width = " + width + ", Image height= " + height);
        // image already has the target aspect ratio
        if ((width * 1.0f / height) == (ThumbnailLoader.getTargetRect(loader).width() * 1.0f / ThumbnailLoader.getTargetRect(loader).height())) {
            // The ratios are compared with exact float equality. For example, 1920x1080 against
            // 640x360 both give the same float and take this branch, while 1920x1081 falls through
            // to the scale-mode switch.
            srcBitmap = decoder.decode(loader.mInfo.getFilePath(), ThumbnailLoader.getTargetRect(loader), loader.mInfo.getThumbnailWidth(), loader.mInfo.getThumbnailHeight(), 0, Bitmap.Config.RGB_565);
        } else {
            // A mode other than SCALE or FILL leaves srcBitmap null, which turns into an error
            // task for every request below.
            switch (loader.mInfo.getScaleMode()) {
                case SCALE:
                    srcBitmap = decoder.decode(loader.mInfo.getFilePath(), ThumbnailLoader.getTargetRect(loader), loader.mInfo.getThumbnailWidth(), loader.mInfo.getThumbnailHeight(), 0, Bitmap.Config.RGB_565);
                    break;
                case FILL:
                    srcBitmap = decoder.decode(loader.mInfo.getFilePath(), loader.mInfo.getThumbnailWidth(), loader.mInfo.getThumbnailHeight(), width, height, 0, Color.BLACK, Bitmap.Config.RGB_565);
                    break;
            }

        }
        // Returning here skips delivery and also skips the notifyBitmap call at the end.
        if (loader.mCallbacks == null || loader.mCallbacks.size() == 0) {
            return;
        }
        List<Long> removeKeys = new ArrayList<>();
        // Other code that synchronizes on the same map cannot change it while callbacks are posted
        // and the map is cleared.
        synchronized (loader.mCallbacks) {
            final Iterator iter = loader.mCallbacks.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                if (entry == null || entry.getValue() == null) {
                    continue;
                }
                final List<ThumbnailCache.CallbackEntry> requests = (List<ThumbnailCache.CallbackEntry>) entry.getValue();
                Iterator<ThumbnailCache.CallbackEntry> request = requests.iterator();

                Bitmap b = null;
                // Both branches call request.next(), which is the only thing that advances this
                // loop.
                while (request.hasNext()) {
                    if (srcBitmap != null) {
                        // each callback gets its own copy
                        b = srcBitmap.copy(Bitmap.Config.RGB_565, false);
                        // Each copy is tracked in recycleBitmaps. The key is added once per
                        // request, so removeKeys can hold duplicates.
                        loader.recycleBitmaps.add(b);
                        removeKeys.add((Long) entry.getKey());
                        loader.mHandler.post(new ThumbnailReadyTask(this, entry, request.next(), b));
                    } else {
                        loader.mHandler.post(new ThumbnailErrorTask(this, request.next()));
                    }
                }
            }
            // Every entry is cleared, including those skipped above for a null value.
            loader.mCallbacks.clear();
            // Receives the uncopied source bitmap, which may be null, with 0 as the second
            // argument.
            ThumbnailLoader.getGenerator(loader).notifyBitmap(srcBitmap, 0);
        }
    }
}
