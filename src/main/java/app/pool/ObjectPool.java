package app.pool;

public class ObjectPool<T extends ObjectPool.Poolable> {

    /**
     * Interface to be implemented by poolable objects. To make an object poolable, just declare
     * it to implement this interface, "implements ObjectPool.Poolable".
     */
    public interface Poolable {
        void setNextInPool(Object nextInPool);

        Object getNextInPool();
    }

    public static final Object EMPTY = new Object();

    /**
     * The head of the pool.
     */
    public T head;
    /**
     * The number of elements in the pool.
     */
    public int poolSize;

    public final int maxSize;
    public final Factory<T> factory;

    public ObjectPool(Factory<T> factory, int maxSize) {
        this.factory = factory;
        this.maxSize = maxSize;
    }

    public T obtain() {
        T result = head;
        if (result == null) {
            result = factory.createInstance();
        } else {
            Object pooledObject = result.getNextInPool();
            result.setNextInPool(null);
            head = pooledObject == EMPTY ? null : (T) pooledObject;
            poolSize--;
        }
        return result;
    }

    /**
     * Throws a RuntimeException if the object is already recycled
     */
    public void checkNotRecycled(T object) {
        if (object.getNextInPool() != null) {
            throw new RuntimeException(object + " is recycled");
        }
    }

    public void release(T object) {
        checkNotRecycled(object);

        Object next = null;
        if (poolSize < maxSize) {
            poolSize++;
            next = head;
            head = object;
        }

        object.setNextInPool(next == null ? EMPTY : next);
    }

    public interface Factory<T> {
        T createInstance();
    }

}
