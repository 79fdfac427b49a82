// Stand-in for the Weibo SDK (com.sina.weibo.sdk, not served). There is no Weibo app: authorize
// answers (posted to the main thread) as for a user who approves, with a token made from the
// request; a test may set userAnswer to 1 (cancel) or 2 (error).
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import java.util.UUID;

public class SsoHandler {
    /** How the (absent) Weibo app answers: 0 approve, 1 cancel, 2 error. */
    public static int userAnswer = 0;

    private final Activity activity;
    private final AuthInfo authInfo;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    public void authorize(WeiboAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (userAnswer == 1) {
                listener.onCancel();
            } else if (userAnswer == 2) {
                listener.onWeiboException(new WeiboException("authorize failed"));
            } else {
                listener.onComplete(approvedToken(authInfo));
            }
        });
    }

    /** Results come straight to the listener, so there is nothing left to hand over here. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }

    /** The token bundle the authorization of this request returns. */
    public static Bundle approvedToken(AuthInfo authInfo) {
        String request = authInfo.getAppKey() + "|" + authInfo.getPackageName() + "|" + authInfo.getScope();
        Bundle values = new Bundle();
        values.putString("uid", String.valueOf(Math.abs((long) request.hashCode())));
        values.putString("access_token", UUID.nameUUIDFromBytes((request + "|" + System.nanoTime()).getBytes()).toString().replace("-", ""));
        values.putString("expires_in", "2592000");
        return values;
    }
}
