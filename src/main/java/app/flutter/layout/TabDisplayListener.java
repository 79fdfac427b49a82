package app.flutter.layout;

import android.util.Log;
import android.view.View;

import io.flutter.embedding.engine.renderer.FlutterUiDisplayListener;

public class TabDisplayListener implements FlutterUiDisplayListener {

  public final FlutterTabLayout tabLayout;

  public TabDisplayListener(FlutterTabLayout tabLayout) {
    this.tabLayout = tabLayout;
  }

  /**
   * On the first frame: shows the FlutterView at full alpha, hides the snapshot and notifies the
   * container.
   */
  @Override
  public void onFlutterUiDisplayed() {
    Log.d("FlutterTabLayout", "onFirstFrame " + tabLayout.routePath);
    // Skipped if the view was already released.
    if (tabLayout.mFlutterView != null) {
      tabLayout.mFlutterView.getFlutterView().setAlpha(1.f);
      tabLayout.snapshot.setVisibility(View.INVISIBLE);
      tabLayout.container.onPageDisplayed();
    }
  }

  @Override
  public void onFlutterUiNoLongerDisplayed() {
  }
}
