package org.android.agoo.vivo;

import android.content.Context;
import android.util.Log;

/** Stand-in for Umeng's vivo push channel (not served): no vendor push service on this device. */
public class VivoRegister {

    public static void register(Context context) {
        Log.d("VivoRegister", "vendor push not available");
    }
}
