/*
 * Merges several connection attempts into one result for a single listener. Each attempt is
 * counted with getAndIncrementPending, and each completion decrements the count under a lock on
 * StatsSdk.class. The first success reports true at once and ends the run. A failure is reported
 * only when the last pending attempt fails, and completions after the run ends are ignored.
 */
package app.net.transport;

import android.support.annotation.Nullable;

import javax.net.ssl.HttpsURLConnection;

public class CompletionCounter implements StatsSdk.ConnectCallback {
    public final StatsSdk.ConnectCallback listener;
    public int pendingCount;
    public boolean mIsFinished;

    public CompletionCounter(StatsSdk.ConnectCallback listener) {
        this.listener = listener;
        pendingCount = 0;
        mIsFinished = false;
    }

    /**
     * This is a post-increment, so it returns the count as it was before this attempt was added.
     */
    public static int getAndIncrementPending(CompletionCounter counter) {
        return counter.pendingCount++;
    }

    @Override
    public void onComplete(boolean success, @Nullable HttpsURLConnection con) {
        synchronized (StatsSdk.class) {
            if (mIsFinished) {
                return;
            }

            pendingCount--;

            // the last pending attempt finishes the whole run
            if (pendingCount == 0) {
                mIsFinished = true;
            }

            // Example with three attempts: two failures leave the count at 1 and report nothing; a
            // third failure brings it to 0 and reports StatsSdk.FAILED once.
            if (success) {
                StatsSdk.setSuccess(true);
                mIsFinished = true;
                listener.onComplete(true, con);
            } else {
                if (mIsFinished) {
                    listener.onComplete(StatsSdk.FAILED, con);
                }
            }
        }
    }
}
