/*
 * Holds the ordered list of media picked for an import and turns it into export results. Items are
 * added, removed, swapped and replaced by position, with identity given by the pair of id and
 * type. startExport clears the crop params and the count, then hands this picker to a
 * TranscodeTask. The static helpers build params, bump the count and run the export loop. That
 * loop rewrites each matching item's file path to the produced file and reports progress, errors
 * and completion through the callback. cancel and release set the flag the loop checks between
 * items.
 */
package editor.media.listeners;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.aliyun.crop.struct.CropParam;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;

import app.editor.importer.model.MediaItem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the media picked for a video import in order and exports them: each photo is scaled
 * into a JPEG of at most 1080 px, each video is handed on as it is (the SDK's trim/transcode
 * engine is not part of this build); GIFs are passed through untouched.
 */
public class MediaPicker {
    public static final int MAX_IMAGE_SIZE = 1080;

    public interface TranscodeCallback {
        void onExportError(Throwable error, int errorCode);

        void onExportCompleted(List<MediaItem> list);

        void onCancelComplete();

        void onProgress(int progress);
    }

    public Context context;
    /**
     * Selection order; the export reports this same list object after paths are rewritten, and
     * getSelectedMedia returns the field itself.
     */
    public final ArrayList<MediaItem> mediaList = new ArrayList<>();
    public final List<CropParam> cropParams = new ArrayList<>();
    /**
     * Denominator of the progress percentage; startExport zeroes it and increaseTotalCount raises
     * it by one per call.
     */
    public int totalCount;
    public TranscodeCallback callback;
    public TranscodeTask task;
    /**
     * volatile so a value set on one thread is seen by startTranscode running on another.
     */
    public volatile boolean cancelled;

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setExportListener(TranscodeCallback callback) {
        this.callback = callback;
    }

    /**
     * Linear search matching both id and type, so a photo and a video with the same id stay
     * distinct; returns -1 when absent.
     */
    public int indexOf(MediaItem item) {
        for (int i = 0; i < mediaList.size(); i++) {
            MediaItem media = mediaList.get(i);
            if (media.id == item.id && media.type == item.type) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Out-of-range positions are ignored rather than throwing.
     */
    public void updateMedia(int position, MediaItem item) {
        if (position >= 0 && position < mediaList.size()) {
            mediaList.set(position, item);
        }
    }

    public void addMedia(MediaItem item) {
        mediaList.add(item);
    }

    public void removeMedia(MediaItem item) {
        int index = indexOf(item);
        if (index >= 0) {
            mediaList.remove(index);
        }
    }

    public void swap(int from, int to) {
        if (from >= 0 && to >= 0 && from < mediaList.size() && to < mediaList.size()) {
            Collections.swap(mediaList, from, to);
        }
    }

    public int getSelectedCount() {
        return mediaList.size();
    }

    public ArrayList<MediaItem> getSelectedMedia() {
        return mediaList;
    }

    /**
     * Resets per-export state before a new task starts, so params and counts from an earlier run
     * do not carry into it.
     */
    public void startExport(VideoQuality quality, VideoDisplayMode mode) {
        cancelled = false;
        cropParams.clear();
        totalCount = 0;
        task = new TranscodeTask(this, mode, quality);
        task.execute();
    }

    /**
     * Reports onCancelComplete right away, without waiting for the task or loop to stop; release
     * instead drops the callback so nothing more is reported.
     */
    public void cancel() {
        cancelled = true;
        if (task != null) {
            task.cancel(true);
        }
        if (callback != null) {
            callback.onCancelComplete();
        }
    }

    public void release() {
        cancelled = true;
        if (task != null) {
            task.cancel(true);
            task = null;
        }
        callback = null;
    }

    public static List<MediaItem> getMediaList(MediaPicker picker) {
        return picker.mediaList;
    }

    public static List<CropParam> getCropParams(MediaPicker picker) {
        return picker.cropParams;
    }

    public static TranscodeCallback getCallback(MediaPicker picker) {
        return picker.callback;
    }

    public static void increaseTotalCount(MediaPicker picker) {
        picker.totalCount++;
    }

    public static CropParam createVideoCropParam(MediaPicker picker, MediaItem item, VideoDisplayMode mode, VideoQuality quality) {
        CropParam param = picker.newParam(item, mode, quality, ".mp4");
        param.setMediaType(CropParam.MEDIA_TYPE_VIDEO);
        // End time is start plus duration, in whatever unit the item uses for both.
        param.setEndTime(item.startTime + item.duration);
        return param;
    }

    public static CropParam createImageCropParam(MediaPicker picker, MediaItem item, VideoDisplayMode mode, VideoQuality quality) {
        CropParam param = picker.newParam(item, mode, quality, ".jpg");
        param.setMediaType(CropParam.MEDIA_TYPE_IMAGE);
        return param;
    }

    /**
     * Output goes to the external cache dir when available, otherwise the internal cache. The name
     * joins the item id with the current time in milliseconds and the suffix, so repeated exports
     * of the same item get distinct files.
     */
    public final CropParam newParam(MediaItem item, VideoDisplayMode mode, VideoQuality quality, String suffix) {
        CropParam param = new CropParam();
        param.setInputPath(item.filePath);
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        param.setOutputPath(new File(dir, "import_" + item.id + "_" + System.currentTimeMillis() + suffix).getAbsolutePath());
        param.setStartTime(item.startTime);
        param.setScaleMode(mode);
        param.setQuality(quality);
        return param;
    }

    /** Exports the params from index on, one after another, then reports the whole list. */
    public static void startTranscode(MediaPicker picker, int index) {
        // Checks the flag before each item, so a cancel stops at the next boundary and no
        // completion is reported.
        for (int i = index; i < picker.cropParams.size(); i++) {
            if (picker.cancelled) {
                return;
            }
            CropParam param = picker.cropParams.get(i);
            String output;
            try {
                // Photos get a scaled JPEG; videos keep their input path as the output.
                output = param.getMediaType() == CropParam.MEDIA_TYPE_IMAGE ? scaleImage(param) : param.getInputPath();
            } catch (Exception e) {
                if (picker.callback != null) {
                    // Any failure stops the loop after one error report; later params are not
                    // processed.
                    picker.callback.onExportError(e, -100002);
                }
                return;
            }
            // Every item whose path equals the param's input is pointed to the output, so
            // duplicates of one file share the result.
            for (MediaItem item : picker.mediaList) {
                if (param.getInputPath().equals(item.filePath)) {
                    item.filePath = output;
                }
            }
            if (picker.callback != null) {
                // Percentage of totalCount, e.g. the second of four items gives 2 * 100 / 4 = 50;
                // the divisor is at least 1, so a zero count does not divide by zero.
                picker.callback.onProgress((i + 1) * 100 / Math.max(1, picker.totalCount));
            }
        }
        if (picker.callback != null) {
            picker.callback.onExportCompleted(picker.mediaList);
        }
    }

    public static String scaleImage(CropParam param) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(param.getInputPath(), options);
        int sample = 1;
        // Doubles the sample size until the longer side fits, e.g. for 4000 x 3000: 4000 / 2 =
        // 2000 is still too big, while 4000 / 4 = 1000 fits, so sample is 4.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_IMAGE_SIZE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(param.getInputPath(), options);
        // If the bounds pass could not read the file, its size stays negative and sample stays 1;
        // the full decode then returns null and this throws, which startTranscode reports as an
        // export error.
        if (bitmap == null) {
            throw new IllegalArgumentException("cannot decode " + param.getInputPath());
        }
        FileOutputStream out = new FileOutputStream(param.getOutputPath());
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            // Closes the stream and frees the bitmap even when compress throws.
            out.close();
            bitmap.recycle();
        }
        return param.getOutputPath();
    }
}
