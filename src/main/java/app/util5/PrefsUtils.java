/*
 * Typed getters and setters over one private SharedPreferences file named aloha, fetched from the
 * session's application context on every call. Getters return the given default when the key is
 * absent, and each setter writes one key and commits synchronously.
 */
package app.util5;

import android.content.Context;
import android.content.SharedPreferences;

import app.session.SessionState;

public class PrefsUtils {

    public static int getInt(String key, int defaultVal) {
        return getSharedPreferences().getInt(key, defaultVal);
    }

    public static void putInt(String key, int value) {
        SharedPreferences sp = getSharedPreferences();
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        // commit writes on the calling thread and blocks until it is done, so the value is stored
        // once this returns.
        editor.commit();
    }

    /**
     * 获取浮点类型
     *
     * @param key       键
     * @param defaultVal 默认值
     * @return 如果不存在，则返回 defaultVal
     */
    public static float getFloat(String key, float defaultVal) {
        SharedPreferences sp = getSharedPreferences();
        return sp.getFloat(key, defaultVal);
    }

    public static String getString(String key, String defaultVal) {
        // Reading a key stored with another type, such as one written by putInt, throws
        // ClassCastException instead of returning the default.
        return getSharedPreferences().getString(key, defaultVal);
    }

    /**
     * 保存浮点类型
     *
     * @param key   键
     * @param value 值
     */
    public static void putFloat(String key, float value) {
        SharedPreferences sp = getSharedPreferences();
        SharedPreferences.Editor editor = sp.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    public static void setStringValue(String key, String value) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        SharedPreferences.Editor preferencesEditor = sharedPreferences.edit();
        preferencesEditor.putString(key, value);
        preferencesEditor.commit();
    }

    public static SharedPreferences getSharedPreferences() {
        // SessionState must already hold an application context, because every method here goes
        // through this lookup.
        return SessionState
                .getAppContext()
                .getSharedPreferences("aloha", Context.MODE_PRIVATE);
    }
}
