package app.pool;

import android.util.SparseArray;

/**
 * An int-keyed bag of event arguments (keys from EventKeys). Bundles come from a small pool:
 * take one with {@link #obtain()} and give it back with {@link #recycle()} once the receiver has
 * returned; a receiver must not keep a bundle it was given.
 */
public final class EventBundle implements ObjectPool.Poolable {

    private static final ObjectPool<EventBundle> POOL = new ObjectPool<>(new PoolItemFactory(), 16);

    private final SparseArray<Object> values = new SparseArray<>();
    private Object nextInPool;

    EventBundle() {
    }

    public static EventBundle obtain() {
        synchronized (POOL) {
            return POOL.obtain();
        }
    }

    /** A new bundle holding the same values (null for a null bundle). */
    public static EventBundle copyOf(EventBundle source) {
        if (source == null) {
            return null;
        }
        EventBundle copy = obtain();
        for (int i = 0; i < source.values.size(); i++) {
            copy.values.put(source.values.keyAt(i), source.values.valueAt(i));
        }
        return copy;
    }

    /** The value under key if it is of the given type, else defaultValue. */
    public static <T> T getTyped(EventBundle bundle, int key, Class<T> type, T defaultValue) {
        if (bundle == null) {
            return defaultValue;
        }
        Object value = bundle.values.get(key);
        return type.isInstance(value) ? type.cast(value) : defaultValue;
    }

    public static <T> T getOrDefault(EventBundle bundle, int key, Class<T> type, T defaultValue) {
        return getTyped(bundle, key, type, defaultValue);
    }

    public EventBundle put(int key, Object value) {
        values.put(key, value);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(int key) {
        return (T) values.get(key);
    }

    /** The value under key, or defaultValue when there is none. */
    @SuppressWarnings("unchecked")
    public <T> T get(int key, T defaultValue) {
        Object value = values.get(key);
        return value != null ? (T) value : defaultValue;
    }

    public boolean containsKey(int key) {
        return values.indexOfKey(key) >= 0;
    }

    public int size() {
        return values.size();
    }

    public void clear() {
        values.clear();
    }

    /** Empties the bundle and returns it to the pool. */
    public void recycle() {
        values.clear();
        synchronized (POOL) {
            if (nextInPool == null) {
                POOL.release(this);
            }
        }
    }

    @Override
    public void setNextInPool(Object nextInPool) {
        this.nextInPool = nextInPool;
    }

    @Override
    public Object getNextInPool() {
        return nextInPool;
    }
}
