/*
 * Runs one media download as a Runnable on the download manager's thread pool and keeps its
 * DownloadInfo in step with download events. startDownload marks the task Wait and submits it. run
 * hands a TaskCallbackAdapter to the subclass's execute, and when the subclass reports a ready
 * source, startDownloadFinally configures the controller and starts the download. Controller
 * events come back through the Task listener classes, which update mediaInfo and notify the
 * DownloadListener. The volatile wantStop flag is checked at several points, so a task stopped
 * from another thread returns early instead of starting.
 */
package player.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alivc.player.AliyunErrorCode;
import com.alivc.player.TBMPlayer;
import com.alivc.player.VcPlayerLog;
import com.aliyun.clientinforeport.AlivcEventPublicParam;

import app.download.DownloadInfo;
import app.download.DownloadListener;
import app.download.DownloadManager;
import app.vod.source.model.SourceInfo;
import app.report.event.DownloadEventReporter;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.Future;

/**
 * 集成下载功能，下载队列管理
 */
public abstract class DownloadTask implements Runnable {
    public static final String TAG = "t";
    /**
     * One main-looper handler shared by all tasks; it delivers start and error notifications on
     * the main thread.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Task-side listeners handed to the controller; they update mediaInfo and forward events to
     * mDownloadListener.
     */
    public DownloadController.ErrorListener errorListener;
    public DownloadController.CompletionListener completionListener;
    public DownloadController.StartListener startListener;
    public DownloadController.StopListener stopListener;
    public DownloadController.ProgressListener progressListener;
    public DownloadController.M3u8IndexListener indexListener;
    public DownloadController controller;
    /**
     * 对应的媒体
     */
    public DownloadInfo mediaInfo;
    public WeakReference<Context> mContextWeak;
    public AlivcEventPublicParam mPublicParam;
    public DownloadEventReporter.DownloadInfo mEncryptInfo;
    public DownloadListener mDownloadListener;
    /**
     * Set by TaskCompletionListener and sent with the remove event in release.
     */
    public boolean completed;
    /**
     * Result of the thread-pool submit in startDownload; stopDownloadMedia cancels it.
     */
    public Future future;
    /**
     * Volatile because a stop request and the pool thread running the task may read and write it
     * from different threads.
     */
    public volatile boolean wantStop = false;
    /**
     * Extra string from the last notifyError call; TaskErrorListener later hands it to the
     * listener.
     */
    public String downloadUrlCache;

    /**
     * Fills in a local file path when the media has none, sets up the event-report parameters, and
     * creates a controller wired to this task's listeners and save paths.
     */
    public DownloadTask(DownloadInfo mediaInfo, Context context) {
        errorListener = new TaskErrorListener(this);
        completionListener = new TaskCompletionListener(this);
        progressListener = new TaskProgressListener(this);
        startListener = new TaskStartListener(this);
        stopListener = new TaskStopListener(this);
        indexListener = new TaskIndexListener(this);
        completed = false;

        this.mediaInfo = mediaInfo;
        if (TextUtils.isEmpty(this.mediaInfo.getFilePath())) {
            this.mediaInfo.setFilePath(DownloadHelper.getLocalFilePath(mediaInfo, context));
        }

        mContextWeak = new WeakReference<>(context);
        mPublicParam = new AlivcEventPublicParam(context);
        mPublicParam.setModule("saas_player");
        mPublicParam.setVideoType(AlivcEventPublicParam.VideoType.vod);
        mPublicParam.setProduct("player");
        mPublicParam.setSubModule("download");
        mPublicParam.setLogStore("newplayer");

        mPublicParam.setAppVersion("3.4.9");

        mEncryptInfo = new DownloadEventReporter.DownloadInfo();

        controller = new DownloadController(mContextWeak.get());
        controller.setErrorListener(errorListener);
        controller.setProgressListener(progressListener);
        controller.setCompletionListener(completionListener);
        controller.setStartListener(startListener);
        controller.setStopListener(stopListener);
        controller.setM3u8IndexListener(indexListener);

        File file = new File(this.mediaInfo.getFilePath());
        // For m3u8, the controller gets the file name without its extension plus the parent
        // directory: a path of /data/v/clip.m3u8 gives clip and /data/v.
        if ("m3u8".equalsIgnoreCase(this.mediaInfo.getFormat())) {
            String name = file.getName();
            String substring = name.substring(0, name.lastIndexOf("."));
            controller.setSaveM3u8Path(substring, file.getParentFile().getAbsolutePath());
        }

        // Every format also gets the full file path together with its format string.
        controller.setSaveMp4Path(file.getAbsolutePath(), this.mediaInfo.getFormat());
    }

    public static DownloadController.StartListener getStartListener(DownloadTask task) {
        return task.startListener;
    }

    public static AlivcEventPublicParam getPublicParam(DownloadTask task) {
        return task.mPublicParam;
    }

    public static String getDownloadUrl(DownloadTask task) {
        return task.downloadUrlCache;
    }

    public static DownloadListener getDownloadListener(DownloadTask task) {
        return task.mDownloadListener;
    }

    /**
     * Returns the value just stored.
     */
    public static boolean setCompleted(DownloadTask task, boolean complete) {
        task.completed = complete;
        return task.completed;
    }

    public static void startDownloadFinallyFor(DownloadTask task, SourceInfo sourceInfo, String downloadMode) {
        task.startDownloadFinally(sourceInfo, downloadMode);
    }

    /**
     * Chooses the subclass by which factory the download manager has. The VidSts, source and URL
     * factories are checked in that order, so the first one set wins.
     */
    public static DownloadTask create(DownloadInfo info, Context context) {
        DownloadManager manager = DownloadManager.getInstance(context);
        if (manager.getVidStsFactory() != null) {
            return new DownloadThreadItem(info, context);
        } else if (manager.getSourceFactory() != null) {
            return new AuthSource(info, context);
        } else if (manager.getUrlFactory() != null) {
            return new PlaySource(info, context);
        }
        // Reached only when none of the three factories is set.
        throw new IllegalStateException("please set RefreshCallback in AliyunDownloadManager");
    }

    public abstract void stopInternal();

    public abstract void execute(TaskCallback callback);

    /**
     * Stops the task, reports its removal along with whether it completed, then clears the
     * controller's download queue.
     */
    public void release() {
        stopDownloadMedia();
        DownloadEventReporter.sendRemoveEvent(completed, mPublicParam);

        if (null != controller) {
            controller.clearDownloadMedias();
        }
    }

    public void setDownloadListener(DownloadListener listener) {
        mDownloadListener = listener;
    }

    /**
     * 停止标志
     */
    public final void markWantStop() {
        // Set before stopInternal, so any check made during or after the subclass's stop already
        // sees the request.
        wantStop = true;
        stopInternal();
    }

    /**
     * 从队列中开始任务
     */
    public void startDownload() {
        VcPlayerLog.d(TAG, "startDownloadMedia vid = " + mediaInfo.getVid() + " , status  = " + mediaInfo.getStatus());
        DownloadInfo.DownloadStatus status = mediaInfo.getStatus();
        // A task that is already waiting, running or complete is left alone and only logged.
        if (status == DownloadInfo.DownloadStatus.Start || status == DownloadInfo.DownloadStatus.Wait
                || status == DownloadInfo.DownloadStatus.Complete) {
            VcPlayerLog.e("lfj0417",
                    " Download ThreadItem startDownload ... already in wait , start ,or complete ... vid = " + mediaInfo.getVid());
        } else {
            // Clears any earlier stop request so a restarted task can run. mDownloadListener must
            // already be set, because onWait is called on it directly.
            wantStop = false;
            mediaInfo.setStatus(DownloadInfo.DownloadStatus.Wait);
            mDownloadListener.onWait(mediaInfo);
            future = DownloadManager.getInstance(mContextWeak.get()).getThreadPool().submit(this);
        }
    }

    /**
     * Two entries match when vid, quality, format and encryption type are all equal; a null on
     * either side never matches.
     */
    public boolean isSameMedia(DownloadInfo media) {
        return media != null
                && mediaInfo != null
                && media.getVid().equals(mediaInfo.getVid())
                && media.getQuality().equals(mediaInfo.getQuality())
                && media.getFormat().equals(mediaInfo.getFormat())
                && media.getEncryptType() == mediaInfo.getEncryptType();
    }

    /**
     * Copies duration, size, m3u8 index, progress and file path unconditionally, but takes the
     * cover URL and title only when this task has none.
     */
    public final void updateMediaInfo(DownloadInfo media) {
        mediaInfo.setDuration(media.getDuration());
        mediaInfo.setSize(media.getSize());
        mediaInfo.setM3u8Index(media.getM3u8Index());
        mediaInfo.setProgress(media.getProgress());
        mediaInfo.setFilePath(media.getFilePath());
        if (TextUtils.isEmpty(mediaInfo.getCoverUrl())) {
            mediaInfo.setCoverUrl(media.getCoverUrl());
        }
        if (TextUtils.isEmpty(mediaInfo.getTitle())) {
            mediaInfo.setTitle(media.getTitle());
        }
    }

    public int getProgress() {
        return mediaInfo.getProgress();
    }

    public long getSize() {
        return mediaInfo.getSize();
    }

    public void notifyError(int code, String errorMessage, String errorExtra) {
        // The extra value is cached even when a stop was requested. The error is posted to the
        // main thread only when wantStop is not set.
        downloadUrlCache = errorExtra;
        if (wantStop) {
            return;
        }
        mainHandler.post(new ErrorNotifier(this, code, errorMessage, errorExtra));
    }

    @Override
    public void run() {
        VcPlayerLog.d(TAG, "run() vid = " + mediaInfo.getVid() + " , wantStop  = " + wantStop);
        // A task stopped while still queued returns here without calling execute.
        if (wantStop) {
            return;
        }
        execute(new TaskCallbackAdapter(this));
    }

    public void stopDownloadMedia() {
        // Flags the stop first, then acts on the status the task had. A running task asks the
        // controller to stop, a waiting or other unfinished task is stopped directly, and a
        // complete task keeps its status.
        markWantStop();
        DownloadInfo.DownloadStatus status = mediaInfo.getStatus();
        VcPlayerLog.e(TAG, "stopDownloadMedia vid = " + mediaInfo.getVid() + " , status  = " + mediaInfo.getStatus());
        if (status == DownloadInfo.DownloadStatus.Start) {
            if (null != controller) {
                controller.stopDownloadMedia();
            }
        } else if (status == DownloadInfo.DownloadStatus.Wait) {
            // The listener is notified before the status changes to Stop.
            stopListener.onStop(null);
            mediaInfo.setStatus(DownloadInfo.DownloadStatus.Stop);
        } else if (status != DownloadInfo.DownloadStatus.Complete) {
            stopListener.onStop(null);
            mediaInfo.setStatus(DownloadInfo.DownloadStatus.Stop);
        }
        DownloadEventReporter.reportDownloadPause(mPublicParam);
        try {
            // Cancels with interruption and then waits. get on a cancelled future throws, and the
            // catch absorbs that.
            future.cancel(true);
            future.get();
        } catch (Exception ignore) {

        }
        // Also removes the task from the pool's queue in case it has not started yet.
        DownloadManager.getInstance(mContextWeak.get()).getThreadPool().remove(this);
    }

    /**
     * Called through the task callback once the subclass has a source. wantStop is checked again
     * between steps, so a stop that arrives partway through keeps the controller from starting.
     */
    public final void startDownloadFinally(SourceInfo sourceInfo, String downloadMode) {
        if (wantStop) {
            return;
        }

        // Encrypted mode needs an encryption file; without one, an error with an empty extra is
        // reported and nothing starts.
        if ("on-encryption".equals(downloadMode)
                && !DownloadManager.getInstance(mContextWeak.get()).hasEncryptFile()) {
            AliyunErrorCode errCode = AliyunErrorCode.ALIVC_ERR_DOWNLOAD_NO_ENCRYPT_FILE;
            notifyError(errCode.getCode(), errCode.getDescription(mContextWeak.get()), "");
            return;
        }
        // Sets the download mode through a static TBMPlayer call, not on this task's controller.
        TBMPlayer.setDownloadMode(downloadMode);
        updateMediaInfo(sourceInfo.getVideoInfo());
        // The cover URL from the video info replaces the current one, even when updateMediaInfo
        // kept the existing one.
        mediaInfo.setCoverUrl(sourceInfo.getVideoInfo().getCoverUrl());
        mediaInfo.setStatus(DownloadInfo.DownloadStatus.Wait);
        String downloadUrl = sourceInfo.getDownloadUrl();
        // The start notification is posted to the main thread before the source key is set and the
        // controller starts.
        mainHandler.post(new StartNotifier(this, downloadUrl));

        VcPlayerLog.d(TAG, "startDownloadFinally beforenew, wantStop  = " + wantStop);
        if (wantStop) {
            return;
        }
        int keyFlag = sourceInfo.getDownloadLevel();
        controller.setDownloadSourceKey(sourceInfo.getKey(), sourceInfo.getStreamType(), keyFlag);

        mEncryptInfo.encrypted = mediaInfo.getEncryptType() != 0;
        mEncryptInfo.definition = mediaInfo.getQuality();
        //当前的下载请求在下载一半的情况下认为是续传.
        mEncryptInfo.continue_download = mediaInfo.getProgress() > 0;

        if (wantStop) {
            return;
        }
        mPublicParam.setVideoUrl(downloadUrl);
        DownloadEventReporter.reportDownloadInfo(mEncryptInfo, mPublicParam);
        // Passes the stored m3u8 index, which TaskIndexListener keeps updated from controller
        // events.
        controller.startDownloadMedia(downloadUrl, mediaInfo.getM3u8Index());
    }

    /**
     * Implemented by TaskCallbackAdapter, which turns a ready source into startDownloadFinally and
     * an error into notifyError.
     */
    public interface TaskCallback {
        void onDownloadReady(SourceInfo sourceInfo, String downloadMode);

        void onError(int errorCode, String msg, String url);
    }
}
