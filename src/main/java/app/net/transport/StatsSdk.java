package app.net.transport;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

/**
 * Result of the stats server connection check (a pinned-certificate HTTPS probe run through
 * {@link CompletionCounter} and {@link ConnectTask}). Callbacks added after the check finished are
 * answered at once; with no probe configured the check counts as passed.
 */
public class StatsSdk {
    public static final boolean FAILED = false;

    public interface ConnectCallback {
        void onComplete(boolean success, @Nullable HttpsURLConnection con);
    }

    public static Boolean sSuccess;
    public static String sProbeUrl;
    public static String sCertificate;
    public static final List<ConnectCallback> sCallbacks = new ArrayList<>();

    public static void setSuccess(boolean success) {
        sSuccess = success;
    }

    /** Sets the pinned probe; without one the check passes. */
    public static void setProbe(String url, String certificate) {
        sProbeUrl = url;
        sCertificate = certificate;
    }

    public static void addCallback(ConnectCallback callback) {
        synchronized (StatsSdk.class) {
            if (sSuccess != null) {
                callback.onComplete(sSuccess, null);
                return;
            }
            if (sProbeUrl == null) {
                sSuccess = true;
                callback.onComplete(true, null);
                return;
            }
            sCallbacks.add(callback);
            if (sCallbacks.size() > 1) {
                return;
            }
        }
        CompletionCounter counter = new CompletionCounter((success, con) -> {
            List<ConnectCallback> callbacks;
            synchronized (StatsSdk.class) {
                sSuccess = success;
                callbacks = new ArrayList<>(sCallbacks);
                sCallbacks.clear();
            }
            for (ConnectCallback c : callbacks) {
                c.onComplete(success, con);
            }
        });
        CompletionCounter.getAndIncrementPending(counter);
        new Thread(new ConnectTask(sProbeUrl, sCertificate, counter), "stats-probe").start();
    }
}
