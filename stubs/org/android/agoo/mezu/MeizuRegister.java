package org.android.agoo.mezu;

import android.content.Context;
import android.util.Log;

/** Stand-in for Umeng's mezu push channel (not served): no vendor push service on this device. */
public class MeizuRegister {

    public static void register(Context context, String id, String key) {
        Log.d("MeizuRegister", "vendor push not available");
    }
}
