package org.android.agoo.oppo;

import android.content.Context;
import android.util.Log;

/** Stand-in for Umeng's oppo push channel (not served): no vendor push service on this device. */
public class OppoRegister {

    public static void register(Context context, String id, String key) {
        Log.d("OppoRegister", "vendor push not available");
    }
}
