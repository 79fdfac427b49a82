/*
 * Coordinates media downloads through one shared manager instance. setDownloadConfig validates and
 * creates the save directory, opens a DownloadStorage there and starts a fixed thread pool.
 * prepareDownloadMedia builds a PlayerBase for a request and prepares it asynchronously, and
 * PrepareCallback passes the resulting items or the failure into innerListener. addDownload turns
 * each distinct item into a DownloadTask, and startDownload re-checks config, task, free space and
 * status before starting it. Tasks and the prepare callback report to innerListener, a
 * ListenerDispatcher that saves status and forwards events to the registered listeners.
 */
package app.download;

import android.content.Context;
import android.text.TextUtils;

import com.alivc.player.AliyunErrorCode;
import com.alivc.player.TBMPlayer;
import com.alivc.player.VcPlayerLog;
import com.aliyun.clientinforeport.AlivcEventPublicParam;

import player.download.DownloadHelper;
import player.download.DownloadStorage;
import player.download.DownloadTask;
import player.download.PlayerBase;
import app.player.model.PlayRequest;
import app.report.event.DownloadEventReporter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class DownloadManager {

    public static final String TAG = "e";

    /**
     * Created at most once by getInstance under the class lock; volatile so that a thread reading
     * it without the lock sees a fully built manager.
     */
    public static volatile DownloadManager downloadManager = null;
    public List<DownloadListener> listeners = new ArrayList<>();
    /**
     * Last config accepted by setDownloadConfig; startDownload re-applies it on each call and
     * fails with an invalid save path while it is null.
     */
    public DownloadConfig config;
    public String saveDir;
    public SourceFactory sourceFactory = null;
    public VidStsFactory vidStsFactory = null;
    public UrlFactory urlFactory = null;
    public ThreadPoolExecutor mThreadPool;
    /**
     * One task per media, matched by DownloadTask.isSameMedia; ListenerDispatcher stops all of
     * them when storage runs low.
     */
    public List<DownloadTask> downloadTasks = new ArrayList<>();
    public Context mContext;
    /**
     * A single timestamp for all tasks, so the storage check in ListenerDispatcher.onProgress runs
     * at most once per 2000 ms across every download; 0 means no check has run yet.
     */
    public long lastProgressTime = 0L;
    /**
     * Within this class it is written only when setDownloadConfig rejects a config, and
     * startDownload refuses to start while it is not success.
     */
    public AliyunErrorCode lastErrorCode = AliyunErrorCode.ALIVC_SUCCESS;
    public AlivcEventPublicParam eventParams;
    public DownloadStorage storage;
    public DownloadListener innerListener = new ListenerDispatcher(this);
    public String encryptFilePath;

    public SourceFactory getSourceFactory() {
        return sourceFactory;
    }

    public ThreadPoolExecutor getThreadPool() {
        return mThreadPool;
    }

    public String getSaveDir() {
        return saveDir;
    }

    public VidStsFactory getVidStsFactory() {
        return vidStsFactory;
    }

    DownloadStorage getStorage() {
        return storage;
    }

    List<DownloadTask> getDownloadTasks() {
        return downloadTasks;
    }

    Context getContext() {
        return mContext;
    }

   public UrlFactory getUrlFactory() {
        return urlFactory;
    }

    public DownloadManager(Context context) {
        this.mContext = context.getApplicationContext();
    }

    /**
     * Double-checked locking: later calls take the unsynchronized read, and the second check
     * inside the lock stops two threads that both saw null from creating two managers. A context
     * passed after the first call is ignored.
     */
    public static DownloadManager getInstance(Context context) {
        if (downloadManager == null) {
            synchronized (DownloadManager.class) {
                if (downloadManager == null) {
                    downloadManager = new DownloadManager(context.getApplicationContext());
                }
            }
        }
        return downloadManager;
    }

    public void clearListeners() {
        listeners.clear();
    }

    /**
     * Builds the event parameters only on the first call, so later download starts reuse the same
     * object.
     */
    public final void initEventParams() {
        if (eventParams == null) {
            eventParams = new AlivcEventPublicParam(mContext);
            eventParams.setModule("saas_player");
            eventParams.setVideoType(AlivcEventPublicParam.VideoType.vod);
            eventParams.setProduct("player");
            eventParams.setSubModule("download");
            eventParams.setLogStore("newplayer");
            eventParams.setAppVersion("3.4.9");
        }
    }

    /**
     * True only when encryptFilePath is non-empty and names an existing regular file; a directory
     * or a missing path gives false.
     */
    public boolean hasEncryptFile() {
        if (TextUtils.isEmpty(encryptFilePath)) {
            return false;
        }
        File file = new File(encryptFilePath);
        if (file.exists() && file.isFile()) {
            return true;
        }
        return false;
    }

    /**
     * Reports each distinct quality once: items with qualities HD, HD and SD yield a two-entry
     * list of HD and SD, in HashMap key order. Does nothing until initEventParams has run.
     */
    public final void reportQualities(List<DownloadInfo> infos) {
        if (eventParams != null) {
            HashMap<String, Integer> map = new HashMap<>();
            for (DownloadInfo i : infos) {
                map.put(i.getQuality(), 1);
            }
            ArrayList<String> qualities = new ArrayList<>();
            for (String k : map.keySet()) {
                qualities.add(k);
            }
            DownloadEventReporter.reportDefinitionList(qualities, eventParams);
        }
    }

    /**
     * A second item for media that is already held raises ALREADY_ADDED through innerListener and
     * adds nothing; otherwise the new task reports to innerListener.
     */
    public void addDownload(DownloadInfo downloadInfo) {
        if (this.findTask(downloadInfo) != null) {
            VcPlayerLog.d(TAG, "has add info .. " + downloadInfo.getVid());
            if (innerListener != null) {
                innerListener.onError(downloadInfo, AliyunErrorCode
                    .ALIVC_ERR_DOWNLOAD_ALREADY_ADDED.getCode(), AliyunErrorCode
                    .ALIVC_ERR_DOWNLOAD_ALREADY_ADDED.getDescription(mContext), "");
            }
        } else {
            DownloadTask downloadTask = DownloadTask.create(downloadInfo, mContext);
            downloadTask.setDownloadListener(innerListener);
            this.downloadTasks.add(downloadTask);
        }
    }

    public final DownloadTask findTask(DownloadInfo downloadInfo) {
        for (DownloadTask task : downloadTasks) {
            if (task.isSameMedia(downloadInfo)) {
                return task;
            }
        }

        return null;
    }

    /**
     * Drops and releases the matching task if there is one, then removes the stored record for the
     * item under saveDir even when no task was found.
     */
    public void removeDownload(DownloadInfo info) {
        VcPlayerLog.d(TAG, "call removeDownloadMedia() , vid = " + info.getVid());
        DownloadTask removeTask = null;
        for (DownloadTask task : this.downloadTasks) {
            if (task.isSameMedia(info)) {
                removeTask = task;
                break;
            }
        }
        if (null != removeTask) {
            this.downloadTasks.remove(removeTask);
            removeTask.release();
        }
        DownloadStorage.remove(info, this.saveDir);
    }

    /**
     * Checks run in order: a config exists and still applies, no earlier config was rejected, the
     * item was added, and the device has room for the task. Each failure reports through
     * innerListener and returns.
     */
    public void startDownload(DownloadInfo downloadInfo) {
        if (config == null) {
            innerListener.onError(downloadInfo, AliyunErrorCode
                .ALIVC_ERR_DOWNLOAD_INVALID_SAVE_PATH.getCode(), AliyunErrorCode
                .ALIVC_ERR_DOWNLOAD_INVALID_SAVE_PATH.getDescription(mContext), "");
            return;
        }
        applyConfig(config);
        if (lastErrorCode.getCode() != AliyunErrorCode.ALIVC_SUCCESS.getCode()) {
            innerListener.onError(downloadInfo, AliyunErrorCode
                      .ALIVC_ERR_DOWNLOAD_INVALID_SAVE_PATH.getCode(), AliyunErrorCode
                      .ALIVC_ERR_DOWNLOAD_INVALID_SAVE_PATH.getDescription(mContext), "");
            return;
        }

        DownloadTask task = findTask(downloadInfo);
        if(task == null){
            innerListener.onError(downloadInfo, AliyunErrorCode
                    .ALIVC_ERR_DOWNLOAD_INVALID_SAVE_PATH.getCode(), AliyunErrorCode
                    .ALIVC_ERR_DOWNLOAD_INVALID_SAVE_PATH.getDescription(mContext), "");
            return;
        }
        if (DownloadHelper.lacksSpaceFor(mContext, task)) {
            innerListener.onError(downloadInfo, AliyunErrorCode.ALIVC_ERR_DONWLOAD_NO_SPACE.getCode(),
                AliyunErrorCode.ALIVC_ERR_DONWLOAD_NO_SPACE.getDescription(mContext), "");
            return;
        }

        DownloadInfo.DownloadStatus infoStatus = downloadInfo.getStatus();
        VcPlayerLog.e("tag0417" , " Download MAnager startDownload ... infoStatus = " + infoStatus);
        // An item that is already started or waiting is left alone, so a repeated call does not
        // start the task twice.
        if (infoStatus == DownloadInfo.DownloadStatus.Start || infoStatus == DownloadInfo.DownloadStatus.Wait) {
            VcPlayerLog.e("tag0417" , " Download MAnager startDownload ...return  ");
            return;
        }

        // Re-attaches innerListener before starting, so events from this run reach the dispatcher.
        task.setDownloadListener(innerListener);
        task.startDownload();
    }

    public void addInfoListener(DownloadListener listener) {
        VcPlayerLog.d(TAG, "call addDownloadInfoListener()");
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Replaces all listeners; passing null leaves none registered.
     */
    public void setInfoListener(DownloadListener listener) {
        VcPlayerLog.d(TAG, "call setDownloadInfoListener()");
        listeners.clear();
        this.addInfoListener(listener);
    }

    void setLastProgressTime(long lastProgressTime) {
        this.lastProgressTime = lastProgressTime;
    }

    /**
     * A valid config is kept for startDownload; a rejected one is not stored and its code goes
     * into lastErrorCode instead.
     */
    public void setDownloadConfig(DownloadConfig config) {
        VcPlayerLog.d(TAG, "call setDownloadConfig()");
        AliyunErrorCode code = applyConfig(config);
        if (code.getCode() == AliyunErrorCode.ALIVC_SUCCESS.getCode()) {
            this.config = config;
        } else {
            lastErrorCode = code;
        }
    }

    public void setVidStsFactory(VidStsFactory vidStsFactory) {
        this.vidStsFactory = vidStsFactory;
    }


    /**
     * On success it creates the directory if needed, records its absolute path, opens storage
     * there, registers the encryption file with the player when one exists, and creates the thread
     * pool. A null config gives INVALID_PARAM, and a null or empty directory gives
     * INVALID_SAVE_PATH.
     */
    public final AliyunErrorCode applyConfig(DownloadConfig config) {
        AliyunErrorCode ret = AliyunErrorCode.ALIVC_SUCCESS;
        if (config == null) {
            ret = AliyunErrorCode.ALIVC_ERR_INVALID_PARAM;
        } else if (TextUtils.isEmpty(config.getSaveDir())) {
            ret = AliyunErrorCode.ALIVC_ERR_DOWNLOAD_INVALID_SAVE_PATH;
        } else {
            String saveDir = config.getSaveDir();
            VcPlayerLog.d(TAG, "getDownloadDir = " + saveDir);
            File dir = new File(saveDir);
            if (!dir.exists() || !dir.isDirectory()) {
                dir.mkdirs();
            }
            if (dir.exists() || dir.isDirectory()) {
                // The absolute path is written back into config, so later calls see the same form.
                this.saveDir = dir.getAbsolutePath();
                config.setSaveDir(this.saveDir);
                // Every successful apply, including the one in each startDownload, replaces
                // storage with a new instance for the current directory.
                this.storage = new DownloadStorage(this.saveDir);
                VcPlayerLog.d(TAG, "setDownloadDir mSaveDir = " + this.saveDir);
                encryptFilePath = config.getEncryptFile();
                if (hasEncryptFile()) {
                    TBMPlayer.setEncryptFile(config.getEncryptFile(), mContext);
                }
                // A count below 1, such as 0, becomes 1. The pool is created only once, so a later
                // config with a different count does not change it.
                int threadCount = config.getThreadCount();
                if (threadCount < 1) {
                    threadCount = 1;
                }
                if (mThreadPool == null) {
                    mThreadPool = (ThreadPoolExecutor) Executors.newFixedThreadPool(threadCount);
                }
            } else {
                ret = AliyunErrorCode.ALIVC_ERR_DOWNLOAD_INVALID_SAVE_PATH;
            }
        }
        return ret;
    }

    /**
     * A null request is ignored without any callback.
     */
    public final void prepareSource(PlayRequest request) {
        if (request == null) {
            return;
        }
        PlayerBase player = PlayerBase.create(mContext, request);
        startPrepare(request.getVid(), player);
    }

    /**
     * The callback keeps vid so that a failed prepare can still be reported against the requested
     * video.
     */
    public final void startPrepare(String vid, PlayerBase player) {
        player.setDataSource(new PrepareCallback(this, vid));
        player.prepareAsync();
    }

    public void prepareDownloadMedia(PlayRequest request) {
        VcPlayerLog.d(TAG, "call prepareDownloadMedia(vidSts)");
        // An empty saveDir means no config has been accepted yet, so the request fails before any
        // player is created.
        if (TextUtils.isEmpty(saveDir)) {
            DownloadInfo downloadInfo = DownloadHelper.createErrorInfo(request.getVid());
            innerListener.onError(downloadInfo, AliyunErrorCode
                .ALIVC_ERR_DOWNLOAD_INVALID_SAVE_PATH.getCode(), AliyunErrorCode
                .ALIVC_ERR_DOWNLOAD_INVALID_SAVE_PATH.getDescription(mContext), "");
            return;
        }

        initEventParams();

        DownloadEventReporter.reportDownloadStart(eventParams);
        prepareSource(request);
    }

    /**
     * A copy, so that a listener may release the download while the dispatcher loops over it.
     */
    List<DownloadListener> getListeners() {
        return new ArrayList<>(listeners);
    }

    long getLastProgressTime() {
        return lastProgressTime;
    }

    DownloadListener getInnerListener() {
        return innerListener;
    }

    DownloadTask findTaskFor(DownloadInfo info) {
        return findTask(info);
    }

    void reportQualitiesOf(List<DownloadInfo> infos) {
        reportQualities(infos);
    }

}
