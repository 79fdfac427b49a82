/*
 * Handles the QQ SDK's login callbacks. On completion it reads openid and access_token from the
 * response and passes them, with the callback, to SocialHelper.loginWithThirdParty, so the final
 * result for a completed login comes from there. Errors, cancels and parse failures report
 * straight to the AuthListener.
 */
package app.social.qq;

import com.cyrano.socialsdk.ProxyActivity;

import app.qqsdk.QqUiError;
import app.qqsdk.QqUiListener;
import social.SocialHelper;
import social.event.LoginEvent;
import d.r.g.util.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ登录回调
 */
public final class QqLoginListener implements QqUiListener {
    public final ProxyActivity.AuthListener callback;

    public QqLoginListener(ProxyActivity.AuthListener callback) {
        this.callback = callback;
    }

    @Override
    public void onError(QqUiError uiError) {
        Logger2.error(new Exception(uiError.errorCode + "#" + uiError.errorMessage + "#" + uiError.errorDetail), "login QQ failed");
        if (callback != null) {
            callback.onAuthResult(new LoginEvent("qq", uiError.errorCode, new Exception(uiError.errorMessage)));
        }
    }

    @Override
    public void onComplete(Object response) {
        try {
            // The response is read through toString(); a reply missing either key throws
            // JSONException and becomes code 2.
            JSONObject jsonObject = new JSONObject(response.toString());
            String openId = jsonObject.getString("openid");
            String token = jsonObject.getString("access_token");

            Logger2.debug("login QQ succeed, openId:%s", openId);
            SocialHelper.loginWithThirdParty("qq", openId, token, callback);

        } catch (JSONException e) {
            Logger2.error(e, "login QQ parse JSON failed");

            if (callback != null) {
                callback.onAuthResult(new LoginEvent("qq", 2, e));
            }
        }
    }

    @Override
    public void onCancel() {
        Logger2.debug("login QQ canceled");

        if (callback != null) {
            // Cancel is reported as code 1, the same code the share listeners use for a cancel.
            callback.onAuthResult(new LoginEvent("qq", 1));
        }
    }
}
