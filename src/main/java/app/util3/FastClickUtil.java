/*
 * Debounces clicks with one timestamp and one tag held in static fields. Both methods update the
 * same lastClickTime, so a call to either one changes the other's next result.
 */
package app.util3;

import android.support.annotation.NonNull;

public class FastClickUtil {
    public static long lastClickTime;
    public static String lastClickTag;

    /**
     * True if the same tag was clicked again within 800 ms.
     */
    public static boolean isFastClick(@NonNull String tag) {
        long time = System.currentTimeMillis();
        boolean isFastClick = (time - lastClickTime) <= 800;
        lastClickTime = time;

        // A new tag always counts as a fresh click. For example, tag "a" at 0 ms and then "b" at
        // 500 ms returns false and stores "b" for the next check.
        if (!tag.equals(lastClickTag)) {
            isFastClick = false;
            lastClickTag = tag;
        }
        return isFastClick;
    }

    public static boolean isDoubleClick() {
        long time = System.currentTimeMillis();
        // The window here is 300 ms, measured from the last call to either method, with no tag
        // check.
        boolean isDoubleClick = (time - lastClickTime) <= 300;
        LogUtils2.error("log_common_FastClickUtil : " + (time - lastClickTime));
        lastClickTime = time;
        return isDoubleClick;
    }
}
