/*
 * On success, writes the returned video id and image URL into the params the handler stored, then
 * hands that object to the listener on the UI thread.
 */
package app.video.upload;

/**
 * Upload 上传成功通知
 */
public class UploadSucceededNotifier implements Runnable {

    public final VideoUploader.UploadCallbackHandler callbackHandler;
    public final String videoId;
    public final String imageUrl;

    public UploadSucceededNotifier(VideoUploader.UploadCallbackHandler callbackHandler, String videoId, String imageUrl) {
        this.callbackHandler = callbackHandler;
        this.videoId = videoId;
        this.imageUrl = imageUrl;
    }

    @Override
    public void run() {
        if (VideoUploader.UploadCallbackHandler.getListener(callbackHandler) != null) {
            UploadListener listener = VideoUploader.UploadCallbackHandler.getListener(callbackHandler);
            // This is the same object passed to uploadVideo, so the caller's instance is updated
            // in place.
            UploadParams params = VideoUploader.UploadCallbackHandler.getParams(callbackHandler);
            params.setVideoId(videoId);
            params.setImageUrl(imageUrl);
            listener.onUploadSucceeded(params);
        }
    }
}
