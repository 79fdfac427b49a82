/*
 * Gathers device and app details into a shared static map and renders that map, or a second map of
 * extras added by callers, as JSON strings. initialize must run before getInfoJson for the map to
 * hold anything. It overwrites the same keys on each call and stores "" for most values
 * DeviceUtils could not read.
 */
package app.device;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.ta.utdid2.device.UTDevice;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DeviceInfo {
    public static Map<String, Object> info = new HashMap<>(); // 设备信息
    public static Map<String, Object> extras = new HashMap<>(); // 设备其他信息

    public static void initialize(Context mContext) {
        String ip = DeviceUtils.getLocalIpAddress();
        info.put("ip", TextUtils.isEmpty(ip) ? "" : ip);

        String imei = DeviceUtils.getIMEI(mContext);
        info.put("imei", TextUtils.isEmpty(imei) ? "" : imei);

        String imsi = DeviceUtils.getImsi(mContext);
        info.put("imsi", TextUtils.isEmpty(imsi) ? "" : imsi);

        // Model and utdid are stored as returned, without the empty-string default used for the
        // other looked-up values.
        String machine = android.os.Build.MODEL;
        info.put("machine", machine);

        String name = mContext.getPackageName();
        info.put("app_name", name);

        String os = "Android";
        info.put("os", os);

        String mac = DeviceUtils.getMacAddress(mContext);
        info.put("mac", TextUtils.isEmpty(mac) ? "" : mac);

        // idfa is kept as a key with an empty value.
        info.put("idfa", "");

        info.put("utdid", UTDevice.getUtdid(mContext));

        String version = DeviceUtils.getVersion(mContext);
        info.put("version", TextUtils.isEmpty(version) ? "" : version);

        String net_type = DeviceUtils.getNetType(mContext);
        info.put("net_type", TextUtils.isEmpty(net_type) ? "" : net_type);
    }

    public static void putExtra(String key, String value) {
        extras.put(key, value);
    }

    /**
     * Returns the live map, so changes made by callers show up in later JSON.
     */
    public static Map<String, Object> getInfo() {
        return info;
    }

    public static String getInfoJson() {
        JSONObject json = new JSONObject(info);
        return json.toString();
    }

    public static String getExtrasJson() {
        JSONObject json = new JSONObject(extras);
        return json.toString();
    }
}
