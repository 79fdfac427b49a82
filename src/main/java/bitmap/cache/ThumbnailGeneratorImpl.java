/*
 * Reads frames with one MediaMetadataRetriever on a lazily started worker thread and posts each
 * result or error to the main thread. requestThumbnails queues fetch on the worker; fetch reopens
 * the retriever when path has changed, then serves each time from an LruCache keyed by the
 * requested time or reads and fits a new frame. addVideoSource and setParameters set the fields
 * fetch reads. release queues retriever cleanup, then stops the worker, and a later request starts
 * a fresh one.
 */
package bitmap.cache;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;

import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;

/**
 * Reads frames with MediaMetadataRetriever on a worker thread and scales them to the set size:
 * FILL crops the frame to the thumbnail's aspect ratio, SCALE fits it inside with black bars.
 */
public class ThumbnailGeneratorImpl implements ThumbnailGenerator {
    /**
     * Error code for a source that can't be opened.
     */
    public static final int ERROR_SOURCE = -1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private HandlerThread workerThread;
    private Handler worker;
    private MediaMetadataRetriever retriever;
    /**
     * The path the open retriever was created with, compared against path in fetch to spot a
     * changed source.
     */
    private String retrieverPath;
    private String path;
    private long startMs;
    /**
     * Long.MAX_VALUE means no upper clamp on source times.
     */
    private long endMs = Long.MAX_VALUE;
    private int width;
    private int height;
    private CropMode cropMode = CropMode.Mediate;
    private VideoDisplayMode displayMode = VideoDisplayMode.FILL;
    /**
     * Counts entries, not bytes; setParameters replaces it.
     */
    private LruCache<Long, Bitmap> cache = new LruCache<>(8);

    @Override
    public void addVideoSource(String path, long startMs, long endMs, long overlapMs) {
        this.path = path;
        this.startMs = Math.max(0, startMs);
        // An end not after the start means no end, e.g. (1000, 500) keeps endMs at Long.MAX_VALUE.
        this.endMs = endMs > startMs ? endMs : Long.MAX_VALUE;
    }

    @Override
    public void setParameters(int width, int height, CropMode cropMode, VideoDisplayMode displayMode, int cacheSize) {
        this.width = width;
        this.height = height;
        if (cropMode != null) {
            this.cropMode = cropMode;
        }
        if (displayMode != null) {
            this.displayMode = displayMode;
        }
        // A new cache drops all earlier thumbnails; a size of 0 or less becomes 1.
        cache = new LruCache<>(Math.max(1, cacheSize));
    }

    @Override
    public synchronized void requestThumbnails(final long[] timesMs, final ThumbnailCallback callback) {
        if (timesMs == null || callback == null) {
            return;
        }
        // The thread is started on first use and again after release() cleared it.
        if (worker == null) {
            workerThread = new HandlerThread("ThumbnailGenerator");
            workerThread.start();
            worker = new Handler(workerThread.getLooper());
        }
        worker.post(new Runnable() {
            @Override
            public void run() {
                fetch(timesMs, callback);
            }
        });
    }

    private void fetch(long[] timesMs, final ThumbnailCallback callback) {
        // Read once so the retriever check and open below both use the same path.
        String currentPath = path;
        // Cached thumbnails belong to the old source, hence the evict when the path changes.
        if (retriever != null && !TextUtils.equals(currentPath, retrieverPath)) {
            try {
                retriever.release();
            } catch (Exception e) {
                // Already released.
            }
            retriever = null;
            cache.evictAll();
        }
        if (retriever == null) {
            try {
                MediaMetadataRetriever r = new MediaMetadataRetriever();
                r.setDataSource(currentPath);
                retriever = r;
                retrieverPath = currentPath;
            } catch (Exception e) {
                // A source that can't be opened yields one onError and no frame callbacks for this
                // request.
                postError(callback, ERROR_SOURCE);
                return;
            }
        }
        for (final long time : timesMs) {
            Bitmap thumbnail = cache.get(time);
            if (thumbnail == null || thumbnail.isRecycled()) {
                // Times are offsets from startMs, capped at endMs: start 2000, time 500, end 2200
                // gives 2200 ms.
                long sourceMs = Math.min(startMs + Math.max(0, time), endMs);
                Bitmap frame = null;
                try {
                    // getFrameAtTime takes microseconds, and the closest sync frame can lie off
                    // the exact time.
                    frame = retriever.getFrameAtTime(sourceMs * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                } catch (Exception e) {
                    // Reported as a missing frame below.
                }
                thumbnail = frame == null ? null : fit(frame);
                if (thumbnail != null) {
                    // Only real thumbnails are cached, so a missing frame is tried again on the
                    // next request.
                    cache.put(time, thumbnail);
                }
            }
            final Bitmap result = thumbnail;
            // One callback per entry, in array order, carrying the requested time rather than the
            // source time.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFrameFetched(result, time);
                }
            });
        }
    }

    private Bitmap fit(Bitmap frame) {
        // With no size set or a frame already the right size, the frame itself is returned
        // unscaled.
        if (width <= 0 || height <= 0 || (frame.getWidth() == width && frame.getHeight() == height)) {
            return frame;
        }
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Rect src = new Rect(0, 0, frame.getWidth(), frame.getHeight());
        Rect dst = new Rect(0, 0, width, height);
        float frameRatio = (float) frame.getWidth() / frame.getHeight();
        float outRatio = (float) width / height;
        // A 1920×1080 frame into 160×160 gives h = 90, drawn from y 35 to 125 on black.
        if (displayMode == VideoDisplayMode.SCALE) {
            canvas.drawColor(0xFF000000);
            if (frameRatio > outRatio) {
                int h = Math.round(width / frameRatio);
                dst.set(0, (height - h) / 2, width, (height - h) / 2 + h);
            } else {
                int w = Math.round(height * frameRatio);
                dst.set((width - w) / 2, 0, (width - w) / 2 + w, height);
            }
        } else if (frameRatio > outRatio) {
            int w = Math.round(frame.getHeight() * outRatio);
            // Same frame under crop: w = 1080, taken from x 420 in Mediate or x 0 in TopLeft;
            // equal ratios keep the whole frame.
            int left = cropMode == CropMode.Mediate ? (frame.getWidth() - w) / 2 : 0;
            src.set(left, 0, left + w, frame.getHeight());
        } else if (frameRatio < outRatio) {
            int h = Math.round(frame.getWidth() / outRatio);
            int top = cropMode == CropMode.Mediate ? (frame.getHeight() - h) / 2 : 0;
            src.set(0, top, frame.getWidth(), top + h);
        }
        canvas.drawBitmap(frame, src, dst, new Paint(Paint.FILTER_BITMAP_FLAG));
        // The source frame is recycled here; callers only get the new bitmap.
        frame.recycle();
        return out;
    }

    private void postError(final ThumbnailCallback callback, final int code) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(code);
            }
        });
    }

    @Override
    public synchronized void release() {
        if (worker != null) {
            // Queued on the worker so the cleanup runs after fetches already queued and never
            // alongside one.
            worker.post(new Runnable() {
                @Override
                public void run() {
                    if (retriever != null) {
                        try {
                            retriever.release();
                        } catch (Exception e) {
                            // Already released.
                        }
                        retriever = null;
                    }
                    cache.evictAll();
                }
            });
            // quitSafely still runs messages already due, including the cleanup just posted.
            workerThread.quitSafely();
            worker = null;
            workerThread = null;
        }
    }
}
