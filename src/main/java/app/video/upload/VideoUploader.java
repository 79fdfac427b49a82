/*
 * Process-wide uploader that connects the VOD SDK client to app listeners. initialize must run
 * first; until then uploadVideo and cancel only log an error. uploadVideo first requests an STS
 * token, and StsTokenUploadCallback then starts the upload with the one UploadCallbackHandler.
 * That handler keeps the current upload's params and reposts each start, progress, success and
 * failure event to the UI thread. When the token expires, it asks for a fresh one, which
 * StsTokenRefreshCallback feeds into the same client.
 */
package app.video.upload;

import android.content.Context;

import com.alibaba.sdk.android.vod.upload.VODSVideoUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODSVideoUploadClient;
import com.alibaba.sdk.android.vod.upload.VODSVideoUploadClientImpl;
import com.alibaba.sdk.android.vod.upload.session.VodHttpClientConfig;

import app.sts.StsTokenManager;
import app.util3.LogUtils2;
import app.util3.ThreadUtils;

/**
 * Upload 视频上传 单例
 */
public class VideoUploader {
    /**
     * Created once per uploader, so every upload shares this listener, and each new upload
     * replaces the stored params.
     */
    public UploadCallbackHandler callbackHandler;
    public VODSVideoUploadClient uploadClient;
    public VodHttpClientConfig httpConfig; //上传配置

    static class UploadCallbackHandler implements VODSVideoUploadCallback {
        public UploadParams params;
        public UploadListener listener;

        public UploadCallbackHandler() {
        }

        public static UploadListener getListener(UploadCallbackHandler o) {
            return o.listener;
        }

        public static UploadParams getParams(UploadCallbackHandler o) {
            return o.params;
        }

        //准备上传
        public void prepareUpload(UploadParams params) {
            this.params = params;
            ThreadUtils.runOnUiThread(new UploadStartedNotifier(this, params));
        }

        //token过期，刷新
        @Override
        public void onSTSTokenExpried() {
            LogUtils2.debug("onSTSTokenExpried");
            // Refreshes through the singleton rather than the instance that owns this handler.
            VideoUploader.getInstance().refreshStsToken();
        }

        //上传失败
        @Override
        public void onUploadFailed(String code, String message) {
            LogUtils2.debug("onUploadFailed code:" + code + ", message:" + message);
            ThreadUtils.runOnUiThread(new UploadFailedNotifier(this, code, message));
        }

        //上传进度通知
        @Override
        public void onUploadProgress(long uploadedSize, long totalSize) {
            LogUtils2.debug("onUploadProgress:" + uploadedSize + ", total:" + totalSize);
            ThreadUtils.runOnUiThread(new UploadProgressNotifier(this, uploadedSize, totalSize));
        }

        @Override
        public void onUploadRetry(String code, String message) {
            LogUtils2.debug("onUploadRetry code:" + code + ", message:" + message);
        }

        @Override
        public void onUploadRetryResume() {
            LogUtils2.debug("onUploadRetryResume");
        }

        //上传成功
        @Override
        public void onUploadSucceed(String videoId, String imageUrl) {
            LogUtils2.debug("onUploadSucceed videoId:" + videoId + ", imageUrl:" + imageUrl);
            ThreadUtils.runOnUiThread(new UploadSucceededNotifier(this, videoId, imageUrl));
        }

        public void setListener(UploadListener listener) {
            this.listener = listener;
        }
    }

    /**
     * The holder class loads on the first getInstance call, and JVM class initialization makes
     * sure only one instance is built, even when several threads call first at the same time.
     */
    private static class InstanceHolder {
        public static final VideoUploader INSTANCE = new VideoUploader();
    }

    public static VideoUploader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    //取消上传
    public void cancel() {
        if (null == uploadClient) {
            LogUtils2.error("UploadVideoFailed, Uploader not initialized");
            return;
        }
        uploadClient.cancel();
    }

    //初始化，设置上传参数
    public void initialize(Context context) {
        // Uses the application context so the client does not keep an Activity alive.
        uploadClient = new VODSVideoUploadClientImpl(context.getApplicationContext()); //阿里云上传客户端
        uploadClient.init();
        // Up to 2 retries and 15000 ms connect and socket timeouts. StsTokenUploadCallback reads
        // this config when it builds each request, so it must be set before a token arrives.
        httpConfig = (new VodHttpClientConfig.Builder())
                .setMaxRetryCount(2)
                .setConnectionTimeout(15 * 1000)
                .setSocketTimeout(15 * 1000)
                .build();
    }

    public VideoUploader() {
        callbackHandler = new UploadCallbackHandler();
    }

    public static UploadCallbackHandler getCallbackHandler(VideoUploader uploader) {
        return uploader.callbackHandler;
    }

    public static VODSVideoUploadClient getUploadClient(VideoUploader uploader) {
        return uploader.uploadClient;
    }

    public static VodHttpClientConfig getHttpClientConfig(VideoUploader uploader) {
        return uploader.httpConfig;
    }

    /**
     * Called on token expiry; the new token goes into the running client instead of starting a new
     * upload.
     */
    public void refreshStsToken() {
        StsTokenManager.getInstance().requestToken(new StsTokenRefreshCallback(this));
    }

    public void setListener(final UploadListener listener) {
        callbackHandler.setListener(listener);
    }

    //上传视频，并准备上传
    public void uploadVideo(UploadParams params) {
        if (null == uploadClient) {
            LogUtils2.error("UploadVideoFailed, Uploader not initialized");
            return;
        }
        // The upload itself starts later, inside the token callback; if the token request fails,
        // the listener gets onUploadFailed.
        StsTokenManager.getInstance().requestToken(new StsTokenUploadCallback(this, params)); //请求STS认证
    }
}
