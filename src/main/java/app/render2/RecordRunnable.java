/*
 * Starts a recording on the thread that runs it, then posts the outcome to the main thread. Only
 * an IOException counts as failure; it is printed and logged with its stack trace.
 */
package app.render2;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;

public class RecordRunnable implements Runnable {
    public final ReleaseCallback releaseCallback;

    public RecordRunnable(ReleaseCallback callback) {
        this.releaseCallback = callback;
    }

    @Override
    public void run() {
        boolean success = false;
        try {
            releaseCallback.recorder.startRecord(releaseCallback.listener);
            success = true;
        } catch (IOException e) {
            e.printStackTrace();
            releaseCallback.recorder.logger.logError("PPT2VideoRecorderManager startRecord : \r\n" + Log.getStackTraceString(e));
            success = false;
        }

        // A ResultNotifier is posted only when a listener exists, because the notifier calls it
        // without a check.
        if (releaseCallback.listener != null) {
            new Handler(Looper.getMainLooper()).post(new ResultNotifier(this, success));
        }
    }


}
