/*
 * Receives MediaPicker transcode callbacks for MediaActivity. Errors and cancels are posted to the
 * UI thread as ErrorToastRunnable and EnableButtonRunnable. Progress goes to the activity's
 * waitDialog. Completion dismisses that dialog and hands the media list to EditorLauncher.
 */
package editor.media.listeners;

import com.aliyun.svideo.editor.MediaActivity;

import app.util3.LogUtils2;
import app.editor.media.data.EditorLauncher;
import app.editor.importer.model.MediaItem;

import java.util.ArrayList;
import java.util.List;

public class ExportProgressListener implements MediaPicker.TranscodeCallback {
    public final MediaActivity activity;

    public ExportProgressListener(MediaActivity mediaActivity) {
        this.activity = mediaActivity;
    }

    @Override
    public void onExportError(Throwable error, int errorCode) {
        this.activity.runOnUiThread(new ErrorToastRunnable(this, errorCode));
    }

    @Override
    public void onExportCompleted(List<MediaItem> list) {
        // Unlike the error and cancel paths, this method does not use runOnUiThread, so it runs on
        // whatever thread invokes the callback.
        MediaActivity mediaActivity = this.activity;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("ONCOMPLETED, dialog : ");
        // Logs true when waitDialog is null.
        stringBuilder.append(mediaActivity.waitDialog == null);
        LogUtils2.debug(stringBuilder.toString());
        if (mediaActivity.waitDialog != null) {
            mediaActivity.waitDialog.dismiss();
        }
        // The list is cast to a raw ArrayList, so any other List implementation passed here would
        // throw ClassCastException.
        EditorLauncher.launch(mediaActivity, mediaActivity.editConfig, (ArrayList) list);
    }

    @Override
    public void onCancelComplete() {
        this.activity.runOnUiThread(new EnableButtonRunnable(this));
    }

    @Override
    public void onProgress(int progress) {
        // Progress is applied only while waitDialog is non-null; otherwise updates are dropped.
        if (this.activity.waitDialog != null) {
            this.activity.waitDialog.setProgress(progress);
        }
    }
}
