/*
 * Logs a merge result code through EventLogger when run; only the result is reported, not the
 * controller kept alongside it.
 */
package app.music.clip;

import app.analytics2.EventLogger;

public class ReportResultTask implements Runnable {

    public final RecordController recordController;
    public final int result;

    public ReportResultTask(RecordController recordController, int result) {
        this.recordController = recordController;
        this.result = result;
    }

    @Override
    public void run() {
        EventLogger.reportMergeResult(result);
    }
}
