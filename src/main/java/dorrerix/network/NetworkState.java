/*
 * Holds the process-wide connectivity flag and network type, plus the handler that runs the
 * updates to them. startMonitoring creates that handler on a dedicated thread, or on the main
 * looper for one Android version, then creates the receiver and posts its registration. refresh
 * posts an update to the same handler, so startMonitoring must have run first, because sHandler is
 * null before that.
 */
package dorrerix.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.uc.dorrerix.runtime.RuntimeStates;

public class NetworkState {
    public static boolean networkConnected;
    public static int networkType;
    public static Handler sHandler;
    public static BroadcastReceiver networkReceiver;

    /**
     * Event ids passed to setWingsLevel: 0 for connectivity changes and 1 for network type
     * changes.
     */
    public static int connectivityEventId;
    public static int networkTypeEventId = 1;

    public static volatile boolean started = false;
    public static HandlerThread sHandlerThread;

    public static boolean setNetworkConnected(boolean networkConnected) {
        NetworkState.networkConnected = networkConnected;
        return networkConnected;
    }

    public static int setNetworkType(int networkType) {
        NetworkState.networkType = networkType;
        return networkType;
    }

    public static void startMonitoring(Context context, RuntimeStates runtime) {
        // Once monitoring is started, callers copy the cached values into their runtime state. The
        // caller that starts monitoring copies nothing and gets its values when an update runs.
        if (started) {
            runtime.mIsNetworkConnected = networkConnected;
            runtime.mNetworkType = networkType;
            return;
        }

        synchronized (NetworkState.class) {
            if (started) {
                return;
            }

            Looper looper;
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                looper = Looper.getMainLooper();
            } else {
                sHandlerThread = new HandlerThread("dws_network_info");
                sHandlerThread.start();
                looper = sHandlerThread.getLooper();
            }

            sHandler = new Handler(looper);

            networkReceiver = new NetworkReceiver();
            sHandler.post(new NetworkRegistrar(context));

            // Set last, inside the lock, so the unlocked check at the top sees started only after
            // the handler and receiver exist.
            started = true;
        }
    }

    public static void refresh(final Context context) {
        postRefresh(context);
    }

    public static void postRefresh(final Context context) {
        sHandler.post(new NetworkUpdater(context));
    }
}
