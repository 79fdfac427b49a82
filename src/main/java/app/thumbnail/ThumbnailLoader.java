/*
 * Loads micro-size image or video thumbnails from the media store on a three-thread pool and hands
 * each bitmap to a callback on the thread that built the loader. requestThumbnail stores the
 * callback under a key packed from type and id, then queues a task. The task decodes the bitmap,
 * then either drops the callback or posts a lookup of that key to the handler, so a newer request
 * for the same key replaces the earlier callback. After shutdown, the executor rejects further
 * requests.
 */
package app.thumbnail;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.provider.MediaStore;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class ThumbnailLoader {
    public interface ThumbnailCallback {
        public void onThumbnailLoaded(int key, Bitmap bmp);
    }

    public ContentResolver contentResolver;

    /**
     * Key to latest callback; delivery also locks it so the check and get happen together.
     */
    public Map<Integer, ThumbnailCallback> listeners;

    public Handler handler;

    public Executor executor;

    public ThumbnailLoader(Context context) {
        listeners = Collections.synchronizedMap(new HashMap<Integer, ThumbnailCallback>());
        // Tied to the constructing thread's looper, so that thread needs one and every callback
        // runs there.
        handler = new Handler();
        executor = new ScheduledThreadPoolExecutor(3);
        contentResolver = context.getContentResolver();
    }

    public void shutdown() {
        ((ExecutorService) executor).shutdown();
    }

    public void requestThumbnail(int type, int id, int resId, ThumbnailCallback callback) {
        int key = makeKey(type, id);
        Runnable runnable = new ThumbnailTask(type, id, resId);
        // Stored before queuing so the task can always find it.
        listeners.put(key, callback);
        executor.execute(runnable);
    }

    // Packs the type into the high bits and the id into the low 16 bits.
    public static int makeKey(int type, int id) {
        // For example, type 2 and id 5 give 2 << 16 | 5 = 131077.
        return type << 16 | id;
    }


    class ThumbnailTask implements Runnable {
        public int id;
        public int type;
        public int resId;

        public ThumbnailTask(int type, int id, int resId) {
            this.type = type;
            this.id = id;
            this.resId = resId;
        }

        @Override
        public void run() {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bmp = null;
            try {
                // Type 1 means image and any other value means video; an id of -1 falls back to
                // resId.
                if (type == 1) {
                    bmp = MediaStore.Images.Thumbnails.getThumbnail(contentResolver, id == -1 ? resId : id, MediaStore.Images.Thumbnails.MICRO_KIND, options);
                } else {
                    bmp = MediaStore.Video.Thumbnails.getThumbnail(contentResolver, id == -1 ? resId : id, MediaStore.Video.Thumbnails.MICRO_KIND, options);
                }
            } catch (Exception ex) {

            }
            final int key = makeKey(type, id);
            final Bitmap outputBmp = bmp;
            // A failed or empty decode removes the callback without calling it.
            if (bmp == null) {
                if (listeners.containsKey(key)) {
                    listeners.remove(key);
                }
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ThumbnailCallback callback;
                        synchronized (listeners) {
                            // The entry may already be gone, removed by a failed task for the same
                            // key.
                            if (!listeners.containsKey(key)) {
                                return;
                            }
                            callback = listeners.get(key);
                        }
                        callback.onThumbnailLoaded(key, outputBmp);
                    }
                });
            }
        }
    }
}
