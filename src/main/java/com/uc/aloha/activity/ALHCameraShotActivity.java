/*
 * Photo capture screen built on ALHActivity: after the base setup, a recycled activity returns at
 * once; otherwise a CaptureLayout and a CapturePresenterImpl are created and linked both ways.
 * Camera and storage permissions are requested through PermissionRequestHandler with
 * CameraShotListener. Lifecycle calls are forwarded to the presenter and helper with null checks,
 * since both stay null on the recycled path. onSaveInstanceState marks the state as recycled, so a
 * recreated instance finishes instead of rebuilding.
 */
package com.uc.aloha.activity;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.uc.aloha.R;

import app.video.template.FeatureFlags;
import app.video.template.TemplateConfig;
import app.core.PermissionRequestHandler;
import app.activity.listeners.CameraShotListener;
import ui.capture.CaptureLayout;
import ui.capture.CapturePresenter;
import ui.capture.CapturePresenterImpl;
import app.pool.ItemEquivalence;
import app.permission2.PermissionRequest;
import app.session.SessionState;
import app.net.util.DrawableUtils;
import app.tracking.VideoReport;
import app.analytics2.EventLogger;

public class ALHCameraShotActivity extends ALHActivity implements ItemEquivalence {
	public View mContentView;
	public CapturePresenter mPresenter;
	public PermissionRequestHandler permissionHelper;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// ALHActivity.onCreate already finished the activity here, so the presenter and helper are
		// never created.
		if (isRecycled()) {
			return;
		}
		// This local shadows the inherited config field. The presenter gets the field's
		// TemplateConfig, and the package name below also comes from the field.
		TemplateConfig config = this.config;
		CaptureLayout contentView = new CaptureLayout(this);
		// The presenter gets this activity twice, once as the Activity and once as the
		// ItemEquivalence event target.
		mPresenter = new CapturePresenterImpl(this, this, contentView, config);
		contentView.setPresenter(mPresenter);
		mContentView = contentView.getView();
		CameraShotListener handler = new CameraShotListener(this);
		permissionHelper = new PermissionRequestHandler(this, this.config.getPackageName(),
			handler);
		EventLogger.reportEnter(1);
		VideoReport.reportRecordStart();
		// Only camera and storage are requested, with the second description string; no
		// microphone, unlike the record screen.
		PermissionRequest request = new PermissionRequest();
		request.title = DrawableUtils.getString(R.string.permission_request_title);
		request.desc = DrawableUtils.getString(R.string.permission_request_content2);
		request.addPermission(this, Manifest.permission.CAMERA);
		request.addPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
		request.addPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		permissionHelper.requestPermission(request);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mPresenter != null) {
			mPresenter.onDestroy();
		}
		if (permissionHelper != null) {
			permissionHelper.onDestroy();
		}
		SessionState.cleanup();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mPresenter != null) {
			mPresenter.onPause();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requsetCode, @NonNull String[] permissions, @NonNull int[]
		grantno) {
		// super is called first, then the helper, which may be null on the recycled path.
		super.onRequestPermissionsResult(requsetCode, permissions, grantno);
		if (permissionHelper != null) {
			permissionHelper.onRequestPermissionsResult(requsetCode, permissions, grantno);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		VideoReport.reportShootingShow();
		if (mPresenter != null) {
			mPresenter.onResume();
		}

		if (permissionHelper != null) {
			permissionHelper.onResume();
		}
		// Registered in session slot 3 and as the current activity on every resume.
		SessionState.setActivity(3, this);
		SessionState.setCurrentActivity(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (outState != null) {
			// On recreation ALHActivity.onCreate reads this flag, restores the config from the
			// bundle and finishes every session activity instead of rebuilding the screen.
			outState.putBoolean("recycle", true);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStop() {
		super.onStop();
		// The dismiss report is sent from onStop, not onPause, and only when SHORT_TIMEOUT is off.
		if (!FeatureFlags.SHORT_TIMEOUT) {
			VideoReport.reportShootingDismiss();
		}
	}

	public static View getContentView(ALHCameraShotActivity a) { return a.mContentView; }
}
