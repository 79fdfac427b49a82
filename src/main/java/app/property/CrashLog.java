/*
 * Writes debug, info, warning and error messages to the Android log under one fixed tag.
 */
package app.property;

import android.util.Log;

/**
 * Minimal logging facade for the crash SDK.
 */
public class CrashLog {

    private static final String TAG = "MotuCrashSDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    /**
     * The Throwable's stack trace is logged along with the message.
     */
    public static void w(String msg, Throwable t) {
        Log.w(TAG, msg, t);
    }

    public static void e(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }
}
