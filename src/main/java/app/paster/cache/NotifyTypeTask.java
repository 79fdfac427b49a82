/*
 * Runs on the UI thread and passes one load result only to the listeners registered for its type.
 * A type with no listener list gets no calls.
 */
package app.paster.cache;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class NotifyTypeTask implements Runnable {
    public final TypedPasterCache outer;
    public final int type;
    public final boolean hasMore;
    public final boolean fromCache;
    public final String key;

    public NotifyTypeTask(TypedPasterCache outer, int type, boolean fromCache, boolean hasMore, String key) {
        this.outer = outer;
        this.type = type;
        this.fromCache = fromCache;
        this.hasMore = hasMore;
        this.key = key;
    }

    @Override
    public void run() {
        if (outer.listenersByType.get(type) != null) {
            List<WeakReference<DataListener>> copy = new ArrayList<>();
            // Copies the list, so registrations or removals made from a callback do not disturb
            // iteration.
            copy.addAll(outer.listenersByType.get(type));
            for (WeakReference<DataListener> ref : copy) {
                // Cleared weak references are skipped here, not removed.
                DataListener listener = ref != null ? ref.get() : null;
                if (listener != null) {
                    listener.onDataLoaded(fromCache, type, hasMore, key);
                }
            }
        }
    }
}
