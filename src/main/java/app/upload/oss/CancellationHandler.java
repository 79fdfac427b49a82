/*
 * Per-upload holder of a cancel flag and the OSS task currently running; both are volatile so that
 * other threads see updates.
 */
package app.upload.oss;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;

public class CancellationHandler {

    public volatile boolean isCancelled;

    public volatile OSSAsyncTask task;

    /**
     * Replaced at every OSS step, so only the latest task is held.
     */
    public void setTask(OSSAsyncTask task) {
        this.task = task;
    }

    public boolean isCancelled() {
        return isCancelled;
    }
}
