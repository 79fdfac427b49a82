/*
 * Reports connectivity, network type and proxy status, preferring a NetworkState snapshot stored
 * through setCachedState over asking ConnectivityManager. Most queries check cachedState without a
 * lock, re-check it under the class lock, and return the cached field; otherwise they derive the
 * answer live. Live answers start at getConnectedNetworkInfo, getNetworkType maps that to a name,
 * and getNetworkTypeCode and isMobile build on the name. Passing null to setCachedState makes
 * queries live again, while cachedNetworkInfo keeps its last value.
 */
package app.net.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import app.session.SessionState;

public class NetworkStatus {
    public static NetworkState cachedState;
    public static NetworkInfo cachedNetworkInfo;

    /**
     * The fields mirror the queries: connected for isConnected, isWifiFlag for isWifi, networkType
     * for getNetworkType, typeCode for getNetworkTypeCode and mobile for isMobile.
     */
    public static class NetworkState {
        public boolean connected;
        public boolean isWifiFlag;
        public String networkType;
        public int typeCode;
        public boolean mobile;
        public String extraInfo;
        public NetworkInfo networkInfo;
    }

    public NetworkStatus() {

    }

    public static void setCachedState(NetworkState cachedState) {
        // Only the snapshot is written under the lock; cachedNetworkInfo is updated afterwards,
        // and only for a non-null snapshot.
        synchronized (NetworkStatus.class) {
            NetworkStatus.cachedState = cachedState;
        }
        if (cachedState != null) {
            NetworkStatus.cachedNetworkInfo = cachedState.networkInfo;
        }
    }

    static public NetworkInfo getActiveNetworkInfo() {
        return getConnectedNetworkInfo();
    }

    public static NetworkInfo getConnectedNetworkInfo() {
        if (cachedState != null) {
            synchronized (NetworkStatus.class) {
                // Re-checked under the lock because the snapshot may have been cleared since the
                // first check; in that case the live query runs.
                if (cachedState != null)
                    return cachedState.networkInfo;
            }
        }

        NetworkInfo networkinfo = null;
        try {
            // A null app context throws here, which the catch absorbs, returning null.
            ConnectivityManager connectivitymanager = (ConnectivityManager) SessionState.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivitymanager == null) {
                Log.w("ConnectivityStatus", "isQuickNet,ConnectivityManager==null");
                return null;
            }

            networkinfo = connectivitymanager.getActiveNetworkInfo();

            // 当前网络未连接时，查找任意一个已连接的网络
            if (networkinfo == null || !networkinfo.isConnected()) {
                NetworkInfo[] networkinfos = connectivitymanager.getAllNetworkInfo();
                if (networkinfos == null) {
                    // Returns the active info as is, which may be null or not connected.
                    return networkinfo;
                }
                // Picks the first connected network in array order.
                for (int i = 0; i < networkinfos.length; i++) {
                    if (networkinfos[i] != null && networkinfos[i].isConnected()) {
                        return networkinfos[i];
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // May be non-null yet not connected, so callers such as isConnected still check
        // isConnected().
        return networkinfo;
    }

    public static boolean isWifi() {
        if (cachedState != null)
            synchronized (NetworkStatus.class) {
                if (cachedState != null) {
                    return cachedState.isWifiFlag;
                }
            }
        return "wifi".equals(getNetworkType());
    }

    public static String getNetworkType() {
        if (cachedState != null)
            synchronized (NetworkStatus.class) {
                if (cachedState != null) {
                    return cachedState.networkType;
                }
            }
        NetworkInfo networkinfo = getActiveNetworkInfo();
        if (networkinfo == null)
            return "no_network";
        int type = networkinfo.getType();
        // Wi-Fi is decided by the type alone, before the extra info is read.
        if (networkinfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        String s = "unknown";
        // Lowercased so the keyword checks below match any case.
        if (networkinfo.getExtraInfo() != null) {
            s = networkinfo.getExtraInfo().toLowerCase();
        }
        // The first keyword found wins, e.g. extra info "CMWAP:GSM" gives "cmwap"; a mobile
        // network with no match returns the whole lowercased extra info or "unknown".
        if (type == ConnectivityManager.TYPE_MOBILE) {
            if (s.contains("cmwap")) {
                s = "cmwap";
            } else if (s.contains("cmnet")) {
                s = "cmnet";
            } else if (s.contains("uniwap")) {
                s = "uniwap";
            } else if (s.contains("uninet")) {
                s = "uninet";
            } else if (s.contains("3gwap")) {
                s = "3gwap";
            } else if (s.contains("3gnet")) {
                s = "3gnet";
            } else if (s.contains("ctwap")) {
                s = "ctwap";
            } else if (s.contains("ctnet")) {
                s = "ctnet";
            }
        } else {
            // Any type that is neither Wi-Fi nor mobile is also reported as "wifi".
            s = "wifi";
        }
        return s;
    }

    public static int getNetworkTypeCode() {
        if (cachedState != null)
            synchronized (NetworkStatus.class) {
                if (cachedState != null) {
                    return cachedState.typeCode;
                }
            }
        String s = getNetworkName();
        // Codes: 99 for these names, 2 for wifi, then 1 without a proxy and 0 with one, so
        // "no_network" gets 1 or 0.
        if ("-1".equals(s) || "0".equals(s)) {
            return 99;
        }

        if ("wifi".equalsIgnoreCase(s)) {
            return 2;
        }
        return !hasProxy() ? 1 : 0;
    }

    public static boolean isMobile() {
        if (cachedState != null)
            synchronized (NetworkStatus.class) {
                if (cachedState != null) {
                    return cachedState.mobile;
                }
            }

        String s = getNetworkName();
        // Any other name counts as mobile, including APN keywords and raw extra info.
        return !"wifi".equals(s) && !"unknown".equals(s) && !"no_network".equals(s);
    }

    public static String getNetworkName() {
        return getNetworkType();
    }

    public static boolean isWifiNetwork() {
        return isWifi();
    }

    public static String getProxyHost() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            // From Honeycomb on, the host comes from the JVM property; older versions ask
            // android.net.Proxy.
            return System.getProperty("http.proxyHost");
        } else {
            Context context = SessionState.getAppContext();
            if (context == null) {
                return null;
            }
            String host = android.net.Proxy.getHost(context);
            // wifi 下的 10.0.0.x 代理视为无代理
            if (isWifiNetwork() && host != null && host.indexOf("10.0.0") != -1) {
                // Returns an empty string, not null, for such hosts.
                host = "";
            }

            return host;
        }
    }

    public static boolean hasProxy() {
        if (SessionState.getAppContext() == null) {
            return false;
        }
        String proxyHost;
        try {
            proxyHost = getProxyHost();
        } catch (Exception exception) {
            return false;
        }
        // A proxy counts as present whenever the host is non-null; any exception while reading it
        // counts as no proxy.
        return proxyHost != null;
    }

    public static boolean isConnected() {
        if (cachedState != null)
            synchronized (NetworkStatus.class) {
                if (cachedState != null) {
                    return cachedState.connected;
                }
            }

        NetworkInfo networkinfo = getActiveNetworkInfo();
        return networkinfo != null && networkinfo.isConnected();
    }

    public static NetworkState getCachedState() {
        return cachedState;
    }
}
