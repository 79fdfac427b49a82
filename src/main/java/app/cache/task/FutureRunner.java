/*
 * Runs the held FutureTask on the calling thread; the task keeps its result or thrown exception
 * for get.
 */
package app.cache.task;

import java.util.concurrent.FutureTask;

/**
 *Description: 任务运行者
 */
public class FutureRunner implements Runnable {

    public final CacheLoader loader;
    public final FutureTask future;

    public FutureRunner(CacheLoader loader, FutureTask future) {
        this.loader = loader;
        this.future = future;
    }

    @Override
    public void run() {
        future.run();
    }
}
