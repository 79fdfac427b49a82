/*
 * Loads the native library at most once and reports whether it is available.
 */
package app.media.util3;

public class NativeLoader {

    // 0: not loaded yet, 1: loaded, 2: loading failed
    public static volatile int loadState;

    public synchronized static boolean checkInit() {
        // Only a call in state 0 tries to load; after a failure state 2 stays, so later calls
        // return false without retrying, and synchronized keeps two threads from loading at once.
        if (loadState == 0) {
            try {
                System.loadLibrary("aloha");
                loadState = 1;
            } catch (Exception | UnsatisfiedLinkError ex) {
                ex.printStackTrace();
                loadState = 2;
            }
        }
        return loadState == 1;
    }

}
