/*
 * Posted to the UI thread by VideoExportTask to log an export status: 0 when starting, 1 on
 * success, 2 on failure.
 */
package app.video.upload2;

import app.analytics2.EventLogger;

public class ExportResultReporter implements Runnable {
    public final VideoExportTask exportTask;
    public final int result;

    public ExportResultReporter(VideoExportTask videoExportTask, int result) {
        this.exportTask = videoExportTask;
        this.result = result;
    }

    public void run() {
        EventLogger.reportEffectMergeResult(this.result);
    }
}
