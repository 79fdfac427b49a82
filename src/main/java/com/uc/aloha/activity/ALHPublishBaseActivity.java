/*
 * Base for publish screens. It fixes a portrait, untitled, fullscreen window and, unless the
 * activity is recycled, installs a black FrameLayout as the content view in mContainer for
 * subclasses to fill.
 */
package com.uc.aloha.activity;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import app.activity.listeners.BaseRecordActivity;

public abstract class ALHPublishBaseActivity extends BaseRecordActivity {
    public FrameLayout mContainer;

    /**
     * Runs once from onCreate. Subclasses add their views to mContainer after super.onCreate
     * returns and must check isRecycled, since mContainer stays null otherwise.
     */
    public final void init() {
        this.mContainer = new FrameLayout(getApplicationContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.BOTTOM;
        this.mContainer.setBackgroundColor(Color.BLACK);
        setContentView(this.mContainer);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (!isRecycled()) {
            init();
        }
    }
}
