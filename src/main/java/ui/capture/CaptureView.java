/*
 * View side of the capture screen: it exposes the three stacked layers, takes the camera view and
 * a UI observer, and builds its layers from a template.
 */
package ui.capture;

import android.view.View;
import android.widget.RelativeLayout;

import app.video.template.TemplateConfig;
import com.studio.app.arch.mvp.BaseView;
import app.pool.ItemEquivalence;

/**
 * CaptureView：拍摄界面的View
 */

public interface CaptureView extends BaseView<CapturePresenter> {

	RelativeLayout getBaseLayer();

	RelativeLayout getTopLayer();

	RelativeLayout getCameraPanel();

	void setCameraView(View cameraView);

	void initLayers(TemplateConfig template);

	View getView();

	void setUiObserver(ItemEquivalence observer);
}
