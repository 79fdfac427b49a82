/*
 * Hashes one file off the UI thread and hands the outcome back on TaskDispatcher's UI thread:
 * SuccessRunnable carries the digest, FailureRunnable an empty string after an IOException. A
 * timeout also arrives through SuccessRunnable, as an empty digest.
 */
package app.file.async;

import app.pool.task.TaskDispatcher;

import java.io.File;
import java.io.IOException;

public final class Md5Task implements Runnable {
    public final File file;
    public final long timeoutMillis;
    public final FileUtils2.Md5Callback callback;

    public Md5Task(File file, long timeoutMillis, FileUtils2.Md5Callback callback) {
        this.file = file;
        this.timeoutMillis = timeoutMillis;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            String md5 = FileUtils2.getMd5(file, timeoutMillis);
            TaskDispatcher.post(TaskDispatcher.THREAD_UI, new SuccessRunnable(this, md5));
        } catch (IOException e) {
            e.printStackTrace();
            TaskDispatcher.post(TaskDispatcher.THREAD_UI, new FailureRunnable(this));
        }
    }
}
