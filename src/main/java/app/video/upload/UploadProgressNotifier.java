/*
 * Carries one progress report, bytes uploaded so far and total bytes, from the SDK callback to the
 * listener on the UI thread. It does nothing if no listener is set when it runs.
 */
package app.video.upload;

/**
 * Upload 上传进度通知
 */
public class UploadProgressNotifier implements Runnable {

    public final VideoUploader.UploadCallbackHandler callbackHandler;

    public final long uploadedBytes;
    public final long totalBytes;

    public UploadProgressNotifier(VideoUploader.UploadCallbackHandler callbackHandler, long uploadedBytes, long totalBytes) {
        this.callbackHandler = callbackHandler;
        this.uploadedBytes = uploadedBytes;
        this.totalBytes = totalBytes;
    }

    @Override
    public void run() {
        if (VideoUploader.UploadCallbackHandler.getListener(callbackHandler) != null) {
            VideoUploader.UploadCallbackHandler.getListener(callbackHandler).onUploadProgress(uploadedBytes, totalBytes);
        }
    }
}
