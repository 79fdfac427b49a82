/*
 * Shows an error toast on VideoUploadAuthCallback's activity that reports an upload parameter
 * error.
 */
package app.publish.ui;

import app.toast.ToastUtils;

public class VideoParamErrorToast implements Runnable {
    private final VideoUploadAuthCallback outer;

    public VideoParamErrorToast(VideoUploadAuthCallback outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        ToastUtils.showError(outer.activity, "上传参数错误").show();
    }
}
