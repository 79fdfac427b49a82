package app.media.util2;

import android.content.Context;

import app.media.config.Defaults;

/**
 * Holds the media module's application context and encoder settings between init and release.
 */
public class MediaUtil {
    public static Context sContext;
    public static Defaults sSettings;

    public static synchronized void init(Context context, Defaults settings) {
        sContext = context.getApplicationContext();
        sSettings = settings != null ? settings : Defaults.getDefaultSettings();
    }

    public static synchronized void release(Context context) {
        sContext = null;
        sSettings = null;
    }
}
