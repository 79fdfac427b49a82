/*
 * Gives the same message on the same target as VideoAuthFailedToast: an error toast about failed
 * video upload auth.
 */
package app.publish.ui;

import app.toast.ToastUtils;

public class VideoAuthFailedToastAlt implements Runnable {
    private final VideoUploadAuthCallback outer;

    public VideoAuthFailedToastAlt(VideoUploadAuthCallback outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        ToastUtils.showError(outer.activity, "Get video upload auth failed").show();
    }
}
