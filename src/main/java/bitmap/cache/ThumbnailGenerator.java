package bitmap.cache;

import android.graphics.Bitmap;

import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;

/**
 * Fetches frames of a video as thumbnails of a set size; results arrive on the main thread.
 */
public interface ThumbnailGenerator {

    /**
     * The video to take frames from, between startMs and endMs; overlapMs is kept for the
     * multi-source form and ignored with one source.
     */
    void addVideoSource(String path, long startMs, long endMs, long overlapMs);

    /**
     * Thumbnail size, how a frame of another aspect ratio is fitted, and how many thumbnails are
     * kept in memory.
     */
    void setParameters(int width, int height, CropMode cropMode, VideoDisplayMode displayMode, int cacheSize);

    /**
     * Asks for the frames at the given times (ms from the source start), one callback each.
     */
    void requestThumbnails(long[] timesMs, ThumbnailCallback callback);

    void release();

    enum CropMode {
        /**
         * Keeps the middle of the frame.
         */
        Mediate,
        /**
         * Keeps the top (or left) part of the frame.
         */
        TopLeft
    }

    interface ThumbnailCallback {
        /**
         * A frame, or null when none could be read at that time.
         */
        void onFrameFetched(Bitmap bitmap, long timeMs);

        void onError(int errorCode);
    }
}
