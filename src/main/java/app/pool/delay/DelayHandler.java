package app.pool.delay;

import android.os.Handler;
import android.os.Looper;

/**
 * A Handler on the given looper that carries a name, so a thread dump or a log of its messages
 * says whose queue it is.
 */
public class DelayHandler extends Handler {

    private final String name;

    public DelayHandler(String name, Looper looper) {
        super(looper);
        this.name = name;
    }

    @Override
    public String toString() {
        return "DelayHandler(" + name + ")";
    }
}
