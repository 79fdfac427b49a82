/*
 * Click handler for a FlutterTabLayout's snapshot overlay; it only logs, but it makes the overlay
 * take the taps.
 */
package app.flutter.layout;

import android.util.Log;
import android.view.View;

public class TabSnapshotClickListener implements View.OnClickListener {
  public final FlutterTabLayout tabLayout;

  public TabSnapshotClickListener(FlutterTabLayout tabLayout) {
    this.tabLayout = tabLayout;
  }

  @Override
  public void onClick(View v) {
    Log.d("FlutterTabLayout", "mFlutterSnapshot onclick");
  }
}
