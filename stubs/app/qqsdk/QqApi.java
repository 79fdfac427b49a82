// Stand-in for the QQ Connect SDK's Tencent API (renamed into app.qqsdk in this app; not served by
// any registry). There is no QQ app: login and share answer (posted to the main thread) as for a
// user who approves, login with an openid/access_token made from the request; a test may set
// userAnswer to 1 (cancel) or 2 (error).
package app.qqsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class QqApi {
    /** How the (absent) QQ app answers: 0 approve, 1 cancel, 2 error. */
    public static int userAnswer = 0;

    private final String appId;
    private final Activity activity;

    private QqApi(String appId, Activity activity) {
        this.appId = appId;
        this.activity = activity;
    }

    public static QqApi create(String appId, Activity activity) {
        return new QqApi(appId, activity);
    }

    public void login(Activity activity, String scope, QqUiListener listener) {
        String request = appId + "|" + activity.getPackageName() + "|" + scope;
        answer(listener, () -> {
            JSONObject response = new JSONObject();
            response.put("ret", 0);
            response.put("openid", UUID.nameUUIDFromBytes(request.getBytes()).toString().replace("-", "").toUpperCase());
            response.put("access_token", UUID.nameUUIDFromBytes((request + "|" + System.nanoTime()).getBytes()).toString().replace("-", "").toUpperCase());
            response.put("expires_in", 7776000);
            return response;
        });
    }

    public void shareToQq(Activity activity, Bundle params, QqUiListener listener) {
        share(params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, QqUiListener listener) {
        share(params, listener);
    }

    /** Results are answered straight to the listeners, so no activity result is left to handle. */
    public static boolean handleResultData(int requestCode, int resultCode, Intent data, QqUiListener listener) {
        return false;
    }

    private void share(Bundle params, QqUiListener listener) {
        if (TextUtils.isEmpty(appId) || params == null || TextUtils.isEmpty(params.getString("targetUrl"))) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onError(new QqUiError(-6, "invalid share params", null)));
            return;
        }
        answer(listener, () -> new JSONObject().put("ret", 0));
    }

    private static void answer(QqUiListener listener, Response response) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (userAnswer == 1) {
                listener.onCancel();
            } else if (userAnswer == 2) {
                listener.onError(new QqUiError(-1, "qq error", null));
            } else {
                try {
                    listener.onComplete(response.build());
                } catch (JSONException e) {
                    listener.onError(new QqUiError(-4, e.getMessage(), null));
                }
            }
        });
    }

    private interface Response {
        JSONObject build() throws JSONException;
    }
}
