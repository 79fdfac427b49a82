/*
 * Display listener a FlutterTabLayout installs on its wrapper while bound. The first-frame event
 * tells the tab's container that the page is displayed. The no-longer-displayed event is only
 * logged, with the route path.
 */
package app.flutter.container;

import android.util.Log;

import io.flutter.embedding.engine.renderer.FlutterUiDisplayListener;

public class FlutterTabLayoutListener implements FlutterUiDisplayListener {

    public final FlutterTabLayout tabLayout;

    public FlutterTabLayoutListener(FlutterTabLayout layout) {
        this.tabLayout = layout;
    }

    @Override
    public void onFlutterUiDisplayed() {

        Log.d("FlutterTabLayout", "onFlutterUiDisplayed " + FlutterTabLayout.getRoutePath(tabLayout));
        FlutterTabLayout.getContainer(tabLayout).onPageDisplayed();
    }

    @Override
    public void onFlutterUiNoLongerDisplayed() {
        Log.d("FlutterTabLayout", "onFlutterUiNoLongerDisplayed " + FlutterTabLayout.getRoutePath(tabLayout));
    }
}
