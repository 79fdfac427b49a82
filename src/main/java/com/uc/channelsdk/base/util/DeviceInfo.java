/*
 * Static getters for device and app identity: Build constants, Android ID, package name and
 * version, IMEI and IMSI gated by PermissionUtil, the wifi MAC, a local IPv4 address, a user-agent
 * string and screen size. Each cached loader keeps a value and a flag. The flag is set in finally,
 * so the first attempt, successful or not, is final for the process, and a stored null is returned
 * again. A null context returns null (0 for version code) without setting the flag. Nothing is
 * synchronized, so concurrent first calls may both query.
 */
package com.uc.channelsdk.base.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Enumeration;

public final class DeviceInfo {

    /**
     * Filled by loadAndroidId; it stays null if the first lookup threw, because androidIdCached is
     * still set.
     */
    public static String androidId;

    /**
     * Starts as "" so getMacAddress returns "" rather than null when no matching interface is
     * found.
     */
    public static String macAddress = "";
    public static boolean androidIdCached = false;
    public static boolean macCached = false;

    public static boolean packageNameCached;
    public static String packageName;
    public static boolean versionCodeCached;
    /**
     * Stays 0 when the lookup fails, which loadVersionCode then returns for the rest of the
     * process.
     */
    public static int versionCode;

    public static boolean versionNameCached;

    public static String versionName;

    public static boolean imeiCached;

    public static String imei;
    public static boolean imsiCached;

    public static String imsi;

    public static String getPlatform() {
        return "android";
    }

    public static String getManufacturer() {

        return Build.MANUFACTURER;
    }

    public static String getModel() {

        return Build.MODEL;
    }

    public static int getSdkInt() {

        return Build.VERSION.SDK_INT;
    }

    public static String getOsRelease() {

        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * @return 获取Android Id
     */
    public static String getAndroidId(Context context) {
        return loadAndroidId(context);
    }

    public static String getPackageName(Context context) {
        return loadPackageName(context);
    }

    public static String getVersionName(Context context) {
        return loadVersionName(context);
    }

    public static int getVersionCode(Context context) {
        return loadVersionCode(context);
    }

    public static String loadAndroidId(Context context) {
        if (null == context) {
            return null;
        }
        // The cache is consulted only after the null-context check, so a null context never marks
        // the value as loaded.
        if (androidIdCached) {
            return androidId;
        } else {
            try {
                androidId = Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);
            } catch (Exception e) {
                LogUtil2.error("ChannelSDK", "get android id error ");
            } finally {
                // Set even when the lookup threw, so a failed read is not retried and null keeps
                // being returned.
                androidIdCached = true;
            }
            return androidId;
        }
    }

    public static String loadPackageName(Context context) {
        if (null == context) {
            return null;
        }
        if (packageNameCached) {
            return packageName;
        } else {
            try {
                // Queries the PackageManager for the context's own package with flags 0; any
                // exception leaves packageName null but cached.
                PackageInfo pInfo =
                        context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                packageName = pInfo.packageName;
            } catch (Exception e) {
                LogUtil2.error("ChannelSDK", "get package name error ");
            } finally {
                packageNameCached = true;
            }
            return packageName;
        }
    }

    public static String loadVersionName(Context context) {
        if (null == context) {
            return null;
        }
        if (versionNameCached) {
            return versionName;
        } else {
            try {
                PackageInfo pInfo =
                        context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                // versionName comes from the same kind of PackageInfo query, with its own cache
                // flag independent of the package-name one.
                versionName = pInfo.versionName;
            } catch (Exception e) {
                LogUtil2.error("ChannelSDK", "get version name error ");
            } finally {
                versionNameCached = true;
            }
            return versionName;
        }
    }

    /**
     * Returns 0 for a null context and after a failed first lookup.
     */
    public static int loadVersionCode(Context context) {
        if (null == context) {
            return 0;
        }
        if (versionCodeCached) {
            return versionCode;
        } else {
            try {
                PackageInfo pInfo =
                        context.getPackageManager().getPackageInfo(context.getPackageName(),
                                16384);
                versionCode = pInfo.versionCode;
            } catch (Exception e) {
                LogUtil2.error("ChannelSDK", "get version code error ");
            } finally {
                versionCodeCached = true;
            }
            return versionCode;
        }
    }

    /**
     * The warning suppression covers a possibly null TelephonyManager. A null manager throws
     * inside the try, and the Throwable catch absorbs it.
     */
    @SuppressWarnings("ConstantConditions")
    public static String loadImei(Context context) {
        if (null == context) {
            return null;
        }
        // Checked before the cache. Because PermissionUtil caches its first answer, a permission
        // granted later in the process still returns null here.
        if (!PermissionUtil.isReadPhoneStateGranted(context)) {
            return null;
        }
        if (imeiCached) {
            return imei;
        } else {
            try {
                TelephonyManager telephonyManager =
                        ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
                // The Throwable catch also covers a SecurityException from getDeviceId; imeiCached
                // is set in either case.
                imei = telephonyManager.getDeviceId();
            } catch (Throwable e) {
                LogUtil2.error("ChannelSDK", "get imei error");
            } finally {
                imeiCached = true;
            }
            return imei;
        }
    }

    /**
     * Same permission-gated, cache-once pattern as loadImei, reading getSubscriberId into imsi.
     */
    public static String loadImsi(Context context) {
        if (null == context) {
            return null;
        }
        if (!PermissionUtil.isReadPhoneStateGranted(context)) {
            return null;
        }
        if (imsiCached) {
            return imsi;
        } else {
            try {
                TelephonyManager telephonyManager =
                        ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
                imsi = telephonyManager.getSubscriberId();
            } catch (Throwable e) {
                LogUtil2.error("ChannelSDK", "get imsi error");
            } finally {
                imsiCached = true;
            }
            return imsi;
        }
    }

    /**
     * @return 获取IMEI码
     */
    public static String getImei(Context context) {
        return loadImei(context);
    }

    /**
     * @return 获取IMSI码
     */
    public static String getImsi(Context context) {
        return loadImsi(context);
    }

    /**
     * @return 获取本地IP
     */
    public static String getLocalIp() {
        String localIp = "";
        try {


            for (NetworkInterface netIf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(netIf.getInetAddresses())) {
                    if (!address.isLoopbackAddress()) {
                        String ip = address.getHostAddress();
                        // IPv6 text always contains ':' and dotted IPv4 never does, so the absence
                        // of a colon marks IPv4.
                        boolean isIPv4 = ip.indexOf(':') < 0;
                        if (isIPv4) {
                            localIp = ip;
                            break;
                        }

                    }
                }
            }
        } catch (Throwable e) {
            LogUtil2.error("ChannelSDK", "get local ip error ");
        }
        return localIp;
    }


    /**
     * @return 获取MAC地址
     */
    public static String getMacAddress() {
        if (macCached) {
            return macAddress;
        } else {
            String wlanMac = "";
            try {

                Enumeration<NetworkInterface> all = NetworkInterface.getNetworkInterfaces();
                if (all != null) {

                    Class<?> snCls = Class.forName("android.os.SystemProperties");
                    Method get = snCls.getMethod("get", String.class, String.class);
                    String wlanName = (String) get.invoke(null, "wifi.interface", "wlan0");
                    while (all.hasMoreElements()) {

                        NetworkInterface nif = all.nextElement();
                        byte[] macBytes = nif.getHardwareAddress();
                        if (macBytes != null && macBytes.length != 0) {
                            if (wlanName.equalsIgnoreCase(nif.getName())) {
                                StringBuilder macText = new StringBuilder();
                                for (byte b : macBytes) {
                                    macText.append(String.format("%02X:", b));
                                }

                                // Removes the trailing ':' left by the "%02X:" format.
                                if (macText.length() > 0) {
                                    macText.deleteCharAt(macText.length() - 1);
                                }
                                wlanMac = macText.toString();
                                if (!StringUtil.isEmpty(wlanMac)) {
                                    // Returning from inside try still runs finally, which caches
                                    // this value before the method exits.
                                    return wlanMac;
                                }
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                LogUtil2.error("ChannelSDK", "get mac address error");
            } finally {
                // Caches whatever wlanMac holds: the formatted MAC, or "" when nothing matched or
                // an error occurred. Either way it is fixed for the process.
                macCached = true;
                macAddress = wlanMac;
            }
            return macAddress;
        }
    }

    /**
     * @return 获取Build ID
     */
    public static String getBuildId() {
        return Build.ID;
    }

    /**
     * 构造user agent
     *
     * @return String
     */
    public static String getUserAgent() {

        // Fills the %s slot of a fixed template. Example: RELEASE "9", MODEL "X", ID "ABC" gives
        // buf "9; ; X Build/ABC", because "; " is appended once unconditionally and again before a
        // non-empty model. An empty release becomes "1.0".
        StringBuffer buf = new StringBuffer();
        String version = Build.VERSION.RELEASE;
        if (version.length() > 0) {
            if (Character.isDigit(version.charAt(0))) { // 开头是数字则认为是正常版本号
                buf.append(version);
            } else {
                // 非正常版本号时写成4.x的形式
                buf.append("4.3");
            }
        } else {
            buf.append("1.0");
        }
        buf.append("; ");
        String model = Build.MODEL;
        if (model.length() > 0) {
            buf.append("; ");
            buf.append(model);
        }
        String id = Build.ID;
        if (null != id && id.length() > 0) {
            // The one-argument URLEncoder.encode uses the platform default charset; it keeps
            // spaces and symbols in the build id from breaking the string.
            id = URLEncoder.encode(id);
            buf.append(" Build/");
            buf.append(id);
        }
        String format =
                "Mozilla/5.0 (Linux; U; Android %s) AppleWebKit/000.00 (KHTML, like Gecko) Version/0.0 Chrome/00.00.0000.00";
        return String.format(format, buf);
    }

    /**
     * 获取屏幕宽高
     */
    public static Point getScreenSize(Context context) {
        if (null == context) {
            return null;
        }
        Point p = new Point();
        Display d = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            d.getRealSize(p);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                p.x = (Integer) Display.class.getMethod("getRawWidth").invoke(d);
                p.y = (Integer) Display.class.getMethod("getRawHeight").invoke(d);
            } catch (Throwable e) {
                LogUtil2.error("ChannelSDK", "get screen size");
            }
        } else {
            try {
                p.x = (Integer) Display.class.getMethod("getWidth").invoke(d);
                p.y = (Integer) Display.class.getMethod("getHeight").invoke(d);
            } catch (Throwable e) {
                LogUtil2.error("ChannelSDK", "get screen size");
            }
        }
        return p;

    }

}
