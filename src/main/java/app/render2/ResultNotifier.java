/*
 * Runs on the main looper and passes the recording result that RecordRunnable captured to the
 * listener's onComplete.
 */
package app.render2;

public class ResultNotifier implements Runnable {
    public final RecordRunnable recordRunnable;
    public final boolean success;

    public ResultNotifier(RecordRunnable recordRunnable, boolean success) {
        this.recordRunnable = recordRunnable;
        this.success = success;
    }

    @Override
    public void run() {
        recordRunnable.releaseCallback.listener.onComplete(success);
    }
}
