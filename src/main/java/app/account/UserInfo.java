/*
 * Copies the current user's profile fields from a JSON object into the preference store, and
 * static getters read them back. The full JSON can also be cached under the user's ucid.
 */
package app.account;

import android.content.Context;

import app.cache.ACache;

import org.json.JSONObject;

import app.storage.PrefsStore;

public class UserInfo {

    /**
     * A null object writes nothing. Keys missing from the JSON are written as "" or 0 through
     * optString and optInt; note the JSON key "nickname" is stored as "nickName".
     */
    public UserInfo(JSONObject json) {
        if (json != null) {
            PrefsStore.getInstance().setString("ucid", json.optString("ucid"));
            PrefsStore.getInstance().setString("nickName", json.optString("nickname"));
            PrefsStore.getInstance().setString("avatar", json.optString("avatar"));
            PrefsStore.getInstance().setInt("sex", json.optInt("sex"));
        }
    }

    public static UserInfo fromJson(JSONObject user) {
        UserInfo userInfo = new UserInfo(user);
        return userInfo;
    }

    public static String getAvatar() {
        return PrefsStore.getInstance().getString("avatar", "");
    }

    public static String getNickName() {
        return PrefsStore.getInstance().getString("nickName", "");
    }

    public static int getSex() {
        return PrefsStore.getInstance().getInt("sex", 0);
    }

    public static String getUcid() {
        return PrefsStore.getInstance().getString("ucid", "");
    }

    public static void saveUserInfo(Context context, JSONObject json) {
        if (json != null) {
            // The cache key uses whatever ucid is stored at call time, so the profile fields
            // should be stored first.
            ACache.get(context, getUcid()).put("my_user_info", json.toString());
        }
    }

    /**
     * An empty object makes every field be written as "" or 0, so each getter then returns its
     * default.
     */
    public static UserInfo logout() {
        return new UserInfo(new JSONObject());
    }
}
