package app.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.util3.LogUtils2;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Tracks device connectivity. register hooks a NetworkChangeReceiver to connectivity broadcasts
 * through the application context, and that receiver passes changes on to the two listener maps
 * kept here. The isConnected, isMobileConnected and isWifiConnected queries read
 * ConnectivityManager directly and need register to have run first, because they use the stored
 * context. hold returns one shared instance that the holder class creates lazily. Listeners are
 * keyed by class name, so each map keeps at most one listener per class.
 */
public class NetworkMonitor {
    
    private static class MonitorHolder {
        private static NetworkMonitor sInstance = new NetworkMonitor(null);
    }
    
    /**
     * 网络状态监听接口
     * @return NetworkMonitor
     */
    public static NetworkMonitor hold() {
        return MonitorHolder.sInstance;
    }
    
    /**
     * Created in the constructor and bound to this monitor, so the same receiver object is both
     * registered and unregistered.
     */
    BroadcastReceiver receiver;
    /**
     * Concurrent maps let listeners be added or removed while the receiver iterates over them.
     */
    protected ConcurrentHashMap<String, NetworkStateListener> connectivityListeners;
    protected ConcurrentHashMap<String, AvailabilityListener> availabilityListeners;
    
    public NetworkMonitor(NetworkChangeReceiver marker) {
        this();
    }
    
    public NetworkMonitor() {
        receiver = new NetworkChangeReceiver(this);
        connectivityListeners = new ConcurrentHashMap<>();
        availabilityListeners = new ConcurrentHashMap<>();
    }
    
    /**
     * Holds the application context rather than the caller's, so keeping it does not hold on to a
     * shorter-lived context.
     */
    private Context appContext;
    /**
     * Guards against registering the receiver twice; cancel resets it, so register can run again
     * after cancel.
     */
    private boolean registered;
    public void register(Context context) {
        try {
            if(!registered) {
                registered = true;
                appContext = context.getApplicationContext();
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                appContext.registerReceiver(receiver, filter);
            }
        } catch (Exception ignored) {}
    }
    
    public void cancel() {
        // Without a prior register there is nothing to unregister, so this logs and returns.
        if (appContext == null) {
            LogUtils2.error("context == null, pls call watch(context) first");
            return;
        }
        try {
            if (registered) {
                registered = false;
                appContext.unregisterReceiver(receiver);
            }
        } catch (Exception ignored) {}
    }
    
    public boolean isConnected() {
        if (appContext == null) {
            LogUtils2.error("context == null, pls call watch(context) first");
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        
        NetworkInfo.State wifiState = NetworkInfo.State.UNKNOWN;
        NetworkInfo.State mobileState = NetworkInfo.State.UNKNOWN;
        if(wifiNetwork != null) {
            wifiState = wifiNetwork.getState();
        }
        if(mobileNetwork != null) {
            mobileState = mobileNetwork.getState();
        }
        
        // Needs Wi-Fi or mobile to be CONNECTED and an active network that is connected or
        // connecting; for example, Wi-Fi CONNECTED with no active network gives false.
        if (NetworkInfo.State.CONNECTED == wifiState || NetworkInfo.State.CONNECTED == mobileState) {
            return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        }
        return false;
    }
    
    public boolean isMobileConnected() {
        if (appContext == null) {
            LogUtils2.error("context == null, pls call watch(context) first");
            return false;
        }
        
        ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        
        NetworkInfo.State mobileState = NetworkInfo.State.UNKNOWN;
        if(mobileNetwork != null) {
            mobileState = mobileNetwork.getState();
        }
        // Only CONNECTED counts; CONNECTING or missing mobile info gives false.
        return NetworkInfo.State.CONNECTED == mobileState;
    }
    
    public boolean isWifiConnected() {
        if (appContext == null) {
            LogUtils2.error("context == null, pls call watch(context) first");
            return false;
        }
        
        ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        
        NetworkInfo.State wifiState = NetworkInfo.State.UNKNOWN;
        if(wifiNetwork != null) {
            wifiState = wifiNetwork.getState();
        }
        // Same rule as isMobileConnected, applied to the Wi-Fi network.
        return NetworkInfo.State.CONNECTED == wifiState;
    }
    
    /**
     * 添加网络变化监听
     * @param listener 监听器
     */
    public void addConnectivityListener(NetworkStateListener listener) {
        // Keyed by class name, so adding another instance of the same class replaces the earlier
        // one in the map.
        String key = listener.getClass().getName();
        connectivityListeners.put(key, listener);
    }
    
    /**
     * 移除网络变化监听
     * @param listener 监听器
     */
    public void removeConnectivityListener(NetworkStateListener listener) {
        // Removes by class name, so any registered listener of that class is removed, even if it
        // is not this instance.
        String key = listener.getClass().getName();
        connectivityListeners.remove(key);
    }
    
    /**
     * 添加网络可用监听
     * @param listener 监听器
     */
    public void addAvailabilityListener(AvailabilityListener listener) {
        // Same class-name keying as the connectivity listeners.
        String key = listener.getClass().getName();
        availabilityListeners.put(key, listener);
    }
    
    /**
     * 移除网络可用监听
     * @param listener 监听器
     */
    public void removeAvailabilityListener(AvailabilityListener listener) {
        String key = listener.getClass().getName();
        availabilityListeners.remove(key);
    }
    
    
    /**
     * NetworkChangeReceiver calls exactly one of these per broadcast, or none when Wi-Fi and
     * mobile are both CONNECTED.
     */
    public interface NetworkStateListener {
        
        /**
         * 仅有手机流量可用
         */
        void onMobileOnly();
        
        /**
         * 仅有WIFI可用
         */
        void onWifiOnly();
        
        /**
         *手机流量和WiFi都不可用
         */
        void onAllDisconnected();
        
    }
    /**
     * Called when a broadcast finds an active network that is connected or connecting, or no
     * active network at all; any other case calls neither method.
     */
    public interface AvailabilityListener {
    
        /**
         * 网络可用
         */
        void onNetworkAvailable();
    
        /**
         *手机无可用网络
         */
        void onNetworkLost();
    }
}
