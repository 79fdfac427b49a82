/*
 * Click handler for a FlutterLayout's snapshot overlay; it only logs, but it makes the overlay
 * take the taps.
 */
package app.flutter.layout;

import android.util.Log;
import android.view.View;

public class SnapshotClickListener implements View.OnClickListener {
  public final FlutterLayout layout;

  public SnapshotClickListener(FlutterLayout layout) {
    this.layout = layout;
  }

  @Override
  public void onClick(View v) {
    Log.d("FlutterLayout", "mFlutterSnapshot onclick");
  }
}
