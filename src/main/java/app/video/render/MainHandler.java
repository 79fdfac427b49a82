/*
 * Supplies one shared Handler on the main looper, created lazily with double-checked locking on
 * the volatile field, so posted tasks such as PlayerPrepareTask run on the main thread.
 */
package app.video.render;

import android.os.Handler;
import android.os.Looper;

public class MainHandler extends Handler {
    public static volatile MainHandler instance;

    public MainHandler() {
        super(Looper.getMainLooper());
    }

    public static MainHandler getInstance() {
        if (instance == null) {
            synchronized(MainHandler.class) {
                if (instance == null) {
                    instance = new MainHandler();
                }
            }
        }

        return instance;
    }
}
