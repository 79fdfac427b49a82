package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng common SDK's UMConfigure (not served by any registry): keeps the app key,
 * channel and push secret that PushAgent uses; no Umeng server is contacted.
 */
public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    static boolean logEnabled;
    static String appKey;
    static String channel;
    static String pushSecret;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void init(Context context, String appkey, String channelName, int deviceType, String secret) {
        appKey = appkey;
        channel = channelName;
        pushSecret = secret;
        if (logEnabled) {
            Log.d("UMConfigure", "init appkey=" + appkey + " channel=" + channelName + " type=" + deviceType);
        }
    }

    public static String getAppKey() {
        return appKey;
    }
}
