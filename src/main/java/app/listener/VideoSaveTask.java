/*
 * Copies the published video into the public DCIM Camera folder under a name made from the current
 * time. It then adds a MediaStore video row with the title, dates, size, and the duration and
 * dimensions when they are known. Finally it broadcasts a media scan for the file. Any exception
 * along the way deletes the copy.
 */
package app.listener;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.cyrano.openbox.activity.PublishActivity;

import app.file.async.FileUtils2;
import app.session.SessionState;

import java.io.File;

public class VideoSaveTask implements Runnable {

    public final PublishActivity publishActivity;

    public VideoSaveTask(PublishActivity publishActivity) {
        this.publishActivity = publishActivity;
    }

    @Override
    public void run() {
        long timeMillis = System.currentTimeMillis();
        File file = new File(PublishActivity.getVideoPath(publishActivity));
        // The file name is only the millisecond timestamp, with no extension.
        File desFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                + "/Camera/" + timeMillis + "");

        try {
            FileUtils2.copyFile(file, desFile.getAbsoluteFile());
            // gallery
            ContentValues mediaValues = new ContentValues();
            mediaValues.put(MediaStore.Video.Media.TITLE, desFile.getName());
            mediaValues.put(MediaStore.Video.Media.DISPLAY_NAME, desFile.getName());
            // One timestamp is used for the name and for every date column, so they all agree.
            mediaValues.put(MediaStore.Video.Media.DATE_MODIFIED, timeMillis);
            mediaValues.put(MediaStore.Video.Media.DATE_ADDED, timeMillis);
            mediaValues.put(MediaStore.Video.Media.DATA, desFile.getAbsolutePath());
            // The size is read from the copy after copyFile returns, so it reflects the written
            // bytes.
            mediaValues.put(MediaStore.Video.Media.SIZE, desFile.length());
            mediaValues.put(MediaStore.Video.Media.DATE_TAKEN, timeMillis);
            // Duration, width and height are written only when positive, which leaves unknown
            // values out of the row.
            if (PublishActivity.getVideoInfo(publishActivity).getDuration() > 0) {
                mediaValues.put(MediaStore.Video.Media.DURATION, PublishActivity.getVideoInfo(publishActivity).getDuration());
            }

            // Dimensions are added only above API level 16.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                if (PublishActivity.getVideoInfo(publishActivity).getWidth() > 0 && PublishActivity.getVideoInfo(publishActivity).getHeight() > 0) {
                    mediaValues.put(MediaStore.Video.Media.WIDTH, PublishActivity.getVideoInfo(publishActivity).getWidth());
                    mediaValues.put(MediaStore.Video.Media.HEIGHT, PublishActivity.getVideoInfo(publishActivity).getHeight());
                }
            }
            mediaValues.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            SessionState.getAppContext().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaValues);
            // The scan broadcast asks the system media scanner to index the new file as well.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(desFile);
            mediaScanIntent.setData(contentUri);
            publishActivity.sendBroadcast(mediaScanIntent);
        } catch (Exception e) {
            e.printStackTrace();
            FileUtils2.delete(desFile);
        }
    }
}
