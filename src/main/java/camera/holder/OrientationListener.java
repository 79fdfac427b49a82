/*
 * Turns raw sensor degrees into a multiple of 90 and stores it on the manager. Unknown readings
 * are skipped.
 */
package camera.holder;

import android.content.Context;
import android.view.OrientationEventListener;

public class OrientationListener extends OrientationEventListener {
  private final LfMediaManager manager;

  public OrientationListener(final LfMediaManager manager, Context context) {
    super(context);
    this.manager = manager;
  }

  @Override
  public void onOrientationChanged(int orientation) {

    if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
      return;
    }
    // Examples: 44 gives 89 / 90 * 90 = 0; 46 gives 90; 350 gives 395 / 90 * 90 = 360.
    orientation = (orientation + 45) / 90 * 90;//四舍五入到90度的倍数
    // The modulo maps 360, produced by readings from 315 to 359, back to 0.
    LfMediaManager.setOrientation(manager, orientation % 360);
  }


}
