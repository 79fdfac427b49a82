package app.media3.base;

import android.app.Application;

/**
 * The running Application, for the media SDK's lazy lookup.
 */
public class AppProvider {
    private static Application application;

    public static void set(Application app) {
        application = app;
    }

    /**
     * The set Application, else the process's current one; null before it exists.
     */
    public static Application get() {
        if (application == null) {
            try {
                application = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                return null;
            }
        }
        return application;
    }
}
