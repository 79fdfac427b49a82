/*
 * ObjectPool calls this when its pool is empty, getting a new EventBundle each time.
 */
package app.pool;

public final class PoolItemFactory implements ObjectPool.Factory<EventBundle> {

    @Override
    public EventBundle createInstance() {
        return new EventBundle();
    }
}
