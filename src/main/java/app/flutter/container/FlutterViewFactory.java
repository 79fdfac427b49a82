/*
 * Builds a FlutterViewWrapper together with the FlutterActivityDelegate that drives it, then
 * registers the wrapper with the engine registry. The delegate is created around a host adapter
 * holding the context and the wrapper. Its view is inflated, and both are stored on the wrapper
 * before registration.
 */
package app.flutter.container;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import app.flutter.FlutterEngineRegistry;
import app.flutter.delegate.FlutterActivityDelegate;
import app.flutter.wrapper.FlutterViewWrapper;

public class FlutterViewFactory {

    public static FlutterActivityDelegate createDelegate(Context context, FlutterViewWrapper flutterView) {
        return new FlutterActivityDelegate(new FlutterHostAdapter(context, flutterView));
    }

    public static FlutterViewWrapper createFlutterView(Context context, FlutterViewHost viewHost) {
        Log.d("FlutterViewFactory", "FlutterViewFactory create new flutterview!");
        long start = SystemClock.uptimeMillis();
        FlutterViewWrapper flutterView = new FlutterViewWrapper();
        FlutterActivityDelegate delegate = createDelegate(context, flutterView);
        // The view is created before anything is stored, so the wrapper gets its delegate and view
        // only once the view exists.
        View view = delegate.onCreateView(null, null, null);
        flutterView.setDelegate(delegate);
        flutterView.setFlutterView(view);
        Log.d("FlutterViewFactory", "FlutterViewFactory createFlutterView cost=" + (SystemClock.uptimeMillis() - start));
        FlutterEngineRegistry.getInstance().addListener(flutterView);
        return flutterView;
    }
}
