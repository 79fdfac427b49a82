/*
 * Lifecycle contract for a capture add-on: attach gives it the activity, the layers and the result
 * callback, then resume, pause and destroy follow.
 */
package ui.capture.callback;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

public interface CaptureController {
	
	public void attach(Activity ctx, RelativeLayout base, RelativeLayout topLayer, View cameraView,
			CaptureResultCallback presenter);

	public void onResume();

	public void onPause();

	public void onDestroy();
}
