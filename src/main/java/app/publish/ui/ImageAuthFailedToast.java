/*
 * Shows an error toast on ImageUploadAuthCallback's activity saying the image upload auth info
 * could not be fetched.
 */
package app.publish.ui;

import app.toast.ToastUtils;

public class ImageAuthFailedToast implements Runnable {
    private final ImageUploadAuthCallback outer;

    public ImageAuthFailedToast(ImageUploadAuthCallback outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        ToastUtils.showError(outer.activity, "Get image upload auth info failed").show();
    }
}
