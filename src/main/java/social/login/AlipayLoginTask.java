/*
 * Runs Alipay authorization on the worker thread with auth info supplied by the server, then
 * routes the outcome three ways. On success, the openId and auth code go to
 * SocialHelper.loginWithThirdParty. When the user cancels, a login event is posted on the
 * EventBus. Any other failure goes straight to the caller's callback.
 */
package social.login;

import android.app.Activity;
import android.text.TextUtils;

import com.cyrano.socialsdk.ProxyActivity;

import social.SocialHelper;
import social.event.EventBus;
import social.event.LoginEvent;
import social.login.alipay.AlipayAuthResult;
import d.r.g.util.Logger2;

import thirdparty.auth.AuthClient;

import java.util.Map;

public final class AlipayLoginTask implements Runnable {

    private final Activity context;
    private final String authInfo;
    private final ProxyActivity.AuthListener callback;

    public AlipayLoginTask(Activity context, String authInfo,
            ProxyActivity.AuthListener callback) {
        this.context = context;
        this.authInfo = authInfo;
        this.callback = callback;
    }

    @Override
    public void run() {
        AuthClient authClient = new AuthClient(context);
        Map<String, String> result = authClient.authorize(authInfo, true);
        AlipayAuthResult authResult = new AlipayAuthResult(result, true);

        // Success needs both resultStatus "9000" and resultCode "200". For example, status 9000
        // with code 202 skips the cancel check and ends in the failure branch with status 9000.
        if ("9000".equals(authResult.getResultStatus()) && "200".equals(authResult.getResultCode()))
        {
            String openId = authResult.getOpenId();
            String authCode = authResult.getAuthCode();
            Logger2.debug("login Alipay succeed, openId:%s", openId);
            SocialHelper.loginWithThirdParty("alipay_fast_login", openId, authCode, callback);
        } else if ("6001".equals(authResult.getResultStatus())) {
            // A cancel is broadcast with result 1 to the EventBus listeners; the callback is not
            // invoked.
            EventBus.getInstance().postLoginEvent(new LoginEvent("alipay_fast_login", 1));
        } else {
            Logger2.error("login Alipay failed, resultStatus=%s, resultCode=%s",
                    authResult.getResultStatus(), authResult.getResultCode());
            // With a null callback, a failure is only logged, and no EventBus event is posted.
            if (callback != null) {
                int status = 0;
                // The status defaults to 0 when resultStatus is empty. A non-numeric status makes
                // parseInt throw NumberFormatException out of run.
                if (!TextUtils.isEmpty(authResult.getResultStatus())) {
                    status = Integer.parseInt(authResult.getResultStatus());
                }
                // The exception message carries the raw result text that Alipay returned.
                callback.onAuthResult(new LoginEvent("alipay_fast_login", status, new Exception(
                        authResult.getResult())));
            }
        }
    }
}
