/*
 * Turns FileDownloader listener events into DownloadCallback calls, sending each event first to
 * every non-null registered callback and then to the manager's default callback. Percent is the
 * truncated ratio times 100, or 0 when the total is 0. connected() records a byte count and a
 * time, which progress() later uses to compute average speed. A pause or a completion ends in
 * onTaskDone, which releases the task and drops the manager's current model. On completion,
 * registered callbacks are reached only through CompletionTasks on AsyncTask's serial executor,
 * while the default callback is called directly.
 */
package download.progress;

import android.os.AsyncTask;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 进度分发器
 */

public class ProgressDispatcher extends FileDownloadListener {
    public DownloadCallback defaultCallback;
    /**
     * A copy-on-write list lets callbacks be added or removed while a dispatch loop is iterating,
     * because each loop walks a snapshot.
     */
    public CopyOnWriteArrayList<DownloadCallback> callbacks;
    /**
     * The byte count and wall-clock time captured in connected() form the baseline for the speed
     * computed in progress().
     */
    public long startBytes;
    public long connectTime;
    public BaseDownloadTask task;
    /**
     * Holds the last speed computed in progress(), in bytes per second.
     */
    public long mSpeed;

    public ProgressDispatcher() {
        // The default callback is read once here, so a later change to the manager's default does
        // not reach this dispatcher.
        defaultCallback = DownloadManager.getInstance().getDefaultCallback();
        callbacks = new CopyOnWriteArrayList<DownloadCallback>();
    }

    /**
     * It releases taskId, then removes whichever model the manager reports as current, looked up
     * without reference to taskId.
     */
    public final void  onTaskDone(int taskId){
        DownloadManager.getInstance().releaseTask(taskId);
        DownloadModel currentModel = DownloadManager.getInstance().getCurrentModel();
        if (currentModel != null) {
            DownloadManager.getInstance().removeModel(currentModel.getTaskId());
        }
    }

    public void notifyRetry(int taskId) {
        for (DownloadCallback ca : callbacks) {
            if (ca != null) {
                ca.onRetry(taskId);
            }
        }
    }

    public void setTask(BaseDownloadTask task) {
        this.task = task;
    }

    public void removeCallback(DownloadCallback callback) {
        if (callback != null && callbacks.contains(callback)) {
            callbacks.remove(callback);
        }
    }

    /**
     * This is shared by paused() and any direct caller; it notifies all callbacks and then tears
     * the task down through onTaskDone.
     */
    public void dispatchPaused(int taskId, long so_far_bytes, long total_bytes) {
        int progress = 0;
        if (total_bytes != 0) {
            // For example, 512 of 2048 bytes gives 0.25 × 100 = 25.
            progress = (int) ((1.0f * so_far_bytes / total_bytes) * 100);
        }
        for (DownloadCallback ca : callbacks) {
            if (ca != null) {
                ca.onPaused(taskId, so_far_bytes, total_bytes, progress);
            }
        }
        if (defaultCallback != null) {
            defaultCallback.onPaused(taskId, so_far_bytes, total_bytes, progress);
        }
        onTaskDone(taskId);
    }

    @Override
    public void completed(BaseDownloadTask task) {
        for (DownloadCallback ca : callbacks) {
            if (ca != null) {
                DownloadModel model = DownloadManager.getInstance().findModel(task.getId());
                if (model != null) {
                    // One CompletionTask per callback is queued on the process-wide serial
                    // executor, so they run one at a time. If no model is found for task.getId(),
                    // registered callbacks receive no completion.
                    new CompletionTask(this, model, task, ca).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                }
            }
        }
        if (defaultCallback != null) {
            defaultCallback.onCompleted(task.getDownloadId(), task.getPath());
        }
        // This runs right after the CompletionTasks are queued, not after they execute.
        onTaskDone(task.getDownloadId());
    }

    @Override
    public void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
        super.connected(task, etag, isContinue, soFarBytes, totalBytes);
        int progress = 0;
        if (totalBytes != 0) {
            progress = (int) ((1.0f * soFarBytes / totalBytes) * 100);
        }
        for (DownloadCallback ca : callbacks) {
            if (ca != null) {
                ca.onProgress(task.getDownloadId(), soFarBytes, totalBytes, progress);
            }
        }
        if (defaultCallback != null) {
            defaultCallback.onProgress(task.getDownloadId(), soFarBytes, totalBytes, progress);
        }
        // These are reset on every connect, including a resumed one, so speed covers only bytes
        // fetched since this connection.
        startBytes = soFarBytes;
        connectTime = System.currentTimeMillis();
    }


    @Override
    public void blockComplete(BaseDownloadTask task) {

    }

    @Override
    public void error(BaseDownloadTask task, Throwable throwable) {
        task.getLargeFileTotalBytes();
        task.getLargeFileSoFarBytes();
        for (DownloadCallback ca : callbacks) {
            if (ca != null) {
                ca.onError(task, throwable);
            }
        }
        if (defaultCallback != null) {
            defaultCallback.onError(task, throwable);
        }
    }

    @Override
    public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        dispatchPaused(task.getDownloadId(), soFarBytes, totalBytes);
    }

    @Override
    public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        int progress = 0;
        if (totalBytes != 0) {
            progress = (int) ((1.0f * soFarBytes / totalBytes) * 100);
        }
        for (DownloadCallback ca : callbacks) {
            if (ca != null) {
                ca.onProgress(task.getDownloadId(), soFarBytes, totalBytes, progress);
            }
        }
        if (defaultCallback != null) {
            defaultCallback.onProgress(task.getDownloadId(), soFarBytes, totalBytes, progress);
        }
    }

    @Override
    public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        int progress = 0;
        if (totalBytes != 0) {
            progress = (int) ((1.0f * soFarBytes / totalBytes) * 100);
        }
        long currentTime = System.currentTimeMillis();
        // Whole seconds, truncated. An elapsed time under one second is clamped to 1, which avoids
        // division by zero and makes speed equal all bytes since connect.
        long durSec = (currentTime - connectTime) / 1000;
        if (durSec == 0) durSec += 1;
        long durBytes = soFarBytes - startBytes;
        // For example, a connect at 1000 bytes and a report of 6000 bytes after 2500 ms give
        // durSec 2 and speed 5000/2 = 2500 bytes/s.
        long speed = durBytes / durSec;
        for (DownloadCallback ca : callbacks) {
            if (ca != null) {
                ca.onSpeedProgress(task.getDownloadId(), soFarBytes, totalBytes, speed, progress);
            }
        }
        mSpeed = speed;
        if (defaultCallback != null) {
            defaultCallback.onSpeedProgress(task.getDownloadId(), soFarBytes, totalBytes, speed, progress);
        }
    }

    public void addCallback(DownloadCallback callback) {
        // Null and already-registered callbacks are ignored, so each callback receives each event
        // at most once.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }


    @Override
    public void warn(BaseDownloadTask task) {

    }


}
