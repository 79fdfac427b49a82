/*
 * Lifecycle hooks passed on to the capture presenter: destroy, pause and resume.
 */
package ui.capture;

import com.studio.app.arch.mvp.BasePresenter;

/**
 * CapturePresenter:拍摄页面的Presenter
 */

public interface CapturePresenter extends BasePresenter {

	void onDestroy();

	void onPause();

	void onResume();
}
