/*
 * Maps the QQ SDK's share callbacks to StatusEvents tagged "share_qq": 0 on completion, 1 on
 * cancel, and the SDK error code with its message on error.
 */
package app.social.qq;

import com.cyrano.socialsdk.ProxyActivity;

import app.qqsdk.QqUiError;
import app.qqsdk.QqUiListener;
import social.event.StatusEvent;
import d.r.g.util.Logger2;

/**
 * QQ分享回调
 */
public final class QqShareListener implements QqUiListener {
    public final ProxyActivity.ShareListener callback;

    public QqShareListener(ProxyActivity.ShareListener callback) {
        this.callback = callback;
    }

    @Override
    public void onError(QqUiError uiError) {
        Logger2.error("share QQ failed, errorCode:%d, errorMessage:%s, errorDetail:%s", uiError.errorCode, uiError.errorMessage, uiError.errorDetail);
        // With a null callback the outcome is only logged.
        if (callback != null) {
            callback.onShareResult(new StatusEvent("share_qq", uiError.errorCode, new Exception(uiError.errorMessage)));
        }
    }

    @Override
    public void onComplete(Object response) {
        // The response object is ignored; reaching onComplete counts as success.
        Logger2.debug("share QQ succeed");
        if (callback != null) {
            callback.onShareResult(new StatusEvent("share_qq", 0));
        }
    }

    @Override
    public void onCancel() {
        Logger2.debug("share QQ canceled");
        if (callback != null) {
            callback.onShareResult(new StatusEvent("share_qq", 1));
        }
    }
}
