/*
 * Runs the debug bridge for one activity: it parses the activity's intent, logs the resulting
 * debug url, and opens the app's launcher activity when a debug url is set.
 */
package app.wings.debug;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class DebugBridgeTask implements Runnable {
    public final DebugLifecycleCallbacks callbacks;
    public final Activity activity;
    public final Bundle bundle;

    public DebugBridgeTask(DebugLifecycleCallbacks debugLifecycleCallbacks, Activity activity, Bundle bundle) {
        this.callbacks = debugLifecycleCallbacks;
        this.activity = activity;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        // Any Throwable from the bridge, including an unchecked network or parse failure, is
        // logged and dropped so it never escapes to the thread running this task.
        try {
            DebugBridge.onActivityIntent(this.activity, this.bundle);
            StringBuilder sb = new StringBuilder();
            sb.append("bridge debug url = ");
            sb.append(DebugBridge.debugUrl);
            Log.d("DebugBridge", sb.toString());
            // debugUrl is read directly rather than through getDebugUrl, so a pending url restored
            // by init is not applied or counted here.
            if (DebugBridge.debugUrl != null) {
                DebugBridge.launchMainActivity();
            }
        } catch (Throwable th) {
            Log.e("DebugBridge", "parse error", th);
        }
    }
}
