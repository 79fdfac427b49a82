/*
 * Wires the capture screen. The constructor builds a camera preview and a record engine, registers
 * itself as the view's UI observer, builds the layers, inserts the preview and attaches a
 * controller. Capture requests and isEquivalent both go to the engine. On pause and resume the
 * engine goes before the controller; on destroy the controller goes first.
 */
package ui.capture;

import android.app.Activity;

import app.gl.CameraPreview;
import app.video.template.TemplateConfig;
import app.event.EventKeys;
import app.pool.EventBundle;
import app.pool.ItemEquivalence;
import app.pool.ItemPredicate;
import app.music.clip.RecordController;
import app.core.ServiceFacade;
import ui.capture.callback.BitmapResultCallback;
import ui.capture.callback.CaptureController;
import ui.capture.callback.CaptureResultCallback;

public class CapturePresenterImpl implements CapturePresenter, CaptureResultCallback, ItemEquivalence {

	public ItemEquivalence uiObserver;

	public CaptureController controller;
	public CaptureView view;

	public RecordController engine;
	public CameraPreview cameraView;

	public CapturePresenterImpl(ItemEquivalence uiObserver, Activity context, CaptureView view, 
			TemplateConfig templateConfig) {
		this.uiObserver = uiObserver;
		cameraView = new CameraPreview(context);
		this.view = view;
		engine = new RecordController();
		// The view is cast to ItemPredicate, so any CaptureView passed in must also implement it,
		// as CaptureLayout does.
		engine.initRecorder(context, cameraView, templateConfig, uiObserver, (ItemPredicate) this.view);
		view.setUiObserver(this);
		// Layers must exist before initController, which passes the base, top and panel layers to
		// the controller.
		view.initLayers(templateConfig);
		view.setCameraView(cameraView);
		initController(context);
	}

	@Override
	public boolean isEquivalent(int action, EventBundle arg_1,
			EventBundle arg_2) {
		if(engine != null) {
			return engine.isEquivalent(action, arg_1, arg_2);
		}
		return false;
	}
	
	@Override
	public void onCaptured(BitmapResultCallback callback) {
		EventBundle data = EventBundle.obtain();
		data.put(EventKeys.KEY_CAPTURE_CALLBACK, callback);
		// 62: capture request for the recorder
		engine.isEquivalent(62, data, null);
		// The pooled bundle is recycled right after the synchronous call, so the engine must not
		// hold on to it.
		data.recycle();
	}

	@Override
	public void onDestroy() {
		if (controller != null) {
			controller.onDestroy();
		}
		engine.release();
		cameraView.release();
	}

	@Override
	public void onPause() {
		engine.onPause();
		if (controller != null) {
			controller.onPause();
		}

	}

	@Override
	public void onResume() {
		engine.onResume();
		if (controller != null) {
			controller.onResume();
		}
	}

	public final void initController(Activity context) {
		// The controller is shared through ServiceFacade: an existing one is reused, otherwise a
		// ShutterController is created and stored there.
		controller = ServiceFacade.getInstance().getWebHelper();
		if (controller == null) {
			controller = new ShutterController();
			ServiceFacade.getInstance().setWebHelper(controller);
		}
		if (controller != null) {
			controller.attach(context, view.getBaseLayer(), view.getTopLayer(), view.getCameraPanel(), this);
		}
	}

}
