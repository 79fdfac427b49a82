/*
 * Answers two screen-layout questions and caches each answer in static fields: the status bar
 * height and whether the display has a notch. getStatusBarHeight reads the platform's internal
 * status_bar_height dimension by reflection and falls back to 25dp. hasNotch runs several
 * vendor-specific probes in turn and keeps the first true result. Once cached, a value is returned
 * for every later call, whatever context is passed.
 */
package app.util5;

import android.content.Context;
import android.content.pm.PackageManager;

import app.reflect.ReflectUtils;
import app.rom.SystemConfig;
import app.session.SessionState;

/**
 * 全面屏幕适配
 *
 */
public class DisplayUtils {
    /**
     * Valid only when statusBarHeightCached is true; getStatusBarHeight sets the two together.
     */
    public static int statusBarHeightCache = 0;
    public static boolean statusBarHeightCached = false;
    /**
     * Null means not yet computed; after the first hasNotch call it holds the final answer.
     */
    public static Boolean notchCache = null;

    public static int getDefaultStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        if (context == null) {
            return 0;
        }
        try {
            float density = context.getResources().getDisplayMetrics().density;
            // Converts 25dp to pixels, so density 3.0 gives 75; an exception while reading the
            // display metrics leaves 0.
            int defaultStatusBarHeight = Math.round(25 * density);
            statusBarHeight = defaultStatusBarHeight;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * Synchronized so that concurrent first calls run the probe chain only once. Each probe runs
     * only while the answer is still false, in this order: system feature flag, Huawei utility,
     * FtFeature, MIUI property, then the framework config_notch_screen resource.
     */
    public synchronized static boolean hasNotch(Context context) {
        if (notchCache == null) {
            notchCache = false;
            if (!notchCache) {
                notchCache = hasOppoNotch(context);
            }
            if (!notchCache) {
                notchCache = hasHuaweiNotch(context);
            }
            if (!notchCache) {
                notchCache = hasFtNotch(context);
            }
            if (!notchCache) {
                notchCache = hasMiuiNotch();
            }
            if (!notchCache) {
                notchCache = hasConfigNotch();
            }
        }
        return notchCache;
    }

    public static boolean hasOppoNotch(Context context) {
        boolean result = false;
        if (context == null) {
            return result;
        }
        PackageManager pm = context.getPackageManager();
        if (pm.hasSystemFeature("com.oppo.feature.screen.heteromorphism")) {
            return true;
        }
        return result;
    }

    public static boolean hasFtNotch(Context context) {
        boolean result = false;
        if (context == null) {
            return result;
        }
        if (null != context.getClassLoader()) {
            // Calls a static isFeatureSupport(int) by reflection with the argument 0x00000020; any
            // result that is not a Boolean, null included, counts as no notch.
            Object notchResult = ReflectUtils.invokeStatic(context.getClassLoader(), "android.util.FtFeature",
                    "isFeatureSupport", new Class[]{int.class}, new Object[]{0x00000020});
            if (notchResult instanceof Boolean) {
                return (boolean) notchResult;
            }
        }
        return result;
    }

    public static int getStatusBarHeight(Context context) {
        if (statusBarHeightCached) {
            // 有缓存
            return statusBarHeightCache;
        }
        try {
            // Loads the internal R$dimen class by name to get the id of status_bar_height, then
            // resolves it to pixels. Any failure, such as an inaccessible class or a null context,
            // falls back to the 25dp default, and that fallback is cached as well.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object dimenValue = clazz.newInstance();
            int statusBarHeightID = (Integer) clazz.getField("status_bar_height").get(dimenValue);
            int statusBarHeight = context.getResources().getDimensionPixelSize(statusBarHeightID);
            statusBarHeightCache = statusBarHeight;
            statusBarHeightCached = true;
        } catch (Exception e) {
            statusBarHeightCache = getDefaultStatusBarHeight(context);
            statusBarHeightCached = true;
            e.printStackTrace();
        }
        return statusBarHeightCache;
    }

    public static boolean hasHuaweiNotch(Context context) {
        boolean result = false;
        if (context == null) {
            return result;
        }
        if (null == context.getClassLoader()) {
            return result;
        }
        // Calls a static, parameterless hasNotchInScreen by reflection; a null or non-Boolean
        // result means no notch.
        Object notchResult = ReflectUtils.invokeStatic(context.getClassLoader(), "com.huawei.android.util.HwNotchSizeUtil",
                "hasNotchInScreen", null, null);
        if (notchResult instanceof Boolean) {
            return (boolean) notchResult;
        }
        return result;
    }

    public static boolean hasConfigNotch() {
        boolean res = false;
        try {
            Context context = SessionState.getAppContext();
            if (context == null) {
                return false;
            }
            // Looks up the framework bool resource by name; an id of 0 means the platform does not
            // define it, and the result stays false. Any Throwable also leaves false.
            int resourceId = context.getResources().getIdentifier("config_notch_screen", "bool", "android");
            if (resourceId > 0) {
                res = context.getResources().getBoolean(resourceId);
            }
        } catch (Throwable e) {
        }
        return res;
    }

    public static boolean hasMiuiNotch() {
        // Reads a system property with default 0; only the exact value 1 counts as a notch.
        String value = SystemConfig.get("ro.miui.notch", "0");
        return "1".equals(value);
    }
}
