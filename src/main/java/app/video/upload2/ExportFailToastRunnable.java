package app.video.upload2;

import android.widget.Toast;

import app.session.SessionState;

/**
 * Shown on the UI thread after a failed export.
 */
public class ExportFailToastRunnable implements Runnable {
    public final VideoExportTask exportTask;

    public ExportFailToastRunnable(VideoExportTask videoExportTask) {
        this.exportTask = videoExportTask;
    }

    public void run() {
        Toast.makeText(SessionState.getAppContext(), "视频合成失败", Toast.LENGTH_SHORT).show();
    }
}
