/*
 * Runs on the UI thread, posted by VideoExportTask.process, and pushes the task's fields into its
 * VideoExporter: size limits, rotation, source and output paths, audio, volumes, optional lookup
 * bitmap, time range and music track. It then attaches an ExportProgressListener and starts the
 * export; that listener's callbacks release the worker thread waiting in process.
 */
package app.video.upload2;

import android.graphics.Bitmap;
import android.text.TextUtils;

import app.cache.CachePathUtil;

public class VideoEditConfigRunnable implements Runnable {
    public final VideoExportTask exportTask;
    public final Bitmap lookupBitmap;

    public VideoEditConfigRunnable(VideoExportTask videoExportTask, Bitmap bitmap) {
        this.exportTask = videoExportTask;
        this.lookupBitmap = bitmap;
    }

    public void run() {
        if (this.exportTask.videoInfo != null) {
            // Caps the output at 720 by 1280.
            this.exportTask.editor.setMaxSize(720, 1280);
        }
        if (!TextUtils.isEmpty(this.exportTask.videoInfo.getFallbackPath())) {
            // A non-empty fallback path forces the output to exactly 720 by 1280 instead of only
            // capping it.
            this.exportTask.editor.setConstantSize(720, 1280);
        }
        this.exportTask.editor.setRotate(this.exportTask.videoInfo.getRotate());
        this.exportTask.editor.setBitrate(4000);
        this.exportTask.editor.setSourcePath(this.exportTask.inputPath);
        this.exportTask.editor.setOutputPath(this.exportTask.outputPath);
        if (this.exportTask.videoInfo != null) {
            this.exportTask.editor.setKeepOriginalAudio(this.exportTask.videoInfo.isSelected());
            this.exportTask.editor.setAudioPath(this.exportTask.videoInfo.getFallbackPath());
        }
        this.exportTask.editor.setVolume(this.exportTask.volume);
        this.exportTask.editor.setMusicVolume(this.exportTask.musicVolume);
        // The bitmap is the filter thumbnail decoded in process; it is skipped when absent or
        // already recycled.
        if (!(this.lookupBitmap == null || this.lookupBitmap.isRecycled())) {
            this.exportTask.editor.setLookup(this.lookupBitmap);
        }
        long start = this.exportTask.startTime > 0 ? this.exportTask.startTime : 0;
        long end = this.exportTask.endTime > 0 ? this.exportTask.endTime : this.exportTask.videoInfo.getDuration();
        // Example with a 10000 ms clip: startTime 0 and endTime 4000 give start 0, end 4000 and
        // clipDuration 4000. endTime 0 gives end 10000 and clipDuration 10000.
        long clipDuration = end - start;
        // Times are in milliseconds; the exporter takes microseconds, and an untrimmed end means "to the end".
        this.exportTask.editor.setTimeRange(start * 1000, end == this.exportTask.videoInfo.getDuration() ? Long.MAX_VALUE : end * 1000);
        // Music source by priority: the draft's material path if a draft exists, otherwise the
        // clip's sticker path, otherwise null, in which case no music clip is set.
        String musicPath = this.exportTask.audioSource != null ? CachePathUtil.resolveMaterialPath(this.exportTask.audioSource) : this.exportTask.videoInfo != null ? CachePathUtil.resolveStickerPath(this.exportTask.videoInfo) : null;
        if (!TextUtils.isEmpty(musicPath)) {
            // The music track is given the same length as the exported range.
            this.exportTask.editor.setMusicClip(musicPath, 0, 0, clipDuration);
        }
        // The listener must be attached before startExport, or no callback would set mResult and
        // process would never finish waiting.
        this.exportTask.editor.setListener(new ExportProgressListener(this));
        this.exportTask.editor.startExport();
    }
}
