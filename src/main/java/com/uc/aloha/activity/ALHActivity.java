/*
 * Base screen for the template flow: onCreate initialises the launcher and manager singletons,
 * makes the window full screen and keeps the screen on. It then takes the parcelled TemplateConfig
 * from the launch intent or, after a restore, from saved state. When no config is found, or saved
 * state carries the "recycle" flag, recycle() finishes every session activity, and subclasses
 * check isRecycled() to skip their own setup. Event 65 from the session event channel ends the
 * session the same way.
 */
package com.uc.aloha.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Window;
import android.view.WindowManager;

import app.video.template.AlohaManager;
import app.video.template.TemplateConfig;
import app.video.template.TemplateLauncher;
import app.pool.EventBundle;
import app.pool.ItemEquivalence;
import app.session.SessionState;
import app.util5.ScreenUtils;

public class ALHActivity extends Activity implements ItemEquivalence {

	/**
	 * Set true by recycle() or read from the "recycle" flag of saved state; once true the activity
	 * is finishing and config may be null.
	 */
	public boolean recycled;
	public TemplateConfig config;

	public boolean isRecycled() {
		return recycled;
	}

	@Override
	public boolean isEquivalent(int event, EventBundle inEvent, EventBundle outEvent) {
		boolean handled = false;
		switch (event) {
			case 65://关闭该Activity
				SessionState.finishAllActivities();
				finish();
				handled = true;
				break;
		}
		return handled;
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TemplateLauncher.getInstance().init(this);
		AlohaManager.getInstance().init();
		// set full screen
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// layoutInDisplayCutoutMode exists only from API 28, so older devices skip letting content
		// draw into the short-edge cutout.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			WindowManager.LayoutParams attributes = getWindow().getAttributes();
			attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams
				.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			getWindow().setAttributes(attributes);
		}
		final Intent bootstrap = getIntent();
		if (bootstrap != null) {
			// The TemplateConfig class loader lets the parcelled config be resolved when the
			// extras are unparcelled.
			bootstrap.setExtrasClassLoader(TemplateConfig.class.getClassLoader());
			config = bootstrap.getParcelableExtra("config");
			SessionState.setCallbackHandler(config);
		}

		// Saved state is read after the intent, so a restored config replaces the one from the
		// intent. Example: a restore with "recycle" true takes the config from the bundle and then
		// finishes at once.
		if (savedInstanceState != null) {
			savedInstanceState.setClassLoader(TemplateConfig.class.getClassLoader());
			recycled = savedInstanceState.getBoolean("recycle", false);
			if (recycled) {
				config = savedInstanceState.getParcelable("config");
				SessionState.setCallbackHandler(config);
				recycle();
			}
		}

		// A fresh launch without a "config" extra ends here, so subclasses do not build views
		// without a config.
		if (!isRecycled() && config == null) {
			recycle();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		ScreenUtils.setImmersive(this);
	}

	public void recycle() {
		SessionState.finishAllActivities();
		finish();
		// The flag is set after finish(), so isRecycled() returns true for the rest of onCreate
		// and for the subclass checks that follow it.
		recycled = true;
	}
}
