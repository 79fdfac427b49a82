/*
 * Background task that turns the picker's media list into crop parameters. GIFs are skipped;
 * videos and images get parameters from MediaPicker, and each one added increases the picker's
 * total count. It then starts transcoding from index 0. If no parameters were built, it reports
 * completion directly with the unchanged media list.
 */
package editor.media.listeners;

import android.os.AsyncTask;
import android.util.Log;

import com.aliyun.crop.struct.CropParam;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;

import app.editor.importer.model.MediaItem;

import java.util.Iterator;
import java.util.List;

public class TranscodeTask extends AsyncTask<Void, Long, List<MediaItem>> {
    public final VideoDisplayMode displayMode;
    public final MediaPicker picker;
    public final VideoQuality videoQuality;

    public TranscodeTask(MediaPicker picker, VideoDisplayMode videoDisplayMode, VideoQuality videoQuality) {
        this.picker = picker;
        this.displayMode = videoDisplayMode;
        this.videoQuality = videoQuality;
    }

    @Override
    public List<MediaItem> doInBackground(Void... params) {
        Iterator it = MediaPicker.getMediaList(this.picker).iterator();
        CropParam cropParam = null;
        while (it.hasNext()) {
            MediaItem mediaItem = (MediaItem) it.next();
            if (mediaItem.filePath.endsWith("gif") || mediaItem.filePath.endsWith("GIF")) {
                Log.d("Transcoder", "addTransCode excluded: --.gif");
            } else {
                if (mediaItem.mimeType.startsWith("video")) {
                    cropParam = MediaPicker.createVideoCropParam(this.picker, mediaItem, this.displayMode, this.videoQuality);
                } else if (mediaItem.mimeType.startsWith("image")) {
                    cropParam = MediaPicker.createImageCropParam(this.picker, mediaItem, this.displayMode, this.videoQuality);
                }
                if (cropParam != null) {
                    MediaPicker.getCropParams(this.picker).add(cropParam);
                    MediaPicker.increaseTotalCount(this.picker);
                }
                // Cancellation is checked after each non-GIF item and once more after the loop. It
                // returns null without starting transcoding or calling back.
                if (isCancelled()) {
                    return null;
                }
            }
        }
        if (isCancelled()) {
            return null;
        }
        // Every path returns null, so results reach the caller only through the picker's transcode
        // start or its callback.
        if (MediaPicker.getCropParams(this.picker).size() > 0) {
            MediaPicker.startTranscode(this.picker, 0);
        } else if (MediaPicker.getCallback(this.picker) != null) {
            // This callback fires on the background thread, for example when the list holds only
            // GIFs, so onExportCompleted runs off the UI thread.
            MediaPicker.getCallback(this.picker).onExportCompleted(MediaPicker.getMediaList(this.picker));
        }
        return null;
    }
}
