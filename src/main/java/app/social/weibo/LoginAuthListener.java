/*
 * Turns the outcome of a Weibo SSO login into an app login. A completed authorization passes the
 * uid and access token, with the stored callback, to SocialHelper.loginWithThirdParty. Cancel and
 * error are reported straight to the callback as LoginEvents tagged "weibo".
 */
package app.social.weibo;

import android.os.Bundle;

import com.cyrano.socialsdk.ProxyActivity;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import social.SocialHelper;
import social.event.LoginEvent;
import d.r.g.util.Logger2;

public final class LoginAuthListener implements WeiboAuthListener {

    /**
     * May be null; cancel and error check it before reporting.
     */
    public final ProxyActivity.AuthListener callback;

    public LoginAuthListener(ProxyActivity.AuthListener callback) {
        this.callback = callback;
    }

    @Override
    public void onCancel() {
        Logger2.debug("login Weibo canceled");
        if (callback != null) {
            callback.onAuthResult(new LoginEvent("weibo", 1));
        }
    }

    @Override
    public void onComplete(Bundle values) {
        String openId = values.getString("uid");
        String token = values.getString("access_token");
        Logger2.debug("login Weibo succeed, openId:%s", openId);

        SocialHelper.loginWithThirdParty("weibo", openId, token, this.callback);
    }

    @Override
    public void onWeiboException(WeiboException e) {
        Logger2.error(e, "login Weibo failed");
        if (callback != null) {
            // Failure sends status 2 and carries the exception, while cancel sends status 1 with
            // no exception.
            callback.onAuthResult(new LoginEvent("weibo", 2, e));
        }
    }
}
