// Stand-in for the Flutter embedding's FlutterMain (io.flutter.*, not served): there is no native
// engine library to load; it records the initialization and names the asset bundle path.
package io.flutter.view;

import android.content.Context;
import android.os.Looper;

public class FlutterMain {
    private static final String DEFAULT_FLUTTER_ASSETS_DIR = "flutter_assets";
    private static boolean started;
    private static boolean initialized;

    public static void startInitialization(Context applicationContext) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("startInitialization must be called on the main thread");
        }
        started = true;
    }

    public static void ensureInitializationComplete(Context applicationContext, String[] args) {
        if (!started) {
            throw new IllegalStateException("ensureInitializationComplete must be called after startInitialization");
        }
        initialized = true;
    }

    public static String findAppBundlePath() {
        return DEFAULT_FLUTTER_ASSETS_DIR;
    }
}
