/*
 * Computes layout heights for full-screen pages from the real display size and from DisplayUtils'
 * status bar and notch data, and applies immersive flags or top padding to views. getContentHeight
 * and getNavigableHeight use the same rule. On a notched screen they subtract the action bar
 * height; when the real height-to-width ratio equals 16:9 they subtract the navigation bar height;
 * otherwise they return the full real height. getContentWidthFor16x9 derives a width from that
 * height.
 */
package app.util5;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import app.net.util.DrawableUtils;

/**
 * 屏幕工具类
 *
 */
public class ScreenUtils {

    public static void setImmersive(Context context) {
        if (context != null && context instanceof Activity) {
            View decorView = ((Activity) context).getWindow().getDecorView();
            if (decorView == null) {
                return;
            }
            // Hides both the navigation bar and the status bar; with the sticky flag, a swipe
            // shows them for a moment before they hide again.
            int flag = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(flag);
        }
    }

    /**
     * 获取通用动作栏高度
     * @param context 上下文
     * @return 高度
     */
    public static int getActionBarHeight(Context context) {
        // For example, at density 3 with a 75px status bar: 300 + max(132, 75) = 432 pixels.
        return DrawableUtils.dipToPixelsInt(100) + getStatusBarHeightSafe(context);
    }

    /**
     * 获取状态栏的高度
     * @param context 上下文
     * @return 高度
     */
    public static int getStatusBarHeightSafe(Context context) {
        if (context == null) {
            return 0;
        }
        // Never less than 44dp, even when the real status bar is shorter.
        return Math.max(DrawableUtils.dipToPixelsInt(44), DisplayUtils.getStatusBarHeight(context));
    }

    /**
     * 获取屏幕可导航高度
     * @param context 上下文
     * @return 高度
     */
    public static int getNavigableHeight(Context context) {
        if (context == null) {
            return 0;
        }
        if (hasNotch(context)) {
            // Notched screens lose the action bar height rather than the navigation bar height.
            return getScreenHeight(context) - getActionBarHeight(context);
        }
        if (isTallScreen(context)) {
            return getScreenHeight(context) - app.util3.ScreenUtils.getNavigationBarHeight();
        }
        return getScreenHeight(context);
    }

    /**
     * 获取系统view高度
     * @param context 上下文
     * @return 系统view高度
     */
    public static int getContentHeight(Context context) {
        if (context == null) {
            return 0;
        }
        if (hasNotch(context)) {
            return getScreenHeight(context) - getActionBarHeight(context);
        }
        if (isTallScreen(context)) {
            return getScreenHeight(context) - app.util3.ScreenUtils.getNavigationBarHeight();
        }
        return getScreenHeight(context);
    }

    public static int getContentWidthFor16x9(Context context) {
        if (context == null) {
            return 0;
        }
        // Integer arithmetic rounds down: a content height of 1920 gives 1080.
        return getContentHeight(context) * 9 / 16;
    }

    public static int getScreenHeight(Context context) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        Display display = windowManager.getDefaultDisplay();
        // getRealMetrics counts system decorations such as the navigation bar, so this is the full
        // physical height.
        display.getRealMetrics(dm);
        return dm.heightPixels;
    }

    public static boolean hasNotch(Context context) {
        return DisplayUtils.hasNotch(context);
    }

    public static boolean isTallScreen(Context context) {
        if (context == null) {
            return false;
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        Display display = windowManager.getDefaultDisplay();
        display.getRealMetrics(displayMetrics);
        float ratio = (float) displayMetrics.heightPixels / displayMetrics.widthPixels;
        return ratio == 16.0f / 9.0f;
    }

    public static void applyTopPadding(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        // Padding is set only on notched screens, and it resets the left, right and bottom padding
        // to 0.
        if (ScreenUtils.hasNotch(context)) {
            int statusBar = ScreenUtils.getStatusBarHeightSafe(context);
            view.setPadding(0, statusBar, 0, 0);
        }
    }
}
