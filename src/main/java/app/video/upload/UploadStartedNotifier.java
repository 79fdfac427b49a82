/*
 * Posted by prepareUpload to tell the listener an upload is starting, passing along the
 * UploadParams the handler stored. It is skipped if no listener is set when it runs.
 */
package app.video.upload;

/**
 * Upload 开始上传通知
 */
public class UploadStartedNotifier implements Runnable {

    public final VideoUploader.UploadCallbackHandler callbackHandler;
    public final UploadParams uploadParams;

    public UploadStartedNotifier(VideoUploader.UploadCallbackHandler callbackHandler, UploadParams uploadParams) {
        this.callbackHandler = callbackHandler;
        this.uploadParams = uploadParams;
    }

    @Override
    public void run() {
        if (VideoUploader.UploadCallbackHandler.getListener(callbackHandler) != null) {
            VideoUploader.UploadCallbackHandler.getListener(callbackHandler).onUploadStarted(uploadParams);
        }
    }
}
