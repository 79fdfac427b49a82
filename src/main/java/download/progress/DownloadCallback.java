/*
 * Base class whose download event hooks all do nothing; ProgressDispatcher calls them, so a
 * subclass overrides only the events it needs.
 */
package download.progress;

import com.liulishuo.filedownloader.BaseDownloadTask;

/**
 * 进度回调
 */

public class DownloadCallback {
    /**
     * percent is computed by the dispatcher as soFar/total×100, truncated, and is 0 when total is
     * 0.
     */
    public void onProgress(int taskId, long current, long total, int percent) {

    }

    public void onSpeedProgress(int taskId, long current, long total, long speed, int percent) {

    }

    public void onError(BaseDownloadTask task, Throwable e) {

    }

    public void onPaused(int taskId, long current, long total, int percent) {

    }

    public void onCompleted(int taskId, String path) {

    }

    public void onRetry(int taskId) {

    }
}
