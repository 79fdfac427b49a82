/*
 * Relays Flutter UI display and hide events from the renderer to the host of the given
 * FlutterActivityDelegate, fetching the host through a static accessor on each call.
 */
package app.flutter.delegate;

import io.flutter.embedding.engine.renderer.FlutterUiDisplayListener;

public class DelegateDisplayListener implements FlutterUiDisplayListener {
    public final FlutterActivityDelegate delegate;

    public DelegateDisplayListener(FlutterActivityDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onFlutterUiDisplayed() {
        FlutterActivityDelegate.getHost(delegate).onFlutterUiDisplayed();
    }

    @Override
    public void onFlutterUiNoLongerDisplayed() {
        FlutterActivityDelegate.getHost(delegate).onFlutterUiNoLongerDisplayed();
    }
}
