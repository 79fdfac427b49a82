/*
 * A Task that renders an edited clip to outputPath. The constructor takes the input file from the
 * draft if there is one, otherwise from the clip, and copies the clip's volumes and optional
 * filter thumbnail path. process creates a VideoExporter, posts VideoEditConfigRunnable to the UI
 * thread to configure and start it, then blocks its worker thread on resultLock until
 * ExportProgressListener sets mResult. On success it reads the output's metadata back into
 * videoInfo, logs stats and returns a map with "path", "videoInfo" and "costTime". On failure it
 * posts a toast and returns error -1.
 */
package app.video.upload2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import app.pool.task.TaskDispatcher;
import app.session.SessionState;
import app.media2.MediaClip;
import app.media2.VideoDraft;
import app.filter.FilterItem;
import app.filter.FilterManager;
import app.analytics2.EditStats;
import app.analytics2.EventLogger;
import d.x.a.task.Task;
import d.x.a.task.TaskResult;
import media.export.VideoExporter;
import app.media.meta.VideoMetadata;

import java.io.File;
import java.util.HashMap;

public class VideoExportTask extends Task {
    public VideoDraft audioSource;
    public String coverPath;
    public VideoExporter editor;
    /**
     * In milliseconds; a value of zero or below means the clip's full duration, as read in
     * VideoEditConfigRunnable.
     */
    public long endTime;
    /**
     * Set by ExportProgressListener.onStart and reported as 1 or 0 in the publish stats.
     */
    public boolean flipped;
    public String inputPath;
    /**
     * Guards assignment of editor, which is created on the worker thread and used on the UI
     * thread.
     */
    public Object mLock = new Object();
    public float musicVolume = 1.0f;
    /**
     * -1 while pending, 0 on success, 1 on stop or error; volatile because the listener writes it
     * and the worker loop reads it.
     */
    public volatile int mResult;
    public String outputPath;
    /**
     * Monitor for the wait in process and the notifyAll in ExportProgressListener.
     */
    public Object resultLock = new Object();
    /**
     * In milliseconds; zero or below means start from 0.
     */
    public long startTime;
    public MediaClip videoInfo;
    public float volume = 1.0f;

    public VideoExportTask(MediaClip mediaClip, VideoDraft draft, String outputPath, long startTime, long endTime) {
        this.videoInfo = mediaClip;
        this.audioSource = draft;
        this.outputPath = outputPath;
        this.startTime = startTime;
        this.endTime = endTime;
        // mediaClip must be non-null here. draft may be null, and then the clip's own file is
        // the input.
        this.volume = mediaClip.getVolume();
        this.musicVolume = mediaClip.getMusicVolume();
        if (draft != null) {
            this.inputPath = draft.getVideoFilePath();
        } else {
            this.inputPath = mediaClip.getPath();
        }
        // The matched filter's thumbnail path is later decoded into the lookup bitmap; if no
        // filter matches, coverPath stays null and no lookup is applied.
        FilterItem filterItem = FilterManager.getInstance().findFilter(mediaClip.getTransitionId());
        if (filterItem != null) {
            this.coverPath = filterItem.thumb;
        }
    }

    public final void notifyStatus(int status) {
        TaskDispatcher.post(TaskDispatcher.THREAD_UI, new ExportResultReporter(this, status));
    }

    public TaskResult process(Object input) {
        Bitmap bitmap;
        EditStats.reportPublishMergeReq();
        long currentTimeMillis = System.currentTimeMillis();
        // Reset before the exporter is started, so a value left from an earlier run cannot end the
        // wait at once.
        this.mResult = -1;
        synchronized (this.mLock) {
            this.editor = new VideoExporter(SessionState.getAppContext());
        }
        if (!TextUtils.isEmpty(this.coverPath)) {
            // Decoding happens here on the worker thread, not on the UI thread that receives the
            // bitmap.
            bitmap = BitmapFactory.decodeFile(this.coverPath);
        } else {
            bitmap = null;
        }
        notifyStatus(0);
        TaskDispatcher.post(TaskDispatcher.THREAD_UI, new VideoEditConfigRunnable(this, bitmap));
        // Block until the exporter callback reports success (0) or failure (1).
        while (this.mResult == -1) {
            try {
                Thread.sleep(200);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Checking mResult under the lock before waiting means a notifyAll that already fired
            // is not missed; the outer loop re-checks after any wakeup.
            synchronized (this.resultLock) {
                if (this.mResult > -1) {
                    break;
                }
                try {
                    this.resultLock.wait();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Translates the listener's 0 and 1 into the reporter's 1 (success) and 2 (failure).
        notifyStatus(this.mResult == 0 ? 1 : 2);
        if (this.mResult == 0) {
            VideoMetadata videoMetadata = new VideoMetadata(this.outputPath);
            this.videoInfo.setWidth(videoMetadata.getWidth());
            this.videoInfo.setHeight(videoMetadata.getHeight());
            this.videoInfo.setDuration(videoMetadata.getDuration());
            File file = new File(this.outputPath);
            this.videoInfo.setSize(file.length());
            // Truncating megabytes: 5,767,168 bytes is 5.5 MB and logs as 5.
            int sizeInMb = (int) ((((float) file.length()) / 1024.0f) / 1024.0f);
            long costTime = System.currentTimeMillis() - currentTimeMillis;
            EventLogger.reportVideoInfo(this.videoInfo, this.videoInfo.getDuration(), sizeInMb, costTime);
            EditStats.reportPublishTask(this.flipped ? 1 : 0, this.videoInfo, costTime);
            // Switched to the output only after logging, so a following SaveToGalleryTask copies
            // the exported file rather than the source.
            this.videoInfo.setPath(this.outputPath);
            HashMap hashMap = new HashMap();
            hashMap.put("path", this.outputPath);
            hashMap.put("videoInfo", this.videoInfo);
            hashMap.put("costTime", Long.valueOf(costTime));
            return createSuccessResult(hashMap);
        }
        TaskDispatcher.post(TaskDispatcher.THREAD_UI, new ExportFailToastRunnable(this));
        return createErrorResult(-1, "");
    }

    public int getPriority() {
        // Higher than the base Task default of 0.
        return 4;
    }
}
