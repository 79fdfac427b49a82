/*
 * Reports the first rendered Flutter frame to the host view so it can act on its splash.
 */
package app.flutter.delegate;

import io.flutter.embedding.engine.renderer.FlutterUiDisplayListener;

public class FirstFrameListener implements FlutterUiDisplayListener {
    public final FlutterHostView hostView;

    public FirstFrameListener(FlutterHostView hostView) {
        this.hostView = hostView;
    }

    @Override
    public void onFlutterUiDisplayed() {
        // Without a splash view the event is ignored.
        if (FlutterHostView.getSplashView(this.hostView) != null) {
            FlutterHostView.onFirstFrame(hostView);
        }
    }

    @Override
    public void onFlutterUiNoLongerDisplayed() {
    }
}
