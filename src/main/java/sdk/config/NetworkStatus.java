/*
 * Shared instance holding the application context and a ReversePlayer of parameters, from which it
 * reports the network state.
 */
package sdk.config;

import android.content.Context;

import sdk.core.SdkContext;

public final class NetworkStatus {
    public ReversePlayer params;
    public Context context;

    public final String getNetworkState() {
        // params must be set before this call; a missing net entry yields disconnected.
        return params.getParam("net", "disconnected").toString();
    }

    public NetworkStatus() {
        this.context = SdkContext.getOptions().application;
    }

    public NetworkStatus(byte marker) {
        this();
    }

    public static final class NetworkStatusHolder {
        public static final NetworkStatus instance = new NetworkStatus((byte) (0));

        public static NetworkStatus getInstance() {
            return instance;
        }
    }
}
