/*
 * Runnable that attaches the delegate's engine to its FlutterView and then notifies the delegate,
 * reading both through static accessors of FlutterActivityDelegate.
 */
package app.flutter.delegate;

import io.flutter.Log;

public class AttachEngineTask implements Runnable {
    public final FlutterActivityDelegate delegate;

    public AttachEngineTask(FlutterActivityDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void run() {
        Log.v("FlutterActivityAndFragmentDelegate", "Attaching FlutterEngine to FlutterView.");
        FlutterActivityDelegate.getFlutterView(delegate).attachToFlutterEngine(FlutterActivityDelegate.getFlutterEngine(delegate));
        // Called only after the attach call has returned.
        FlutterActivityDelegate.onEngineAttached(delegate);
    }
}
