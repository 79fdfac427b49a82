/*
 * Reads facts about the running app from PackageManager and ActivityManager: package name, label,
 * manifest meta-data, version, the process name for a pid, and the app icon drawn into a bitmap.
 * Package name, label and version are cached in public static fields after the first lookup, so
 * later calls skip the system query. getAppName and getMetaData go through getPackageName, so they
 * share that cache. Lookup failures are logged through LogUtils2 and give null or the cached
 * value.
 */
package app.util3;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.List;

/**
 * 应用相关的工具类
 */
public class AppUtils {
    /**
     * Caches are filled lazily, and a null or empty value triggers a fresh lookup. Because they
     * are public, any caller that writes one changes what the getters return afterwards.
     */
    public static String packageName;
    public static String versionName;
    public static String appName;

    /**
     * 判断应用是否安装
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        // Fetches every installed package with no extra flags, then compares names one by one,
        // ignoring case. A null packageName returns false before the loop runs.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo == null) {
            return false;
        }
        if (packageName == null) {
            return false;
        }
        for (int i = 0; i < pinfo.size(); i++) {
            String pn = pinfo.get(i).packageName;
            if (pn.equalsIgnoreCase(packageName)) {
                return true;
            }
        }
        return false;
    }

    public static String getPackageName(Context context) {
        if (TextUtils.isEmpty(packageName)) {
            packageName = context.getPackageName();

        }
        return packageName;
    }

    public static String getAppName(Context context) {
        if (TextUtils.isEmpty(appName)) {
            try {
                PackageManager packageManager = context.getPackageManager();
                // If the lookup throws, appName keeps its old null or empty value and is returned
                // as is, so the next call tries again.
                appName = packageManager.getApplicationLabel(packageManager.getApplicationInfo(getPackageName(context), 0)).toString();
            } catch (Exception e) {
                LogUtils2.error(e, "Get app name failed");
            }
        }
        return appName;
    }


    public static String getMetaData(Context context, String key) {
        try {
            // The GET_META_DATA flag is what fills metaData. Without any manifest meta-data it
            // stays null and the method returns null, and getString gives null for an absent key.
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(getPackageName(context), PackageManager.GET_META_DATA);
            if (applicationInfo.metaData != null) {
                return applicationInfo.metaData.getString(key);
            }
        } catch (Exception e) {
            LogUtils2.error(e, "Get app name failed");
        }
        return null;
    }

    /**
     * 根据pid获取进程名称
     */

    public static String getProcessName(Context context, int pid) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Returns the name of the first running process whose pid matches, or null when none
        // matches.
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return null;
    }

    /**
     * get app version; only the part before the first "_" is kept
     */
    public static String getVersion(Context context) {
        if (TextUtils.isEmpty(versionName)) {
            // The default is stored before the lookup, so a thrown exception, including a null
            // versionName failing on contains, leaves "0.0.1" cached and it is not retried.
            versionName = "0.0.1";
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                if (packageInfo.versionName.contains("_")) {
                    String tempVersionName = packageInfo.versionName;
                    // For example, "2.3.1_beta" splits into "2.3.1" and "beta" and keeps "2.3.1".
                    // "_beta" gives an empty first part, so the default "0.0.1" stays.
                    String[] values = tempVersionName.split("_");
                    if (values != null && values.length > 0 && !TextUtils.isEmpty(values[0])) {
                        versionName = values[0];
                    }
                } else {
                    versionName = packageInfo.versionName;
                }
            } catch (Exception e) {
                LogUtils2.error(e, "Get app version failed");
            }
        }

        return versionName;
    }


    /**
     * 分享缩略图的默认图：应用图标
     */
    public static android.graphics.Bitmap defaultThumb(Context context) {
        android.graphics.drawable.Drawable icon = context.getPackageManager().getApplicationIcon(context.getApplicationInfo());
        // Drawables with no fixed size report -1, so each side is clamped to at least 1 pixel.
        // createBitmap does not accept zero or negative sizes.
        int width = Math.max(1, icon.getIntrinsicWidth());
        int height = Math.max(1, icon.getIntrinsicHeight());
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        icon.setBounds(0, 0, width, height);
        icon.draw(canvas);
        return bitmap;
    }
}
