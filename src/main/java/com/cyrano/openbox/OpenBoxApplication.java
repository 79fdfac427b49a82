package com.cyrano.openbox;

import android.app.Application;

import android.util.Log;

import app.analytics.Analytics;
import app.lifecycle.ActivityStack;
import app.location.LocationService;
import app.openbox.AppStateListener;
import app.router.Router;
import app.storage.PrefsStore;
import app.util3.LogUtils2;
import app.util3.TrackerManager;
import d.r.b.a.ActivityLifecycle;
import push.PushManager;

/**
 * The app's Application: runs the inits that nothing else calls.
 */
public class OpenBoxApplication extends Application {

    /** Scheme and host of the app's own route links ("app://www.portal.example/main/web"). */
    public static final String ROUTE_SCHEME = "app";
    public static final String ROUTE_HOST = "www.portal.example";
    /** Distribution channel reported with analytics and push registration. */
    public static final String CHANNEL = "default";
    /** The tree holds no analytics auth code and no push app key or secret. */
    public static final String UT_AUTH_CODE = "", UMENG_APP_KEY = "", UMENG_SECRET = "";

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils2.setLogConfig(Log.INFO, "OpenBox");
        PrefsStore.getInstance().init(this, "openbox");
        TrackerManager.init(this);
        Analytics.getInstance().init(this, CHANNEL, UT_AUTH_CODE, false);
        PushManager.getInstance().init(this, UMENG_APP_KEY, UMENG_SECRET, CHANNEL, false);
        LocationService.getInstance().init(this);
        ActivityLifecycle.getInstance().register(this, new AppStateListener(this));
        ActivityStack.hold().register(this);
        Router.getRouter().init(this).setAppid(ROUTE_SCHEME).setHost(ROUTE_HOST);
    }
}
