// Stand-in for the Weibo SDK (com.sina.weibo.sdk, not served). There is no Weibo app: sendRequest
// answers as the Weibo app would for a user who shares (userAnswer 0; a test may set 1 cancel or
// 2 error). Without a token it first authorizes through the listener (as the SDK's web auth does),
// then returns to the calling activity with an intent carrying the result, which the activity hands
// to handleWeiboResponse (from onNewIntent).
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

public class WeiboShareSDK {
    /** How the (absent) Weibo app answers: 0 shared, 1 cancelled, 2 failed. */
    public static int userAnswer = 0;

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new WeiboShareAPI(appKey);
    }

    private static final class WeiboShareAPI implements IWeiboShareAPI {
        private final String appKey;
        private boolean registered;

        WeiboShareAPI(String appKey) {
            this.appKey = appKey;
        }

        @Override
        public boolean registerApp() {
            registered = !TextUtils.isEmpty(appKey);
            return registered;
        }

        @Override
        public boolean sendRequest(final Activity activity, final BaseRequest request, final AuthInfo authInfo,
                                   final String token, final WeiboAuthListener listener) {
            if (!registered || request == null) {
                return false;
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                if (TextUtils.isEmpty(token) && listener != null && userAnswer == 0) {
                    listener.onComplete(SsoHandler.approvedToken(authInfo));
                }
                Intent result = new Intent(activity, activity.getClass());
                result.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                result.putExtra("_weibo_resp_errcode", userAnswer);
                result.putExtra("_weibo_resp_errstr", userAnswer == 0 ? "" : userAnswer == 1 ? "user cancelled" : "share failed");
                result.putExtra("_weibo_transaction", request.transaction);
                activity.startActivity(result);
            });
            return true;
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
            if (intent == null || response == null || !intent.hasExtra("_weibo_resp_errcode")) {
                return false;
            }
            SendMessageToWeiboResponse resp = new SendMessageToWeiboResponse();
            resp.errCode = intent.getIntExtra("_weibo_resp_errcode", 0);
            resp.errMsg = intent.getStringExtra("_weibo_resp_errstr");
            resp.transaction = intent.getStringExtra("_weibo_transaction");
            response.onResponse(resp);
            return true;
        }
    }
}
