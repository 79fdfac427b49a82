/*
 * Gives the same message on the same target as ImageAuthFailedToast: an error toast about failed
 * image upload auth.
 */
package app.publish.ui;

import app.toast.ToastUtils;

public class ImageAuthFailedToastAlt implements Runnable {
    private final ImageUploadAuthCallback outer;

    public ImageAuthFailedToastAlt(ImageUploadAuthCallback outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        ToastUtils.showError(outer.activity, "Get image upload auth info failed").show();
    }
}
