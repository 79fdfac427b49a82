/*
 * Wraps LeakCanary. init installs it and keeps the returned RefWatcher in a static field. track
 * passes objects to that watcher and does nothing until init has stored one.
 */
package app.util3;

import android.app.Application;

import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

public class TrackerManager {

    public static RefWatcher tracker;

    public static void track(Object event) {
        if (tracker != null) {
            tracker.watch(event);
        }
    }

    public static RefWatcher init(Application application) {
        if (LeakCanary.isInAnalyzerProcess(application)) {
            // In LeakCanary's analyzer process, init returns the disabled watcher without storing
            // it, so track stays a no-op there.
            return RefWatcher.DISABLED;
        } else {
            tracker = LeakCanary.install(application);
            return tracker;
        }
    }
}
