/*
 * Ties app-wide services to whether the app is in the foreground. Moving to the background cancels
 * network monitoring and stops location updates. Returning to the foreground registers network
 * monitoring with the application and restarts location. Every created activity is reported to the
 * push manager.
 */
package app.openbox;

import android.app.Activity;
import android.os.Bundle;

import com.cyrano.openbox.OpenBoxApplication;

import app.network.NetworkMonitor;
import app.util3.LogUtils2;
import app.location.LocationService;
import d.r.b.a.ActivityLifecycle;
import push.PushManager;

public class AppStateListener extends ActivityLifecycle.AppStateCallbacks {

    public final OpenBoxApplication application;

    public AppStateListener(OpenBoxApplication application) {
        this.application = application;
    }

    @Override
    public void onAppSwitchToBackground() {
        super.onAppSwitchToBackground();
        LogUtils2.debug("onAppSwitchToBackground");
        NetworkMonitor.hold().cancel();
        LocationService.getInstance().stopLocation();
    }

    @Override
    public void onAppSwitchToForeground() {
        super.onAppSwitchToForeground();
        LogUtils2.debug("onAppSwitchToForeground");
        NetworkMonitor.hold().register(application);
        LocationService.getInstance().startLocation();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        super.onActivityCreated(activity, savedInstanceState);
        // Runs for each activity created, not only the first, after the superclass callback.
        PushManager.getInstance().notifyAppStart(activity);
    }

}
