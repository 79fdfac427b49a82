package app.util3;

import android.app.Application;

import app.tracker.Tracker;
import app.tracker.TrackerFactory;

public class TrackerManager {

    public static Tracker tracker;

    /**
     * Events are dropped until init has created a tracker.
     */
    public static void track(Object event) {
        if (tracker != null) {
            tracker.track(event);
        }
    }

    public static Tracker init(Application application) {
        // When disabled, the static tracker keeps its previous value; Tracker.DISABLED goes only
        // to the caller.
        if (TrackerFactory.isDisabled(application)) {
            return Tracker.DISABLED;
        } else {
            tracker = TrackerFactory.create(application);
            return tracker;
        }
    }
}
