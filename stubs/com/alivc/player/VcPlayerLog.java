package com.alivc.player;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Aliyun player SDK's log (com.alivc.player.VcPlayerLog): writes to android.util.Log
 * while logging is on.
 */
public class VcPlayerLog {
    public static boolean SHOW_LOG = true;
    private static String recordId;

    public static void d(String tag, String msg) {
        if (SHOW_LOG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (SHOW_LOG) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (SHOW_LOG) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    /** Marks the log lines that follow with the play request id. */
    public static void startRecord(Context context, String requestId) {
        recordId = requestId;
        d("VcPlayerLog", "startRecord " + requestId);
    }

    public static void enableLog() {
        SHOW_LOG = true;
    }

    public static void close(Context context, boolean flush) {
        SHOW_LOG = false;
    }
}
