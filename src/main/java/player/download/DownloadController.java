/*
 * Wraps a native Downloader for one media download and turns its status callbacks into typed
 * listener calls. The Downloader reports through a DownloadStatusForwarder, which queues each
 * status as a Message on a handler bound to the main looper. The handle methods, which the static
 * dispatch methods also reach, parse the JSON payload and call the matching inner listener. Each
 * inner listener logs the event and passes it on to the public listener set through a setter, if
 * one is set. Progress is kept in a shared field that startDownloadMedia resets to 0 and
 * handleProgress only raises.
 */
package player.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alivc.player.VcPlayerLog;
import com.alivc.player.downloader.Downloader;
import com.alivc.player.downloader.IDownloadHandler;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadController {
    public static final String TAG = "i";
    /**
     * Callback object given to the Downloader; it forwards every status to mainHandler.
     */
    public IDownloadHandler downloadHandler;
    /**
     * Held weakly so the controller does not keep the Context from being garbage collected.
     */
    public WeakReference<Context> contextRef;
    public Downloader downloader;
    /**
     * Field initializers run before the constructor body, so this handler already exists when the
     * forwarder built there reads it through getMainHandler. Because it is bound to the main
     * looper, queued messages are handled on the main thread.
     */
    public Handler mainHandler = new PlayerMessageHandler(this, Looper.getMainLooper());
    /**
     * Highest progress reported since the last startDownloadMedia call; handleProgress never
     * lowers it.
     */
    public int progress = 0;  //全局的进度变量
    /**
     * Each event type has two listeners. The inner one is always set by the constructor and is
     * called by the handle methods. The public one starts null and is filled in by its setter, and
     * the inner one skips the call while it is null.
     */
    public StartListener innerStartListener;
    public StartListener startListener;

    public ProgressListener innerProgressListener;
    public ProgressListener progressListener;

    public ErrorListener innerErrorListener;
    public ErrorListener errorListener;

    public StopListener innerStopListener;
    public StopListener stopListener;

    public CompletionListener innerCompletionListener;
    public CompletionListener completionListener;

    public M3u8IndexListener innerIndexUpdateListener;
    public M3u8IndexListener m3u8IndexListener;

    /**
     * Assigns every inner listener before the Downloader is built with the forwarder, so none of
     * them is null once the Downloader holds it.
     */
    public DownloadController(Context context) {
        downloadHandler = new DownloadStatusForwarder(this);
        startListener = null;
        innerStartListener = new InnerStartListener(this);

        progressListener = null;
        innerProgressListener = new InnerProgressListener(this);

        errorListener = null;
        innerErrorListener = new InnerErrorListener(this);

        stopListener = null;
        innerStopListener = new InnerStopListener(this);

        completionListener = null;
        innerCompletionListener = new InnerCompletionListener(this);

        innerIndexUpdateListener = new InnerIndexUpdateListener(this);

        contextRef = new WeakReference<Context>(context);
        downloader = new Downloader(downloadHandler);
    }

    /**
     * Static entry points that route a raw status code and a JSON message into the matching handle
     * method.
     */
    public static void dispatchProgress(DownloadController controller, int errorType, String message) {
        controller.handleProgress(errorType, message);
    }

    public static void dispatchInfo(DownloadController controller, int errorType, String message) {
        controller.handleInfo(errorType, message);
    }

    public static void dispatchError(DownloadController controller, int errorType, String message) {
        controller.handleDownloadError(errorType, message);
    }

    /**
     * Static accessors the inner listeners use to look up the current public listener when an
     * event arrives, so a listener set after construction is still reached.
     */
    public static ProgressListener getProgressListener(DownloadController controller) {
        return controller.progressListener;
    }

    public static ErrorListener getErrorListener(DownloadController controller) {
        return controller.errorListener;
    }

    public static StopListener getStopListener(DownloadController controller) {
        return controller.stopListener;
    }

    public static CompletionListener getCompletionListener(DownloadController controller) {
        return controller.completionListener;
    }

    /**
     * 清除当前下载队列中的视频
     */
    public void clearDownloadMedias() {
        downloader.clearDownloadMedias();
    }

    /**
     * Expects a JSON message with url and msg fields. If the message is not valid JSON, or a field
     * is absent, that value stays an empty string, and the error is still passed on with errorType
     * as its code.
     */
    public final void handleDownloadError(int errorType, String message) {
        JSONObject instance = null;
        try {
            instance = new JSONObject(message);
        } catch (JSONException exception) {
            VcPlayerLog.d(TAG, "handleDownloadError exception = " + exception.getMessage());
            instance = null;
        }

        String url = "";
        String errMessage = "";
        if (instance != null) {
            try {
                url = instance.getString("url");
            } catch (JSONException exception) {
                VcPlayerLog.d(TAG, "handleDownloadError exception url = " + exception.getMessage());
            }

            try {
                errMessage = instance.getString("msg");
            } catch (JSONException exception) {
                VcPlayerLog.d(TAG, "handleDownloadError exception errorMsg= " + exception.getMessage());
            }
        }
        innerErrorListener.onError(url, errorType, errMessage);
    }

    public void setDownloadSourceKey(String key, int streamType, int keyFlag) {
        downloader.setDownloadSourceKey(key, streamType, keyFlag);
    }

    public void setSaveM3u8Path(String fileName, String filePathRoot) {
        downloader.setSaveM3u8Path(fileName, filePathRoot);
    }

    public void setSaveMp4Path(String filePath, String format) {
        downloader.setSaveMp4Path(filePath, format);
    }

    /**
     * Resets the shared progress to 0 before each new start, so lower values from the new download
     * are not masked by the previous maximum. The Downloader's result is returned unchanged.
     */
    public int startDownloadMedia(String sourceUrl, int index) {
        progress = 0;
        VcPlayerLog.d(TAG, "sourceUrl = " + sourceUrl + " , m3u8Index = " + index);
        return downloader.startDownloadMedia(sourceUrl, index);
    }

    /**
     * 停止下载。
     */
    public void stopDownloadMedia() {
        downloader.stopDownloadMedia();
    }

    /**
     * Routes info messages by code: 12, 13 and 14 pass the raw message straight to the completion,
     * start and stop listeners, while 16 is parsed as JSON for url and index.
     */
    public final void handleInfo(int errorType, String message) {

        if (errorType == 12) { // completion
            innerCompletionListener.onCompletion(message);

        } else if (errorType == 13) { // start
            innerStartListener.onStart(message);

        } else if (errorType == 14) { // stop
            innerStopListener.onStop(message);

        } else if (errorType == 16) { // m3u8 index update
            // If the JSON is malformed or lacks url or index, the exception is logged and no index
            // update is sent.
            try {
                JSONObject instance = new JSONObject(message);
                String url = instance.getString("url");
                int index = instance.getInt("index");
                innerIndexUpdateListener.onIndexUpdate(url, index);
            } catch (JSONException e) {
                VcPlayerLog.e(TAG, "e : " + e.getMessage());
            }
        } else {
            // Any other code is only logged as a warning.
            VcPlayerLog.w(TAG, "\u6ca1\u6709\u5904\u7406\u7684Info\u6d88\u606f\uff1a: errorType = " + errorType);
        }
    }

    public final void handleProgress(int errorType, String message) {
        // Starts from the stored value, so a message that is not JSON or has no progress field
        // leaves the reported progress unchanged and the url empty.
        int progress = this.progress;

        JSONObject instance = null;
        try {
            instance = new JSONObject(message);
        } catch (JSONException exception) {
            VcPlayerLog.d(TAG, "handleDownloadProgress exception = " + exception.getMessage());
            instance = null;
        }

        String url = "";
        if (instance != null) {
            try {
                url = instance.getString("url");
            } catch (JSONException exception) {
                VcPlayerLog.d(TAG, "handleDownloadProgress exception url = " + exception.getMessage());
            }

            try {
                progress = instance.getInt("progress");
            } catch (JSONException exception) {
                VcPlayerLog.d(TAG, "handleDownloadProgress exception progress= " + exception.getMessage());
            }
        }

        // Keeps progress from going backwards: with 40 stored, an incoming 35 leaves 40, while 55
        // replaces it.
        if (progress > this.progress) {
            this.progress = progress;
        }

        // The listener is called for every progress message, even a malformed one, always with the
        // stored maximum rather than the raw value.
        innerProgressListener.onProgress(url, this.progress);
    }

    public static M3u8IndexListener getM3u8IndexListener(DownloadController controller) {
        return controller.m3u8IndexListener;
    }

    public static Handler getMainHandler(DownloadController controller) {
        return controller.mainHandler;
    }

    public static StartListener getStartListener(DownloadController controller) {
        return controller.startListener;
    }

    public void setStartListener(StartListener startListener) {
        this.startListener = startListener;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setStopListener(StopListener stopListener) {
        this.stopListener = stopListener;
    }

    public void setCompletionListener(CompletionListener listener) {
        this.completionListener = listener;
    }

    public void setM3u8IndexListener(M3u8IndexListener listener) {
        this.m3u8IndexListener = listener;
    }

    /**
     * M3u8 Index 更新回调
     */
    public interface M3u8IndexListener {
        /**
         * M3u8 Index 更新时触发
         */
        void onIndexUpdate(String url, int index);
    }

    /**
     * 下载完成回调
     */
    public interface CompletionListener {
        /**
         * 下载完成时触发
         */
        void onCompletion(String url);
    }

    /**
     * 下载停止回调
     */
    public interface StopListener {
        /**
         * 下载停止时触发
         */
        void onStop(String url);
    }

    /**
     * 下载错误回调
     */
    public interface ErrorListener {
        /**
         * 下载出现错误时触发
         */
        void onError(String url, int errorCode, String errorEvent);
    }

    /**
     * 下载进度变化回调
     */
    public interface ProgressListener {
        /**
         * 下载进度更新时触发
         */
        void onProgress(String url, int percent);
    }

    /**
     * 下载开始回调
     */
    public interface StartListener {
        /**
         * 下载开始时触发
         */
        void onStart(String url);
    }

}
