/*
 * Starts a QQ login with the configured app id and scope, and routes the SDK's result to a
 * QqLoginListener that wraps the caller's AuthListener.
 */
package app.social.qq;

import android.app.Activity;
import android.content.Intent;

import com.cyrano.socialsdk.ProxyActivity;

import app.qqsdk.QqApi;
import social.SocialSdk;

/**
 * QQ登录
 */
public class QqLoginHelper {
    public static void login(Activity activity, ProxyActivity.AuthListener listener) {
        QqApi api = getQqApi(activity);
        api.login(activity, SocialSdk.getConfig().getQqScope(), new QqLoginListener(listener));
    }

    public static QqApi getQqApi(Activity activity) {
        return QqApi.create(SocialSdk.getConfig().getQqAppId(), activity);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the activity result to QqApi.handleResultData and gives it no listener of its
        // own.
        QqApi.handleResultData(requestCode, resultCode, data, null);
    }
}
