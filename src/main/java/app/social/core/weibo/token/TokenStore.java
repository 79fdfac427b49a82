/*
 * Persists a Weibo SDK Oauth2AccessToken in a private SharedPreferences file and rebuilds it
 * later: save writes the uid, token and expiry time, and load gives back a token only if a
 * non-empty token string was saved.
 */
package app.social.core.weibo.token;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 微博 access token 的本地保存（SharedPreferences）
 */
public class TokenStore {
    private static final String PREFERENCES_NAME = "com_weibo_sdk_android";
    private static final String KEY_UID = "uid";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_EXPIRES_TIME = "expires_in";

    public static void save(Context context, Oauth2AccessToken token) {
        if (context == null || token == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_UID, token.getUid());
        editor.putString(KEY_ACCESS_TOKEN, token.getToken());
        editor.putLong(KEY_EXPIRES_TIME, token.getExpiresTime());
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a failed disk write is not reported to the caller.
        editor.apply();
    }

    /**
     * 没有保存过 token 时返回 null
     */
    public static Oauth2AccessToken load(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        String accessToken = prefs.getString(KEY_ACCESS_TOKEN, "");
        // The token string alone decides whether anything was saved; a missing uid or expiry still
        // yields a token, with "" and 0 in their place.
        if (TextUtils.isEmpty(accessToken)) {
            return null;
        }
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setUid(prefs.getString(KEY_UID, ""));
        token.setToken(accessToken);
        token.setExpiresTime(prefs.getLong(KEY_EXPIRES_TIME, 0));
        return token;
    }
}
