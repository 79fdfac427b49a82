/*
 * Shows an error toast on ImageUploadAuthCallback's activity that reports an upload parameter
 * error.
 */
package app.publish.ui;

import app.toast.ToastUtils;

public class ImageParamErrorToast implements Runnable {
    private final ImageUploadAuthCallback outer;

    public ImageParamErrorToast(ImageUploadAuthCallback outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        ToastUtils.showError(outer.activity, "上传参数错误").show();
    }
}
