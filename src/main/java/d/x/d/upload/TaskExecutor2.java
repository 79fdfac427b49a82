/*
 * Lazily creates one shared thread pool with three threads, a 60-second keep-alive and an
 * unbounded LinkedBlockingDeque.
 */
package d.x.d.upload;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor2 extends ThreadPoolExecutor {

  public static volatile TaskExecutor2 sInstance;

  public TaskExecutor2(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
    super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
  }

  public static TaskExecutor2 getInstance() {
    // Double-checked locking; volatile on sInstance makes other threads see a fully built
    // executor.
    if (sInstance == null) {
      synchronized (TaskExecutor2.class) {
        if (sInstance == null) {
          // With an unbounded queue the pool never grows past its three core threads; extra tasks
          // wait in the queue.
          sInstance = new TaskExecutor2(3, 3, 60, TimeUnit.SECONDS,
              new LinkedBlockingDeque<Runnable>());
        }
      }
    }
    return sInstance;
  }
}
