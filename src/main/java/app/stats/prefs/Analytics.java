/*
 * Gives the statistics code one cached wrapper over the private SharedPreferences file wa_stats,
 * rebuilt whenever AppEnv reports a different context. Each write goes through apply(), which
 * updates the in-memory values at once and writes to disk in the background.
 */
package app.stats.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.stats.env.AppEnv;

/**
 * 统计 SDK 自己的持久状态（上传时间、配额、计数）。
 */
public class Analytics {
    public static Prefs sPrefs;

    public static class Prefs {
        public final SharedPreferences sp;

        public Prefs(SharedPreferences sp) {
            this.sp = sp;
        }

        public String getString(String key, String def) {
            return sp.getString(key, def);
        }

        public long getLong(String key, long def) {
            return sp.getLong(key, def);
        }

        public void putLong(String key, long value) {
            sp.edit().putLong(key, value).apply();
        }

        public void remove(String key) {
            sp.edit().remove(key).apply();
        }
    }

    public static Context sPrefsContext;

    /** Re-read when AppEnv is initialised with another context. */
    public static synchronized Prefs getPrefs() {
        Context context = AppEnv.getContext();
        // Contexts are compared by identity, so any new context object replaces the wrapper. The
        // synchronized method keeps two threads from building it at the same time.
        if (sPrefs == null || sPrefsContext != context) {
            sPrefs = new Prefs(context.getSharedPreferences("wa_stats", Context.MODE_PRIVATE));
            sPrefsContext = context;
        }
        return sPrefs;
    }
}
