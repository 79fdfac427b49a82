/*
 * Passes debug messages straight to Android's Log.d.
 */
package app.stat.util;

import android.util.Log;

public class Logger2 {
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
