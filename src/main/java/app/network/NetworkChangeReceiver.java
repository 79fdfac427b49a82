/*
 * Broadcast receiver that NetworkMonitor registers for connectivity changes. Each broadcast
 * rereads the Wi-Fi, mobile and active network info and notifies the monitor's two listener maps.
 * Availability listeners learn whether an active network exists, and state listeners learn which
 * of Wi-Fi and mobile is connected.
 */
package app.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Map;

public class NetworkChangeReceiver extends BroadcastReceiver {
    
    private final NetworkMonitor monitor;
    public NetworkChangeReceiver(NetworkMonitor monitor) {
        this.monitor = monitor;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
    
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        
        // Missing network info counts as UNKNOWN, which every check below treats as not connected.
        NetworkInfo.State wifiState = NetworkInfo.State.UNKNOWN;
        NetworkInfo.State mobileState = NetworkInfo.State.UNKNOWN;
        if(wifiNetwork != null)
            wifiState = wifiNetwork.getState();
        if(mobileNetwork != null )
            mobileState = mobileNetwork.getState();
        
        // An active network that exists but is neither connected nor connecting, such as one that
        // is disconnecting, notifies no availability listener.
        if(activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            // Listeners are called synchronously inside onReceive, in the map's iteration order.
            for (Map.Entry<String, NetworkMonitor.AvailabilityListener> entry : monitor.availabilityListeners.entrySet()) {
                entry.getValue().onNetworkAvailable();
            }
        } else if(activeNetwork == null) {
            for (Map.Entry<String, NetworkMonitor.AvailabilityListener> entry : monitor.availabilityListeners.entrySet()) {
                entry.getValue().onNetworkLost();
            }
        }
        
        // Only CONNECTED counts here: mobile CONNECTED with Wi-Fi CONNECTING gives onMobileOnly.
        // When both are CONNECTED, none of the three branches match, so no state listener is
        // called.
        if((    NetworkInfo.State.CONNECTED == mobileState)
                && (NetworkInfo.State.CONNECTED != wifiState))
        {
            for (Map.Entry<String, NetworkMonitor.NetworkStateListener> entry : monitor.connectivityListeners.entrySet()) {
                entry.getValue().onMobileOnly();
            }
        } else if(NetworkInfo.State.CONNECTED == wifiState
                && (NetworkInfo.State.CONNECTED != mobileState))
        {
            for (Map.Entry<String, NetworkMonitor.NetworkStateListener> entry : monitor.connectivityListeners.entrySet()) {
                entry.getValue().onWifiOnly();
            }
        } else if(NetworkInfo.State.CONNECTED != wifiState
                && NetworkInfo.State.CONNECTED != mobileState)
        {
            for (Map.Entry<String, NetworkMonitor.NetworkStateListener> entry : monitor.connectivityListeners.entrySet()) {
                entry.getValue().onAllDisconnected();
            }
        }
    }
}
