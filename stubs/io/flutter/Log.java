// Stand-in for the Flutter embedding's io.flutter.Log (not served by any registry): forwards to android.util.Log.
package io.flutter;

public final class Log {
    private Log() {
    }

    public static void v(String tag, String message) {
        android.util.Log.v(tag, message);
    }

    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }
}
