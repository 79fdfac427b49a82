package app.util2;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to a looper: the main thread's unless another looper is given.
 */
public class HandlerPoster extends Handler {

    public HandlerPoster() {
        super(Looper.getMainLooper());
    }

    public HandlerPoster(Looper looper) {
        super(looper != null ? looper : Looper.getMainLooper());
    }
}
