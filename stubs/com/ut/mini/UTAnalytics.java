package com.ut.mini;

import android.app.Application;

import java.util.Map;

/**
 * Stand-in for the UT analytics SDK entry point (not served by any registry): one default tracker
 * whose hits go to the log when the app's settings enable UT logging.
 */
public class UTAnalytics {

    private static final UTAnalytics INSTANCE = new UTAnalytics();

    private final UTTracker defaultTracker = new UTTracker();
    private IUTApplication appConfig;
    private boolean autoPageTrack = true;

    public static UTAnalytics getInstance() {
        return INSTANCE;
    }

    public void setAppApplicationInstance(Application application, IUTApplication config) {
        appConfig = config;
        if (config != null) {
            defaultTracker.setGlobalProperty("_channel", config.getUTChannel());
            defaultTracker.setGlobalProperty("_appVersion", config.getUTAppVersion());
        }
    }

    public void turnOffAutoPageTrack() {
        autoPageTrack = false;
    }

    public UTTracker getDefaultTracker() {
        return defaultTracker;
    }

    void log(Map<String, String> hit) {
        if (appConfig != null && appConfig.isUTLogEnable()) {
            UTTracker.debug(String.valueOf(hit));
        }
    }
}
