/*
 * Receives download and prepare events from the manager's tasks and callbacks. When the manager
 * has storage, it records the item's new status there, then forwards the event to each registered
 * listener. onProgress also checks free storage at most once every 2000 ms and stops all tasks
 * when storage is low.
 */
package app.download;

import com.alivc.player.AliyunErrorCode;
import com.alivc.player.VcPlayerLog;

import player.download.DownloadHelper;
import player.download.DownloadTask;

import java.util.Date;
import java.util.List;

public class ListenerDispatcher implements DownloadListener {

    public final DownloadManager manager;

    public ListenerDispatcher(DownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public void onStart(DownloadInfo itemInfo) {
        VcPlayerLog.d(DownloadManager.TAG, "innerDownloadListener onStart , vid = " +
            itemInfo.getVid());
        // Status is set before saving, so the stored record reads Start by the time listeners hear
        // of it.
        itemInfo.setStatus(DownloadInfo.DownloadStatus.Start);
        if (manager.getStorage() != null) {
            manager.getStorage().save(itemInfo);
        }

        List<DownloadListener> listeners = manager.getListeners();
        for (DownloadListener listener : listeners) {
            listener.onStart(itemInfo);
        }
    }

    @Override
    public void onWait(final DownloadInfo itemInfo) {
        VcPlayerLog.d(DownloadManager.TAG, "innerDownloadListener onWait , vid = " +
            itemInfo.getVid());
        itemInfo.setStatus(DownloadInfo.DownloadStatus.Wait);
        if (manager.getStorage() != null) {
            manager.getStorage().save(itemInfo);
        }

        List<DownloadListener> listeners = manager.getListeners();
        for (DownloadListener listener : listeners) {
            listener.onWait(itemInfo);
        }
    }

    @Override
    public void onStop(DownloadInfo itemInfo) {
        VcPlayerLog.d(DownloadManager.TAG, "innerDownloadListener onStop , vid = " + itemInfo
            .getVid());
        // Stop is saved and forwarded only while the manager still holds a task for this media; a
        // stop for an item removed from the manager is dropped.
        DownloadTask task = manager.findTaskFor(itemInfo);
        if (task != null) {
            itemInfo.setStatus(DownloadInfo.DownloadStatus.Stop);
            if (manager.getStorage() != null) {
                manager.getStorage().save(itemInfo);
            }

            List<DownloadListener> listeners = manager.getListeners();
            for (DownloadListener listener : listeners) {
                listener.onStop(itemInfo);
            }
        }
    }

    @Override
    public void onCompletion(DownloadInfo itemInfo) {
        VcPlayerLog.d(DownloadManager.TAG, "innerDownloadListener onCompletion , vid = " +
            itemInfo
            .getVid());
        itemInfo.setStatus(DownloadInfo.DownloadStatus.Complete);
        if (manager.getStorage() != null) {
            manager.getStorage().save(itemInfo);
        }

        List<DownloadListener> listeners = manager.getListeners();
        for (DownloadListener listener : listeners) {
            listener.onCompletion(itemInfo);
        }
    }

    @Override
    public void onPrepared(List<DownloadInfo> itemInfos) {
        VcPlayerLog.d(DownloadManager.TAG, "innerDownloadListener onPrepared infos.size = " +
            itemInfos.size());
        List<DownloadListener> listeners = manager.getListeners();
        for (DownloadListener listener : listeners) {
            listener.onPrepared(itemInfos);
        }
    }

    @Override
    public void onProgress(DownloadInfo itemInfo, int percent) {
        VcPlayerLog.d(DownloadManager.TAG, "innerDownloadListener onProgress (" + percent + "), " +
            "vid = " + itemInfo.getVid());

        List<DownloadListener> listeners = manager.getListeners();
        for (DownloadListener listener : listeners) {
            listener.onProgress(itemInfo, percent);
        }
        // Storage check throttle: with the last check at 10000 ms, a progress event at 11500 skips
        // it, while one at 12001 runs it and moves the mark to 12001. The mark is shared by all
        // tasks.
        if (manager.getLastProgressTime() == 0L || new Date().getTime() - manager
            .getLastProgressTime() > 2000L) {

        	//  检查存储空间是否足够
        	
            if (DownloadHelper.isStorageLow(manager.getContext())) {
                // Low storage stops every task, not only this one, and reports NO_SPACE straight
                // to listeners, bypassing onError, so no Error status is saved.
                List<DownloadTask> downloadTasks = manager.getDownloadTasks();
                for (DownloadTask task : downloadTasks) {
                    task.stopDownloadMedia();
                }

                for (DownloadListener listener : listeners) {
                    listener.onError(itemInfo, AliyunErrorCode.ALIVC_ERR_DONWLOAD_NO_SPACE.getCode
                        (), AliyunErrorCode.ALIVC_ERR_DONWLOAD_NO_SPACE.getDescription(manager
                        .getContext()), "");
                }
            }

            // The mark moves whenever the check runs, whether or not storage was low.
            manager.setLastProgressTime(new Date().getTime());
        }
    }

    @Override
    public void onM3u8IndexUpdate(DownloadInfo itemInfo, int index) {
        // The index argument is only logged; the item, which carries its own m3u8 index, is saved
        // and listeners are not told.
        VcPlayerLog.d(DownloadManager.TAG, "innerDownloadListener onM3u8IndexUpdate, vid = " +
            itemInfo.getVid() + ", index = " + index + " , info.index = " + itemInfo.getM3u8Index());
        if (manager.getStorage() != null) {
            manager.getStorage().save(itemInfo);
        }

    }

    @Override
    public void onError(DownloadInfo itemInfo, int errorCode, String errorMsg,  String requestId) {
        VcPlayerLog.d(DownloadManager.TAG, "innerDownloadListener onError (" + errorCode + "," +
            errorMsg + ",), vid = " + itemInfo.getVid());

        // ALREADY_ADDED leaves status and storage untouched, so rejecting a duplicate does not
        // mark that media's record as Error; the error still reaches listeners.
        if (errorCode != AliyunErrorCode.ALIVC_ERR_DOWNLOAD_ALREADY_ADDED.getCode()) {
            itemInfo.setStatus(DownloadInfo.DownloadStatus.Error);
            if (manager.getStorage() != null) {
                manager.getStorage().save(itemInfo);
            }
        }

        List<DownloadListener> listeners = manager.getListeners();
        for (DownloadListener listener : listeners) {
            listener.onError(itemInfo, errorCode, errorMsg, requestId);
        }
    }
}
