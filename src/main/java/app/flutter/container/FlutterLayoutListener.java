/*
 * Display listener a FlutterLayout installs on its wrapper while bound. The displayed event tells
 * the layout's container that the page is showing. The no-longer-displayed event is only logged.
 */
package app.flutter.container;

import android.util.Log;

import io.flutter.embedding.engine.renderer.FlutterUiDisplayListener;

public class FlutterLayoutListener implements FlutterUiDisplayListener {

    public final FlutterLayout layout;

    public FlutterLayoutListener(FlutterLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onFlutterUiDisplayed() {

        Log.d("FlutterLayout", "onFlutterUiDisplayed " + FlutterLayout.getRoutePath(layout));
        FlutterLayout.getContainer(layout).onPageDisplayed();
    }

    @Override
    public void onFlutterUiNoLongerDisplayed() {

        Log.d("FlutterLayout", "onFlutterUiNoLongerDisplayed " + FlutterLayout.getRoutePath(layout));

    }
}
