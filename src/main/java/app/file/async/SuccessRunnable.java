package app.file.async;

/**
 * Delivers the computed digest, which is empty after a timeout, to the callback held by its
 * Md5Task; a null callback is skipped.
 */
public class SuccessRunnable implements Runnable {
    public final Md5Task md5Task;
    public final String result;

    public SuccessRunnable(Md5Task md5Task, String result) {
        this.md5Task = md5Task;
        this.result = result;
    }

    @Override
    public void run() {
        FileUtils2.Md5Callback callback = md5Task.callback;
        if(callback != null) {
            callback.onResult(result);
        }
    }
}
