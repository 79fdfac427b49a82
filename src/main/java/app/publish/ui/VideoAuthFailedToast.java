/*
 * Shows an error toast on VideoUploadAuthCallback's activity saying the video upload auth could
 * not be fetched.
 */
package app.publish.ui;

import app.toast.ToastUtils;

public class VideoAuthFailedToast implements Runnable {
    private final VideoUploadAuthCallback outer;

    public VideoAuthFailedToast(VideoUploadAuthCallback outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        ToastUtils.showError(outer.activity, "Get video upload auth failed").show();
    }
}
