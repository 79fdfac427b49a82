package app.paster.cache;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class NotifyRefreshTask implements Runnable {
    public final PasterCache outer;
    public final boolean fromCache;

    public NotifyRefreshTask(PasterCache outer, boolean fromCache) {
        this.outer = outer;
        this.fromCache = fromCache;
    }

    /**
     * Cleared weak references and null entries are skipped, not removed. Refresh notifications
     * always pass type -1.
     */
    @Override
    public void run() {
        List<WeakReference<DataListener>> copy = new ArrayList<>();
        copy.addAll(outer.listeners);
        for (WeakReference<DataListener> ref : copy) {
            DataListener listener = ref != null ? ref.get() : null;
            if (listener != null) {
                listener.onDataRefreshed(fromCache, -1);
            }
        }
    }
}
