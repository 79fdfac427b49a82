package com.cyrano.openbox;

import android.app.Application;

/**
 * The app's Application: runs the inits that nothing else calls.
 */
public class OpenBoxApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
