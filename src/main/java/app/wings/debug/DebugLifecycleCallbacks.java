package app.wings.debug;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import d.r.b.a.ActivityLifecycle;

/**
 * Lets DebugBridge read each created activity's intent for a debug url, after the activity's own
 * onCreate has run.
 */
public class DebugLifecycleCallbacks extends ActivityLifecycle.AppStateCallbacks {
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        handler.post(new DebugBridgeTask(this, activity, savedInstanceState));
    }
}
