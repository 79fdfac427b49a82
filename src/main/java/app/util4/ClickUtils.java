package app.util4;

public class ClickUtils {
    public static long lastClickTime;

    /**
     * Returns true when called again within 500 ms of the last accepted call.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
