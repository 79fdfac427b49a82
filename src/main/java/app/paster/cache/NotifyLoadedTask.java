/*
 * Runs on the UI thread and passes one load result to every PasterCache listener still reachable.
 */
package app.paster.cache;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class NotifyLoadedTask implements Runnable {
    public final PasterCache outer;
    public final int type;
    public final boolean hasMore;
    public final boolean fromCache;
    public final String key;

    public NotifyLoadedTask(PasterCache outer, boolean fromCache, int type, boolean hasMore, String key) {
        this.outer = outer;
        this.fromCache = fromCache;
        this.type = type;
        this.hasMore = hasMore;
        this.key = key;
    }

    @Override
    public void run() {
        List<WeakReference<DataListener>> copy = new ArrayList<>();
        // Iterating a copy lets a listener register during delivery without disturbing the loop; a
        // listener added then is not called this round.
        copy.addAll(outer.listeners);
        for (WeakReference<DataListener> ref : copy) {
            // Listeners are weakly held; collected ones yield null and are skipped.
            DataListener listener = ref != null ? ref.get() : null;
            if (listener != null) {
                listener.onDataLoaded(fromCache, type, hasMore, key);
            }
        }
    }
}
