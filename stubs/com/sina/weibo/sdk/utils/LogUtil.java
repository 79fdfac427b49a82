// Stand-in for the Weibo SDK (com.sina.weibo.sdk, not served): its debug log switch.
package com.sina.weibo.sdk.utils;

public class LogUtil {
    public static boolean sIsLogEnable = false;

    public static void enableLog() {
        sIsLogEnable = true;
    }

}
