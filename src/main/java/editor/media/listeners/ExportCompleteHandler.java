/*
 * When a capture completes, saves the output bitmap as a JPEG in the activity's external cache
 * directory. It then starts the activity class looked up by name, passing that image path and,
 * when any media are selected, their paths. Both bitmaps are recycled before the launch, and the
 * media activity finishes.
 */
package editor.media.listeners;

import android.content.Intent;
import android.graphics.Bitmap;

import com.aliyun.svideo.editor.MediaActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.util3.FileUtils2;
import app.editor.media.listeners.capture.CaptureCallback;

public class ExportCompleteHandler extends CaptureCallback {
    public final MediaActivity activity;

    public ExportCompleteHandler(MediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCaptureComplete(Bitmap bitmap, Bitmap outputBitmap) {
        MediaActivity mediaActivity = this.activity;
        // The file name is the current time as yyyyMMdd_HHmmss plus .jpg, so two captures within
        // the same second map to the same path.
        mediaActivity.outputFile = new File(mediaActivity.getExternalCacheDir(), new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg");
        FileUtils2.saveBitmap(mediaActivity.outputFile.getAbsolutePath(), outputBitmap);
        try {
            Intent intent = new Intent(mediaActivity, Class.forName("com.cyrano.openbox.activity.PublishActivity"));
            if (mediaActivity.selectedAdapter.getItemCount() > 0) {
                intent.putStringArrayListExtra("medias", mediaActivity.selectedAdapter.getMediaPaths());
            }
            intent.putExtra("outputImage", mediaActivity.outputFile.getAbsolutePath());
            bitmap.recycle();
            outputBitmap.recycle();
            mediaActivity.startActivity(intent);
            mediaActivity.finish();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
