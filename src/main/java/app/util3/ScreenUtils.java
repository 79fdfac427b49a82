/*
 * Screen metrics and window styling helpers. Sizes come from Resources.getSystem() and are read
 * fresh on each call. Status bar styling finds the Activity behind a Context with getActivity, and
 * records in a static flag whether the translucent layout was applied; isStatusBarTranslucent
 * returns that flag.
 */
package app.util3;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ScreenUtils {

    public static boolean translucentStatusBar;

    public static int getScreenWidth() {
        // Uses the system display metrics, so no Context or Activity is needed.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static Point getScreenSize() {
        final DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        Point point = new Point();
        point.x = metrics.widthPixels;
        point.y = metrics.heightPixels;
        return point;
    }

    public static int getStatusBarHeight() {
        final Resources res = Resources.getSystem();
        int result = 0;
        // getIdentifier returns 0 when the framework has no such dimension, and the height then
        // stays 0.
        final int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = res.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static int getNavigationBarHeight() {
        int result = 0;
        final Resources res = Resources.getSystem();
        // The height comes from the framework dimension, not from whether a navigation bar is
        // being shown.
        final int id = res.getIdentifier("navigation_bar_height",
                "dimen", "android");
        if (id > 0)
        {
            result = res.getDimensionPixelSize(id);
        }
        return result;
    }

    public static int dpToPx(final Context context, float dpValue) {
        float px = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,dpValue,context.getResources().getDisplayMetrics());
        // The cast truncates toward zero. For example, 1.5 dp at density 2.625 is 3.9375 px and
        // returns 3.
        return (int) px;
    }

    /**
     * Unwraps nested ContextWrappers until it reaches an Activity, and returns null for contexts
     * with no Activity behind them. The styling methods below use the result directly, so they
     * need an Activity-backed context.
     */
    public static Activity getActivity(Context context) {
        if (context instanceof Activity) {
            return   (Activity)context;
        }
        if (context instanceof ContextWrapper) {
            return getActivity(((ContextWrapper)context).getBaseContext());
        }
        return  null;
    }

    public static void setStatusBarTranslucent(Context context) {
        applyTranslucentStatusBar(context, true);
    }

    /**
     * Below API 21 the window is untouched and the flag records false. On API 23 and up,
     * keepIconColor false adds the light status bar flag; true leaves the current flags, so an
     * earlier light flag is not cleared.
     */
    public static void applyTranslucentStatusBar(Context context, boolean keepIconColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getActivity(context).getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(ContextCompat.getColor(context, android.R.color.transparent));
            // Replaces all current system UI flags with these two, so the content is laid out
            // under the status bar. The API 23 branch then reads this value back.
            w.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            translucentStatusBar = true;
        }else{
            // Below API 21 the window is untouched and the flag records false.
            translucentStatusBar = false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final Window w = getActivity(context).getWindow();
            final int vis = w.getDecorView().getSystemUiVisibility();
            if (keepIconColor) {
                // Writes back the same value, which leaves the icon colour flags unchanged.
                w.getDecorView().setSystemUiVisibility(vis);
            } else {
                // Adds the flag that draws dark status bar icons, meant for light backgrounds.
                w.getDecorView().setSystemUiVisibility(vis |
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }

        }
    }

    public static boolean isStatusBarTranslucent(){
        return translucentStatusBar;
    }

    public static void setNavigationBarColor(final Context context, final int colorId) {
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
               // colorId is a colour resource id resolved through ContextCompat. Below API 21
               // nothing is changed.
               getActivity(context).getWindow().setNavigationBarColor(ContextCompat.getColor(context, colorId));
          }
    }
}
