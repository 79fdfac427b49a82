package app.graphics.pool;

import java.util.ArrayDeque;

/**
 * Keeps up to maxSize released objects (camera frame buffers) for reuse; recycle beyond that drops
 * the object.
 */
public class ObjectPool<T> {
    private final ArrayDeque<T> free = new ArrayDeque<>();
    private final int maxSize;

    public ObjectPool() {
        this(8);
    }

    public ObjectPool(int maxSize) {
        this.maxSize = Math.max(1, maxSize);
    }

    public synchronized void recycle(T object){
        if (object != null && free.size() < maxSize && !free.contains(object)) {
            free.push(object);
        }
    }

    /**
     * A recycled object, or null when none is kept.
     */
    public synchronized T obtain() {
        return free.poll();
    }

    public synchronized void clear(){
        free.clear();
    }
}
