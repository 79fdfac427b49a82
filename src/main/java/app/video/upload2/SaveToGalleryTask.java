/*
 * Works as a chain step after an export: it expects a successful TaskResult whose payload is a
 * HashMap holding a MediaClip under "videoInfo". It copies that clip's file into the camera
 * directory and inserts a MediaStore video row so the gallery lists the copy. On success it
 * reports size and timing, posts a toast and hands the same map on unchanged. Any failure returns
 * error -1, which stops a ChainTask.
 */
package app.video.upload2;

import android.content.ContentValues;
import android.os.Build;
import android.provider.MediaStore;

import app.pool.task.TaskDispatcher;
import app.session.SessionState;
import app.file.async.FileUtils2;
import app.media2.MediaClip;
import app.cache.CacheDirs;
import app.analytics2.EditStats;
import d.x.a.task.Task;
import d.x.a.task.TaskResult;

import java.io.File;
import java.util.HashMap;

public class SaveToGalleryTask extends Task {
    public TaskResult process(Object input) throws Exception {
        // Null or a foreign input type ends up here, because instanceof is false for null.
        if (!(input instanceof TaskResult)) {
            return createErrorResult(-1, "");
        }
        TaskResult taskResult = (TaskResult) input;
        if (!taskResult.isSuccess() || !(taskResult.getResult() instanceof HashMap)) {
            return createErrorResult(-1, "");
        }
        HashMap hashMap = (HashMap) taskResult.getResult();
        EditStats.reportGrallySaveReq();
        long currentTimeMillis = System.currentTimeMillis();
        // The map must hold a MediaClip under "videoInfo". A missing key throws at the next File
        // call, before the try, and Task.execute then returns null.
        MediaClip mediaClip = (MediaClip) hashMap.get("videoInfo");
        long savedTime = System.currentTimeMillis();
        File file = new File(mediaClip.getPath());
        // The directory string is used as a prefix with no separator added, and the name is the
        // current millisecond count plus ".mp4", so two saves collide only within the same
        // millisecond.
        File targetFile = new File(CacheDirs.getCameraDir() + System.currentTimeMillis() + ".mp4");
        try {
            FileUtils2.copyFile(file, targetFile.getAbsoluteFile());
            ContentValues contentValues = new ContentValues();
            contentValues.put("title", targetFile.getName());
            contentValues.put("_display_name", targetFile.getName());
            contentValues.put("date_modified", Long.valueOf(savedTime));
            contentValues.put("date_added", Long.valueOf(savedTime));
            contentValues.put("_data", targetFile.getAbsolutePath());
            // Read after the copy, so this is the copied file's length.
            contentValues.put("_size", Long.valueOf(targetFile.length()));
            contentValues.put("datetaken", Long.valueOf(savedTime));
            if (mediaClip.getDuration() > 0) {
                contentValues.put("duration", Long.valueOf(mediaClip.getDuration()));
            }
            // Dimensions are written only above Jelly Bean and only when both are positive; zero
            // or unknown sizes are left out of the row.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && mediaClip.getWidth() > 0 && mediaClip.getHeight() > 0) {
                contentValues.put("width", Integer.valueOf(mediaClip.getWidth()));
                contentValues.put("height", Integer.valueOf(mediaClip.getHeight()));
            }
            contentValues.put("mime_type", "video/mp4");
            SessionState.getAppContext().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
            long costTime = System.currentTimeMillis() - currentTimeMillis;
            // Reports the source file's length and the milliseconds since process began, including
            // the copy and the insert.
            EditStats.reportGrallySave(file.length(), costTime);
            TaskDispatcher.post(TaskDispatcher.THREAD_UI, new SaveSuccessToastRunnable(this));
            return createSuccessResult(hashMap);
        } catch (Exception e) {
            e.printStackTrace();
            // Deleting the target on any failure leaves no partial copy behind in the camera
            // directory.
            FileUtils2.delete(targetFile);
            return createErrorResult(-1, "");
        }
    }
}
