/*
 * Runs on the UI thread after hashing threw an IOException, and reports an empty string to the
 * task's callback if there is one.
 */
package app.file.async;

public class FailureRunnable implements Runnable {
    public final Md5Task md5Task;

    public FailureRunnable(Md5Task md5Task) {
        this.md5Task = md5Task;
    }

    @Override
    public void run() {
        FileUtils2.Md5Callback callback = md5Task.callback;
        if(callback != null) {
            callback.onResult("");
        }
    }
}
