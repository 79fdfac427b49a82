/*
 * Applies a decoded bitmap as the recorder's lookup on the UI thread, and clears the lookup when
 * decoding failed.
 */
package app.music.clip;

import android.graphics.Bitmap;
import android.text.TextUtils;

import app.tracking.VideoReport;
import app.analytics2.EventLogger;

public class SetLookupTask implements Runnable {

    public final LoadBitmapTask task;
    public final Bitmap decodedBitmap;

    public SetLookupTask(LoadBitmapTask task, Bitmap decodedBitmap) {
        this.task = task;
        this.decodedBitmap = decodedBitmap;
    }

    @Override
    public void run() {
        // A recycled bitmap cannot be drawn, so it is handled like a failed decode.
        if (decodedBitmap == null || decodedBitmap.isRecycled()) {
            // 设置滤镜
            RecordController.getRecorder(task.recordController).setLookup(null);
        } else {
            // The filter click is reported only when recording was requested and a non-empty key
            // was given; the name is read from the controller at this moment.
            if (task.shouldRecord && !TextUtils.isEmpty(task.key)) {
                EventLogger.reportFilterClick(RecordController.getLookupName(task.recordController), 1);
                VideoReport.reportRecordFilter(RecordController.getLookupName(task.recordController));
            }
            // 设置滤镜
            RecordController.getRecorder(task.recordController).setLookup(decodedBitmap);
        }
    }
}
