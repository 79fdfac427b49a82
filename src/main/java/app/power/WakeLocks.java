package app.power;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the CPU awake for long work (uploads). A lock times out by itself after
 * {@link #TIMEOUT_MS}, so a missing release can not keep the device awake for good.
 */
public class WakeLocks {
    public static final long TIMEOUT_MS = 10 * 60 * 1000L;

    private static final WakeLocks INSTANCE = new WakeLocks();

    private PowerManager.WakeLock wakeLock;

    public static WakeLocks hold() {
        return INSTANCE;
    }

    public synchronized void acquire(Context context) {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            if (pm == null) {
                return;
            }
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "openbox:upload");
            wakeLock.setReferenceCounted(false);
        }
        try {
            wakeLock.acquire(TIMEOUT_MS);
        } catch (SecurityException e) {
            // Without the WAKE_LOCK permission the work simply runs without the lock.
        }
    }

    public synchronized void release() {
        if (wakeLock != null) {
            wakeLock.release();
        }
    }
}
