/*
 * Delivers an upload failure code and message to the handler's listener. The listener is read when
 * the task runs, so if none is set at that point the event is dropped.
 */
package app.video.upload;

/**
 * Upload 上传失败通知
 */
public class UploadFailedNotifier implements Runnable {

    public final VideoUploader.UploadCallbackHandler callbackHandler;
    public final String code;
    public final String message;

    public UploadFailedNotifier(VideoUploader.UploadCallbackHandler callbackHandler, String code, String message) {
        this.callbackHandler = callbackHandler;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        if (VideoUploader.UploadCallbackHandler.getListener(callbackHandler) != null) {
            VideoUploader.UploadCallbackHandler.getListener(callbackHandler).onUploadFailed(code, message);
        }
    }
}
