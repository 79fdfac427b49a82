/*
 * Keeps one process-wide instance that the Android framework calls for each activity lifecycle
 * event. It forwards each event to every registered AppStateCallbacks and keeps a count of started
 * activities. When the count rises from zero, it adds onAppSwitchToForeground before the started
 * call. When a stop leaves the count at zero, it adds onAppSwitchToBackground after the stopped
 * call. Dispatch loops run over a copied array, so registering a callback during dispatch does not
 * disturb a loop in progress.
 */
package d.r.b.a;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Counts started activities and tells the registered AppStateCallbacks when the app as a whole goes
 * to the foreground (first activity started) or to the background (last activity stopped). The
 * callbacks also receive every activity lifecycle call. The Application registers it once.
 */
public class ActivityLifecycle implements Application.ActivityLifecycleCallbacks {

    private static final ActivityLifecycle INSTANCE = new ActivityLifecycle();

    private final List<AppStateCallbacks> callbacks = new ArrayList<>();
    private int startedCount;
    /** The Application whose activities are counted. */
    private Application registered;

    public static ActivityLifecycle getInstance() {
        return INSTANCE;
    }

    /**
     * Registers this object with the framework only when the application differs from the last
     * one, so repeated calls do not double every event; switching application restarts the count
     * at zero. A callback already in the list is not added twice.
     */
    public synchronized void register(Application application, AppStateCallbacks callback) {
        if (registered != application) {
            application.registerActivityLifecycleCallbacks(this);
            registered = application;
            startedCount = 0;
        }
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public boolean isForeground() {
        return startedCount > 0;
    }

    /**
     * Copies the list under the same lock as register, so each dispatch loop iterates over a fixed
     * array while another thread may add callbacks.
     */
    private synchronized AppStateCallbacks[] snapshot() {
        return callbacks.toArray(new AppStateCallbacks[0]);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        for (AppStateCallbacks c : snapshot()) {
            c.onActivityCreated(activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment compares the old value: with no started activities, 0 == 0 makes this the
        // foreground switch and the count becomes 1.
        boolean toForeground = startedCount++ == 0;
        for (AppStateCallbacks c : snapshot()) {
            if (toForeground) {
                c.onAppSwitchToForeground();
            }
            c.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (AppStateCallbacks c : snapshot()) {
            c.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (AppStateCallbacks c : snapshot()) {
            c.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Keeps the count from dropping below zero, e.g. when a stop arrives for an activity that
        // started before register ran.
        if (startedCount > 0) {
            startedCount--;
        }
        // True whenever the count is zero after this stop, so with one started activity 1 becomes
        // 0 and listeners get the stopped call followed by the background switch.
        boolean toBackground = startedCount == 0;
        for (AppStateCallbacks c : snapshot()) {
            c.onActivityStopped(activity);
            if (toBackground) {
                c.onAppSwitchToBackground();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        for (AppStateCallbacks c : snapshot()) {
            c.onActivitySaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (AppStateCallbacks c : snapshot()) {
            c.onActivityDestroyed(activity);
        }
    }

    /**
     * Base for listeners of the app's foreground/background switches; every method does nothing
     * until overridden.
     */
    public static class AppStateCallbacks implements Application.ActivityLifecycleCallbacks {

        /**
         * Called once per switch from no started activities to one, before that activity's
         * onActivityStarted.
         */
        public void onAppSwitchToForeground() {
        }

        public void onAppSwitchToBackground() {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
