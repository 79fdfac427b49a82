package editor.media.listeners;

import com.aliyun.svideo.editor.MediaActivity;

import app.util3.LogUtils2;
import app.editor.media.data.EditorLauncher;
import app.editor.media.data.MediaItem;

import java.util.ArrayList;
import java.util.List;

public class ExportProgressListener implements MediaTranscoder.TranscodeCallback {
    public final MediaActivity activity;

    public ExportProgressListener(MediaActivity mediaActivity) {
        this.activity = mediaActivity;
    }

    @Override
    public void onExportError(Throwable error, int errorCode) {
        // Errors are posted to the UI thread before any view is touched.
        this.activity.runOnUiThread(new ErrorToastRunnable(this, errorCode));
    }

    @Override
    public void onExportCompleted(List<MediaItem> list) {
        MediaActivity mediaActivity = this.activity;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("ONCOMPLETED, dialog : ");
        // Logs true when a(...) returns null.
        stringBuilder.append(MediaActivity.a(mediaActivity) == null);
        LogUtils2.debug(stringBuilder.toString());
        if (MediaActivity.a(mediaActivity) != null) {
            MediaActivity.a(mediaActivity).dismiss();
        }
        // The raw cast requires the list to be an ArrayList; any other List type throws
        // ClassCastException here.
        EditorLauncher.launch(mediaActivity, MediaActivity.b(mediaActivity), (ArrayList) list);
    }

    @Override
    public void onCancelComplete() {
        this.activity.runOnUiThread(new EnableButtonRunnable(this));
    }

    @Override
    public void onProgress(int progress) {
        // Progress is applied only while a(...) returns non-null; otherwise updates are dropped.
        if (MediaActivity.a(this.activity) != null) {
            MediaActivity.a(this.activity).setProgress(progress);
        }
    }
}
