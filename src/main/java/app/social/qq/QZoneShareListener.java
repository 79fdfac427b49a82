/*
 * Turns the QQ SDK's QZone share callbacks into StatusEvents tagged "share_qq_zone" for the given
 * ShareListener: 0 on completion, 1 on cancel, and the SDK error code with its message on error.
 */
package app.social.qq;

import com.cyrano.socialsdk.ProxyActivity;

import app.qqsdk.QqUiError;
import app.qqsdk.QqUiListener;
import social.event.StatusEvent;
import d.r.g.util.Logger2;

/**
 * QQ空间分享回调
 */
public final class QZoneShareListener implements QqUiListener {
    public final ProxyActivity.ShareListener callback;

    public QZoneShareListener(ProxyActivity.ShareListener callback) {
        this.callback = callback;
    }

    @Override
    public void onError(QqUiError uiError) {
        Logger2.error("share QZone failed, errorCode:%d, errorMessage:%s, errorDetail:%s", uiError.errorCode, uiError.errorMessage, uiError.errorDetail);
        // A null callback is allowed; the result is then only logged.
        if (callback != null) {
            callback.onShareResult(new StatusEvent("share_qq_zone", uiError.errorCode, new Exception(uiError.errorMessage)));
        }
    }

    @Override
    public void onComplete(Object response) {
        // The response object is not inspected; any completion counts as success.
        Logger2.debug("share QZone succeed");
        if (callback != null) {
            callback.onShareResult(new StatusEvent("share_qq_zone", 0));
        }
    }

    @Override
    public void onCancel() {
        Logger2.debug("share QZone canceled");
        if (callback != null) {
            callback.onShareResult(new StatusEvent("share_qq_zone", 1));
        }
    }
}
