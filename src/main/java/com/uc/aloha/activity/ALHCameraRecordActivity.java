/*
 * Recording screen: after the base onCreate, a recycled activity returns at once; otherwise it
 * builds a PlayerContainer inside a FrameLayout, wires a HeadsetMonitor to it and sets a
 * RecordCallback for finished recordings. Music preselected in the config is forwarded as event
 * 103, then camera, microphone and storage permissions are requested through
 * PermissionRequestHandler with CameraRecordListener. isEquivalent answers the record view's
 * queries about volume, headset and the selected music and passes other events to super.
 * applyMusic asks the record view with query 107 before it pushes a track to it.
 */
package com.uc.aloha.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.uc.aloha.R;

import app.video.template.FeatureFlags;
import app.core.PermissionRequestHandler;
import app.activity.listeners.BaseRecordActivity;
import app.activity.listeners.CameraRecordListener;
import app.activity.listeners.RecordCallback;
import app.event.EventKeys;
import app.filter.FilterManager;
import app.pool.EventBundle;
import app.permission2.PermissionRequest;
import app.session.SessionState;
import app.net.util.DrawableUtils;
import app.effect.model.Material;
import app.effect.model.MaterialBundle;
import app.effect.model.MusicMaterial;
import app.tracking.VideoReport;
import app.analytics2.EditStats;
import app.analytics2.EventLogger;
import app.util5.HeadsetMonitor;
import app.util5.MusicUtils;
import app.beauty.ui.PlayerContainer;

public class ALHCameraRecordActivity extends BaseRecordActivity {
	public PlayerContainer recordView;
	public FrameLayout mContainer;
	public HeadsetMonitor headsetReceiver;
	public MusicMaterial selectedItem;
	public int selectedIndex;
	public PermissionRequestHandler permissionHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// A recycled activity is already finishing, so no views, receivers or permission helper
		// are created.
		if (isRecycled()) {
			return;
		}
		mContainer = new FrameLayout(this);
		mContainer.setBackgroundColor(getResources().getColor(R.color.default_white));
		setContentView(mContainer);

		Context context = getApplicationContext();
		headsetReceiver = new HeadsetMonitor(context);
		recordView = new PlayerContainer(this, config, this);
		// The callback is set before registering, so the first headset broadcast already reaches
		// the record view.
		headsetReceiver.setCallback(recordView.getHeadsetHelperCallback());
		headsetReceiver.registerReceiver();
		mContainer.addView(recordView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		recordView.setALHRecordFinishCallback(new RecordCallback(this));
		// A material bundle, when present, takes precedence: its music is used only when it has no
		// overlay, and config music is then ignored. Otherwise config music that is a
		// MusicMaterial is used. Both go through isEquivalent as event 103 with mode 3, which this
		// class passes to super.
		if (config != null) {
			if (config.getMaterial() != null) {
				MaterialBundle materialBundle = config.getMaterial();
				if (materialBundle != null && materialBundle.getMusicMaterial() != null &&
					materialBundle.getOverlay() == null) {
					EventBundle event = EventBundle.obtain();
					event.put(EventKeys.KEY_MATERIAL, materialBundle.getMusicMaterial());
					event.put(EventKeys.KEY_MODE, 3);
					isEquivalent(103, event, null);
					// Each bundle is obtained from the pool and recycled right after the
					// synchronous call, so it is not held afterwards.
					event.recycle();
				}
			} else if (config.getMusic() instanceof MusicMaterial) {
				Material music = config.getMusic();
				EventBundle event = EventBundle.obtain();
				event.put(EventKeys.KEY_MATERIAL, music);
				event.put(EventKeys.KEY_MODE, 3);
				isEquivalent(103, event, null);
				event.recycle();
			}
		}
		Activity activity = getActivity();
		String thisPkg = config.getPackageName();
		CameraRecordListener listener = new CameraRecordListener(this);
		permissionHelper = new PermissionRequestHandler(activity, thisPkg, listener);
		EditStats.reportStart(0);
		EditStats.markStart(1);
		EventLogger.reportEnter(1);
		VideoReport.reportRecordStart();
		// Camera, microphone and both storage permissions are requested together; the outcome goes
		// to CameraRecordListener.
		PermissionRequest request = new PermissionRequest();
		request.title = DrawableUtils.getString(R.string.permission_request_title);
		request.desc = DrawableUtils.getString(R.string.permission_request_content);
		request.addPermission(this, Manifest.permission.CAMERA);
		request.addPermission(this, Manifest.permission.RECORD_AUDIO);
		request.addPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
		request.addPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		permissionHelper.requestPermission(request);
		FilterManager.getInstance().refreshFilters();
		MusicUtils.scheduleDownload();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (headsetReceiver != null) {
			headsetReceiver.unregister();
		}
		if (permissionHelper != null) {
			permissionHelper.onDestroy();
		}
		if (recordView != null) {
			recordView.release();
		}
		// The finish report is sent only with a config, when not recycled and with neither session
		// flag set; cleanup runs in every case.
		if (config != null && !isRecycled() && !SessionState.isPrimaryFlagSet() && !SessionState.isSecondaryFlagSet()) {
			EventLogger.reportFinish(2);
		}
		SessionState.cleanup();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// the record view consumes the back key first
			if (recordView != null && recordView.test(7, null, null)) {
				return true;
			}
			// Reached only when the record view did not consume the key; the quit click is
			// reported before default back handling.
			VideoReport.reportQuitClick(0, 25);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (!FeatureFlags.SHORT_TIMEOUT) {
			VideoReport.reportRecordDismiss();
		}
		if (recordView != null) {
			recordView.onPause();
		}
		headsetReceiver.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int i, String[] permissions, int[] grantResults) {
		// Results go only to the permission helper; super is not called.
		permissionHelper.onRequestPermissionsResult(i, permissions, grantResults);
	}

	@Override
	public void onResume() {
		super.onResume();
		SessionState.setActivity(1, this);
		SessionState.setCurrentActivity(this);
		VideoReport.reportRecordShow();
		permissionHelper.onResume();
		if (recordView != null) {
			recordView.onResume();
		}
		headsetReceiver.onResume();
		EventLogger.reportEnter(3);
	}

	public final Activity getActivity() {
		return this;
	}

	@Override
	public void applyMusic(MusicMaterial music, int action) {
		// The action is stored before the check, even when no music is applied.
		selectedIndex = action;
		EventBundle result = EventBundle.obtain();
		recordView.isEquivalent(107, null, result);
		// The record view must put an Integer under KEY_RESULT, since the cast unboxes it; only 0
		// lets the music be applied.
		int isEmuator = (int) result.get(EventKeys.KEY_RESULT);
		if (isEmuator == 0) {
			selectedItem = music;
			if (selectedItem != null) {
				// Action 2 leaves autoplay off, every other action turns it on.
				if (action != 2) {
					selectedItem.setAutoPlay(true);
				}
				EventBundle musicEvent = EventBundle.obtain();

				// Title, cover URL and material reach the view as event 6; a null music sends
				// event 36 instead.
				musicEvent.put(EventKeys.KEY_TEXT, music.getTitle());
				musicEvent.put(EventKeys.EXTRA2, music.getCoverUrl());
				musicEvent.put(EventKeys.EXTRA3, selectedItem);
				recordView.test(6, musicEvent, null);
				musicEvent.recycle();
			} else if (selectedItem == null) {
				recordView.test(36, null, null);
			}
		}
	}

	@Override
	public boolean isEquivalent(int event, EventBundle inEvent, EventBundle outEvent) {
		// Events 67, 68 and 29 write their answer into outEvent, which must then be non-null; all
		// other events, 103 included, fall through to super.
		int handled = 0;
		switch (event) {
			case 14://关闭该Activity
				finish();
				handled = 1;
				break;
			case 67:
				outEvent.put(EventKeys.KEY_RESULT, headsetReceiver.isVolumeHigh());
				handled = 1;
				break;
			case 68://获取当前是否带了耳机
				outEvent.put(EventKeys.KEY_RESULT, headsetReceiver.isHeadsetPlugged());
				handled = 1;
				break;
			case 29:
				outEvent.put(EventKeys.KEY_RESULT, selectedItem);
				handled = 1;
				break;
		}
		return handled != 0 || super.isEquivalent(event, inEvent, outEvent);
	}

	@Override
	public boolean test(int event, EventBundle inEvent, EventBundle outEvent) {
		// Always false: this activity answers no test() queries.
		return false;
	}

	public static PlayerContainer getRecordView(ALHCameraRecordActivity a) { return a.recordView; }
	public static MusicMaterial getSelectedItem(ALHCameraRecordActivity a) { return a.selectedItem; }
}
