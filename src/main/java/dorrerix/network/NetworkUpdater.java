/*
 * Reads the active network from ConnectivityManager into NetworkState. It then pushes any change
 * into the runtime state of each registered instance and signals it through setWingsLevel, with
 * separate event ids for connectivity and for type. It is only posted to the NetworkState handler,
 * so its updates to the shared fields run one after another on that thread.
 */
package dorrerix.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.uc.dorrerix.DorreRix;
import com.uc.dorrerix.DorreRixEnv;
import com.uc.dorrerix.XSdkInner;

public final class NetworkUpdater implements Runnable {
  public final Context context;

  public NetworkUpdater(final Context context) {
    this.context = context;
  }

  @Override
  public void run() {
    {
      ConnectivityManager connectivityManager;
      try {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

      } catch (Throwable e) {
        e.printStackTrace();
        connectivityManager = null;
      }

      NetworkInfo networkInfo = null;

      if (connectivityManager != null) {
        try {
          networkInfo = connectivityManager.getActiveNetworkInfo();
        } catch (Throwable e) {
          e.printStackTrace();
        }
      }

      if (networkInfo != null) {
        NetworkState.setNetworkConnected(networkInfo.isConnected());
        NetworkState.setNetworkType(networkInfo.getType());
      } else {
        // With no active network, or when the service or lookup throws, the state becomes
        // disconnected with type 0.
        NetworkState.setNetworkConnected(false);
        NetworkState.setNetworkType(0);
      }
    }

    for (final DorreRixEnv wings : XSdkInner.getInstances().values()) {
      final DorreRix dorrerix = XSdkInner.getWings(wings);
      // Instances without a DorreRix are skipped and keep their old state, so they still see the
      // change as new on a later refresh.
      if (dorrerix == null) {
        continue;
      }

      {
        // Compared per instance, so each instance is signalled only when its own stored value
        // differs. An instance whose stored values already equal the current state gets no signal.
        boolean connected = NetworkState.networkConnected;
        boolean known = wings.getRuntimeStates().mIsNetworkConnected;
        if (connected != known) {
          wings.getRuntimeStates().mIsNetworkConnected = connected;
          XSdkInner.setWingsLevel(dorrerix, NetworkState.connectivityEventId);
        }
      }

      {
        // Type is checked separately from connectivity, so one refresh can fire both events for
        // the same instance.
        int type = NetworkState.networkType;
        int knownType = wings.getRuntimeStates().mNetworkType;
        if (type != knownType) {
          wings.getRuntimeStates().mNetworkType = type;
          XSdkInner.setWingsLevel(dorrerix, NetworkState.networkTypeEventId);
        }
      }
    }
  }
}
