package com.cyrano.openbox;

import android.app.Application;

import app.lifecycle.ActivityStack;
import app.openbox.AppStateListener;
import app.router.Router;
import d.r.b.a.ActivityLifecycle;

/**
 * The app's Application: runs the inits that nothing else calls.
 */
public class OpenBoxApplication extends Application {

    /** Scheme and host of the app's own route links ("app://www.portal.example/main/web"). */
    public static final String ROUTE_SCHEME = "app";
    public static final String ROUTE_HOST = "www.portal.example";

    @Override
    public void onCreate() {
        super.onCreate();
        ActivityLifecycle.getInstance().register(this, new AppStateListener(this));
        ActivityStack.hold().register(this);
        Router.getRouter().init(this).setAppid(ROUTE_SCHEME).setHost(ROUTE_HOST);
    }
}
