/*
 * Handles the renderer's first-frame callback for a FlutterTabLayout, reading its fields through
 * static accessors. If a Flutter view is held, the view becomes opaque, the snapshot overlay is
 * hidden and the container is told the page is displayed.
 */
package app.flutter.layout;

import android.util.Log;
import android.view.View;

import io.flutter.embedding.engine.renderer.FlutterUiDisplayListener;

public class TabDisplayListener implements FlutterUiDisplayListener {

  public final FlutterTabLayout tabLayout;

  public TabDisplayListener(FlutterTabLayout tabLayout) {
    this.tabLayout = tabLayout;
  }

  @Override
  public void onFlutterUiDisplayed() {
    Log.d("FlutterTabLayout", "onFirstFrame " + FlutterTabLayout.routePathOf(tabLayout));
    if (FlutterTabLayout.flutterViewOf(tabLayout) != null) {
      FlutterTabLayout.flutterViewOf(tabLayout).getFlutterView().setAlpha(1.f);
      FlutterTabLayout.snapshotViewOf(tabLayout).setVisibility(View.INVISIBLE);
      FlutterTabLayout.containerOf(tabLayout).onPageDisplayed();
    }
  }

  @Override
  public void onFlutterUiNoLongerDisplayed() {
  }
}
