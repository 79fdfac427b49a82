/*
 * Builds a portrait, fullscreen screen that holds a CropPageLayout driven by a LookupPresenter,
 * and passes lifecycle calls on to that layout. onCreate stops early when the service facade has
 * no BitmapBatch or the batch has no bitmaps. In that case editView stays null, so each lifecycle
 * method checks it before forwarding. onResume registers this activity with SessionState in slot 8
 * and reports a show event. onStop reports a dismiss event unless FeatureFlags.SHORT_TIMEOUT is
 * set.
 */
package com.uc.aloha.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import app.video.template.FeatureFlags;
import d.x.a.label.BitmapBatch;
import app.session.SessionState;
import app.music.clip.LookupPresenter;
import app.core.ServiceFacade;
import app.tracking.VideoReport;
import app.beauty.ui.CropPageLayout;

public class ALHEditActivity extends ALHActivity {
    public FrameLayout mContainer;
    public CropPageLayout editView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Portrait, no title bar, fullscreen. The window feature must be
        // requested before any content view is set, so it comes ahead of super.onCreate.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // When the base class reports the activity as recycled, nothing is built, so mContainer
        // and editView stay null.
        if (!isRecycled()) {
            BitmapBatch adHelper = ServiceFacade.getInstance().getAdHelper();
            // With no bitmaps there is nothing to edit, so the activity finishes before any
            // content view exists.
            if (adHelper == null || !adHelper.hasBitmaps()) {
                finish();
                return;
            }
            this.mContainer = new FrameLayout(this);
            setContentView(this.mContainer);
            LookupPresenter controller = new LookupPresenter(this);
            this.editView = new CropPageLayout(this, controller);
            this.mContainer.addView(this.editView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // editView is null whenever onCreate returned early, so the presenter is released only if
        // it was built.
        CropPageLayout cropPageLayout = this.editView;
        if (cropPageLayout != null) {
            cropPageLayout.releasePresenter();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        CropPageLayout cropPageLayout = this.editView;
        if (cropPageLayout != null) {
            cropPageLayout.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the show event on every resume, including a return from another screen, not just
        // the first display.
        VideoReport.reportPictureEditShow();
        SessionState.setActivity(8, this);
        SessionState.setCurrentActivity(this);
        CropPageLayout cropPageLayout = this.editView;
        if (cropPageLayout != null) {
            cropPageLayout.onResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (!FeatureFlags.SHORT_TIMEOUT) {
            VideoReport.reportPictureEditDismiss();
        }
    }
}
