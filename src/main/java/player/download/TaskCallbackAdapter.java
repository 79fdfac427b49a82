/*
 * Links a subclass's execute back to its task. A ready source goes to startDownloadFinally, and an
 * error goes to notifyError, which drops it if a stop was requested.
 */
package player.download;

import app.vod.source.model.SourceInfo;

public class TaskCallbackAdapter implements DownloadTask.TaskCallback {
    public final DownloadTask task;

    public TaskCallbackAdapter(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void onDownloadReady(SourceInfo sourceInfo, String downloadMode) {
        DownloadTask.startDownloadFinallyFor(task, sourceInfo, downloadMode);
    }

    @Override
    public void onError(int code, String msg, String url) {
        task.notifyError(code, msg, url);
    }
}
