/*
 * Reports whether this call came within 500 ms of the previous one, storing each call's time in
 * shared static fields.
 */
package app.util;

public class ClickThrottle {

    public static long lastClickTime;
    public static long lastEventTime;
    public static boolean isRapidClick(){
        long now = System.currentTimeMillis();
        boolean rapidClick = now - lastClickTime < 500;
        lastClickTime = now;
        lastEventTime = now;
        return rapidClick;
    }
}
