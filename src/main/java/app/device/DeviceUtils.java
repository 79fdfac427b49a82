/*
 * Static helpers that read device identifiers, network state and the app version through Android
 * system services and java.net interfaces. Most return null or a placeholder string instead of
 * throwing, logging failures through LogUtils2 at debug level. getMacAddress chains the others:
 * when the connection info hides the MAC, it asks getWlanMacFromInterfaces and, if no wlan0 is
 * found, readMacFromFile, which briefly enables Wi-Fi and reads through readStream.
 */
package app.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import app.util3.LogUtils2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * 设备信息
 */
public class DeviceUtils {

    /**
     * 获取 sim 卡的 IMSI
     *
     * @return 可能为空
     */
    @SuppressLint("MissingPermission")
    public static String getImsi(Context context) {
        // Any exception, such as a SecurityException when permission is missing, is logged and
        // gives null, as does a missing telephony service.
        try {
            TelephonyManager tm = (TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                return tm.getSubscriberId();
            }
        } catch (Exception e) {
            LogUtils2.debug(e, "Exception");
        }
        return null;
    }

    /**
     * 获取手机的 MAC
     *
     * <p>若连接信息返回 "02:00:00:00:00:00"，则改从网络接口或 /sys/class/net/wlan0/address 读取。
     *
     * @return 可能为空
     */
    public static String getMacAddress(Context context) {

        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        // That value is the fixed placeholder Android reports when the real MAC is hidden, so the
        // other sources are tried.
        if (wifiInfo != null && "02:00:00:00:00:00".equals(wifiInfo.getMacAddress())) {

            try {
                String macAddress = getWlanMacFromInterfaces();
                // An empty string from the interface lookup (wlan0 without a hardware address) is
                // returned as is; only null, meaning no wlan0 was found, moves on to the file.
                return macAddress != null ? macAddress : readMacFromFile(wifiManager);
            } catch (Exception e) {
                LogUtils2.debug(e, "Exception");
            }
            // If either fallback throws, the placeholder itself is returned.
            return "02:00:00:00:00:00";
        } else if (wifiInfo != null && wifiInfo.getMacAddress() != null) {
            return wifiInfo.getMacAddress();
        } else {
            // No connection info, or no MAC in it, gives an empty string rather than null.
            return "";
        }
    }

    @SuppressLint("MissingPermission")
    public static String readMacFromFile(WifiManager wifiManager) throws Exception {
        String address = null;

        //设置wifi可用
        int wifiState = wifiManager.getWifiState();
        // The state was read before enabling, so it can be put back afterwards.
        wifiManager.setWifiEnabled(true);

        // A read failure propagates to getMacAddress after the finally block has restored Wi-Fi.
        try {
            File fl = new File("/sys/class/net/wlan0/address");
            FileInputStream fin = new FileInputStream(fl);
            address = DeviceUtils.readStream(fin);
            fin.close();
        } finally {
            //恢复wifi状态
            wifiManager.setWifiEnabled(WifiManager.WIFI_STATE_ENABLED == wifiState);
        }
        return address;
    }

    /**
     * 获取 IMEI/MEID
     *
     * @return 可能为空
     */
    @SuppressLint("MissingPermission")
    public static String getIMEI(Context context) {
        // Same null rules as getImsi: no service or any exception gives null.
        try {

            TelephonyManager tm = (TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                return tm.getDeviceId();
            }
        } catch (Exception e) {
            LogUtils2.debug(e, "Exception");
        }
        return null;
    }

    /**
     * 获取网络类型
     *
     * @return 返回网络类型字符串, unknow 代表未知类型
     */
    @SuppressLint("MissingPermission")
    public static String getNetType(Context context) {
        ConnectivityManager connectMgr;
        connectMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo =
                connectMgr != null ? connectMgr.getActiveNetworkInfo() : null;
        // No connectivity service and no active network both give "unknow".
        if (activeNetInfo == null) {
            return "unknow";
        }
        if (ConnectivityManager.TYPE_WIFI == activeNetInfo.getType()) {
            return "wifi";
        }

        if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            final int subType = activeNetInfo.getSubtype();
            // For example EDGE gives "2.75G" and HSPA gives "3G"; any subtype not listed, or a
            // network type other than Wi-Fi or mobile, falls through to "unknow".
            if ((TelephonyManager.NETWORK_TYPE_EDGE == subType)
                    || (TelephonyManager.NETWORK_TYPE_1xRTT == subType)) {
                return "2.75G";
            } else if ((TelephonyManager.NETWORK_TYPE_GPRS == subType)) {
                return "2.5G";
            } else if ((TelephonyManager.NETWORK_TYPE_IDEN == subType)
                    || (TelephonyManager.NETWORK_TYPE_CDMA == subType)) {
                return "2G";
            } else if ((TelephonyManager.NETWORK_TYPE_UMTS == subType)
                    || (TelephonyManager.NETWORK_TYPE_EVDO_0 == subType)
                    || (TelephonyManager.NETWORK_TYPE_EVDO_A == subType)
                    || (TelephonyManager.NETWORK_TYPE_HSDPA == subType)
                    || (TelephonyManager.NETWORK_TYPE_HSUPA == subType)
                    || (TelephonyManager.NETWORK_TYPE_HSPA == subType)
                    || (TelephonyManager.NETWORK_TYPE_EVDO_B == subType)
                    || (TelephonyManager.NETWORK_TYPE_EHRPD == subType)
                    || (TelephonyManager.NETWORK_TYPE_HSPAP == subType)) {
                return "3G";
            } else if (TelephonyManager.NETWORK_TYPE_LTE == subType) {
                return "4G";
            }
        }

        return "unknow";
    }

    /**
     * 获取应用版本号
     *
     * @return versionName.versionCode 可能为空
     */
    public static String getVersion(Context context) {
        String version = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            if (pi != null) {
                version = pi.versionName + "." + pi.versionCode;
            }
        } catch (Exception e) {
            // Any failure, not only a missing package, leaves the empty string.
            LogUtils2.debug(e, "NameNotFoundException");
        }
        return version;
    }

    public static String readStream(InputStream is) throws IOException {
        // A null stream gives the text "No Contents" rather than null or an empty string.
        if (is != null) {
            StringWriter writer = new StringWriter();

            char[] buffer = new char[2048];
            try {
                // Bytes are decoded as UTF-8 and copied 2048 chars at a time; the stream is closed
                // in the finally block even when reading fails.
                Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } finally {
                is.close();
            }

            return writer.toString();
        } else {
            return "No Contents";
        }
    }

    public static String getWlanMacFromInterfaces() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only the interface named wlan0, in any letter case, is examined, and the method
                // returns at the first match.
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                // A wlan0 without a hardware address gives "", distinct from the null returned
                // when no wlan0 exists or listing interfaces fails.
                if (macBytes == null) {
                    return "";
                }
                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two upper-case hex digits and a colon, negative bytes
                    // included, so {0x0A, (byte) 0xFF} builds "0A:FF:" before the trailing colon
                    // is removed.
                    res1.append(String.format("%02X:", b));
                }

                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception e) {
            LogUtils2.debug(e, "Exception");
        }
        return null;
    }

    /**
     * 获取局域网 IP
     */
    public static String getLocalIpAddress() {
        // Only SocketException is caught here; it and a null interface list both give null.
        try {
            Enumeration<NetworkInterface> en;

            en = NetworkInterface.getNetworkInterfaces();

            if (en == null) {
                return null;
            }

            // Best address found so far and its interface; the interface is set whenever the
            // address is, so its name can be read once an address exists.
            NetworkInterface anInterfaceLastResort = null;
            InetAddress addressLastResort = null;

            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();

                if (intf == null) {
                    continue;
                }

                Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();

                if (enumIpAddr == null) {
                    continue;
                }

                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();

                    // 排除回环地址和链接网络地址
                    if (inetAddress == null || inetAddress.isLoopbackAddress()
                            || inetAddress.isLinkLocalAddress()) {
                        continue;
                    }

                    // 已有备选地址时，仅在当前网络为 p2p 而备选不是，
                    // 或当前网络为 wlan 而备选既非 wlan 也非 p2p 时替换
                    if (addressLastResort != null) {
                        // For example, an eth0 address found first is replaced by a later wlan0
                        // address, which a p2p0 address then replaces. Once a p2p interface is
                        // chosen nothing replaces it, and a second address on the same interface
                        // never replaces the first.
                        String lastName = anInterfaceLastResort.getName();
                        String currentName = intf.getName();

                        boolean switchToP2p = lastName != null && !lastName.contains("p2p")
                                && currentName != null && currentName.contains("p2p");
                        boolean switchToWlan = lastName != null && !lastName.contains("wlan")
                                && !lastName.contains("p2p")
                                && currentName != null && currentName.contains("wlan");
                        if (!switchToP2p && !switchToWlan) {
                            continue;
                        }
                    }
                    anInterfaceLastResort = intf;
                    addressLastResort = inetAddress;
                }
            }

            // Only loopback and link-local addresses are skipped, so the result may be IPv4 or
            // IPv6; it is null when no address qualified.
            return addressLastResort != null ? addressLastResort.getHostAddress() : null;

        } catch (SocketException e) {
            LogUtils2.debug(e, "SocketException");
        }
        return null;
    }
}
