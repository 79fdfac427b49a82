/*
 * A process-wide singleton over the private SharedPreferences file "channel_sdk_share_pref". Only
 * the context from the first getInstance call is used. One Editor is reused for every write, and
 * each put commits with apply. getLong returns 0 for a missing key.
 */
package com.uc.channelsdk.base.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsStore {
    public static PrefsStore instance;
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;

    public PrefsStore(Context context) {
        prefs = context.getSharedPreferences("channel_sdk_share_pref", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public synchronized static PrefsStore getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsStore(context);
        }
        return instance;
    }

    public void putLong(String key, long value) {
        editor.putLong(key, value);
        editor.apply();
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0);
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.apply();
    }
}
