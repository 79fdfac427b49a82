/*
 * Handles the renderer's first-frame callback for a FlutterLayout. If the layout still holds a
 * Flutter view, the view becomes opaque, the snapshot overlay is hidden and the container is told
 * the page is displayed.
 */
package app.flutter.layout;

import android.util.Log;
import android.view.View;

import io.flutter.embedding.engine.renderer.FlutterUiDisplayListener;

public class LayoutDisplayListener implements FlutterUiDisplayListener {
  public final FlutterLayout layout;

  public LayoutDisplayListener(FlutterLayout layout) {
    this.layout = layout;
  }

  @Override
  public void onFlutterUiDisplayed() {
    Log.d("FlutterLayout", "onFlutterUiDisplayed " + layout.pageRoutePath);
    if (layout.mFlutterView != null) {
      layout.mFlutterView.getFlutterView().setAlpha(1.f);
      layout.snapshotView.setVisibility(View.INVISIBLE);
      layout.container.onPageDisplayed();
    }
  }

  @Override
  public void onFlutterUiNoLongerDisplayed() {
    Log.d("FlutterLayout", "onFlutterUiNoLongerDisplayed " + layout.pageRoutePath);
  }
}
