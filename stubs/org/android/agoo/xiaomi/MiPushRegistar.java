package org.android.agoo.xiaomi;

import android.content.Context;
import android.util.Log;

/** Stand-in for Umeng's xiaomi push channel (not served): no vendor push service on this device. */
public class MiPushRegistar {

    public static void register(Context context, String id, String key) {
        Log.d("MiPushRegistar", "vendor push not available");
    }
}
