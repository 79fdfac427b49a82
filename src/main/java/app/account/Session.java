/*
 * Keeps the login tokens in the shared preference store, not in instance fields. Constructing a
 * Session writes both values, and the static getters read them back with "" as the default.
 */
package app.account;

import android.text.TextUtils;

import app.storage.PrefsStore;

public class Session {

    public Session(String token, String extToken) {
        PrefsStore.getInstance().setString("token", token);
        PrefsStore.getInstance().setString("extToken", extToken);
    }

    /**
     * True only when both stored tokens are non-empty, so logout, which writes "" to both, makes
     * this false.
     */
    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(getToken()) && !TextUtils.isEmpty(getExtToken());
    }

    public static String getToken() {
        return PrefsStore.getInstance().getString("token", "");
    }

    public static String getExtToken() {
        return PrefsStore.getInstance().getString("extToken", "");
    }

    public static Session logout() {
        return new Session("", "");
    }

    public static Session fromTokens(String token, String extToken) {
        return new Session(token, extToken);
    }
}
