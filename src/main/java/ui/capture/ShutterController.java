/*
 * Default capture controller. It places a round shutter button in the base layer; on a tap it
 * reports the click and asks the presenter for a capture with no bitmap callback. attach must be
 * called first, since it supplies the activity and layer the button needs.
 */
package ui.capture;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import app.net.util.DrawableUtils;
import app.tracking.VideoReport;
import ui.capture.callback.CaptureController;
import ui.capture.callback.CaptureResultCallback;

public class ShutterController implements CaptureController, View.OnClickListener {

	public CaptureResultCallback mPresenter;
	public RelativeLayout baseLayer;
	public RelativeLayout topLayer;
	public ShutterRingView shutterButton;
	public Activity mActivity;

	public final void initShutterButton() {
		shutterButton = new ShutterRingView(mActivity);
		shutterButton.setOnClickListener(this);
		// 76 dp square, pinned bottom-centre, 50 dp above the parent's bottom edge.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DrawableUtils.dipToPixelsInt(76),
				DrawableUtils.dipToPixelsInt(76));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
				RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL,
				RelativeLayout.TRUE);
		layoutParams.bottomMargin = DrawableUtils.dipToPixelsInt(50);
		baseLayer.addView(shutterButton, layoutParams);
	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void attach(Activity ctx, RelativeLayout base,
			RelativeLayout topLayer, View cameraPanel, CaptureResultCallback presenter) {
		baseLayer = base;
		this.topLayer = topLayer;
		mPresenter = presenter;
		mActivity = ctx;
		initShutterButton();
	}

	@Override
	public void onClick(View v) {
		// Clicks from other views are ignored, as are any clicks that arrive before attach sets
		// the presenter.
		if (v == shutterButton && mPresenter != null) {
			VideoReport.reportShootingClick();
			mPresenter.onCaptured(null);
		}
	}
}
