package app.util3;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A ThreadFactory that names each thread "ThreadUtil #" followed by a running number.
 */
public final class NamedThreadFactory implements ThreadFactory {

    /**
     * Starts at 1, giving "ThreadUtil #1", "ThreadUtil #2"; getAndIncrement keeps numbers unique
     * across threads.
     */
    public final AtomicInteger mCount = new AtomicInteger(1);

    @Override
    public Thread newThread(final Runnable r) {
        return new Thread(r, "ThreadUtil #" + mCount.getAndIncrement());
    }
}
