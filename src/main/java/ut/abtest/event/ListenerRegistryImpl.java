/*
 * Keeps registered listeners grouped by event type, each type mapping to a set that is created on
 * the first registration for that type, so a listener already in the set is not added twice. It
 * also exposes a static event queue and pending flag shared by every instance.
 */
package ut.abtest.event;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class ListenerRegistryImpl implements ListenerRegistry {

    public static ConcurrentLinkedQueue<Object> eventQueue = new ConcurrentLinkedQueue<Object>();

    public static AtomicBoolean pendingFlag = new AtomicBoolean(false);

    public Map<EventType, Set<Listener>> listeners = new HashMap<EventType, Set<Listener>>();

    @Override
    public void addListener(EventType eventType, Listener listener) {
        // A null type or listener is ignored without being stored.
        if (eventType == null || listener == null) {
            return;
        }

        // Lookup, set creation and insert share one lock, so two threads registering the first
        // listener of a type cannot each put their own set.
        synchronized (this) {
            Set<Listener> set = listeners.get(eventType);

            if (set == null) {
                set = new HashSet<Listener>();
                listeners.put(eventType, set);
            }

            set.add(listener);
        }
    }

}
