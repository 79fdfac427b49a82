package org.android.agoo.huawei;

import android.app.Application;
import android.util.Log;

/** Stand-in for Umeng's Huawei push channel (not served): no vendor push service on this device. */
public class HuaWeiRegister {

    public static void register(Application application) {
        Log.d("HuaWeiRegister", "vendor push not available");
    }
}
