package app.file.async;

import android.content.Context;

import app.cache.CacheDirs;
import app.pool.task.TaskDispatcher;

/**
 * Creates the module's external files directory off the main thread at start-up, so the first
 * screen does not wait on the disk.
 */
public class AsyncFileInit {
    public static void init(Context context) {
        if (context == null) {
            return;
        }
        TaskDispatcher.post(TaskDispatcher.THREAD_BACKGROUND, new Runnable() {
            @Override
            public void run() {
                CacheDirs.ensureAppDataDir();
            }
        });
    }
}
