/*
 * Publish screen that reads the clip and an origin code from the intent, builds a
 * PreviewPlayerPresenter around the clip, and places its view in the base class's container. If
 * the clip is missing, the activity finishes at once. applyMusic lets the base class handle the
 * change first and then tells the presenter. Pause and destroy stop or pause the presenter, and
 * the origin code decides whether SessionState is cleaned up on destroy.
 */
package com.uc.aloha.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.uc.aloha.R;

import app.video.template.FeatureFlags;
import app.pool.ItemEquivalence;
import app.session.SessionState;
import app.media2.MediaClip;
import app.effect.model.MusicMaterial;
import app.analytics2.EventLogger;
import app.music.clip.PreviewPlayerPresenter;
import app.tracking.VideoReport;
import app.util5.ScreenUtils;

public class ALHPublishActivity extends ALHPublishBaseActivity implements ItemEquivalence {
    /**
     * Stays 4 when the intent lacks "from"; ALHLocalActivity sends 2.
     */
    public int mFrom = 4;
    public PreviewPlayerPresenter publishController;
    public MediaClip videoInfo;

    @Override
    public void applyMusic(MusicMaterial music, int startTime) {
        super.applyMusic(music, startTime);
        PreviewPlayerPresenter previewPlayerPresenter = this.publishController;
        if (previewPlayerPresenter != null) {
            previewPlayerPresenter.onItemChanged(music, startTime);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            Intent intent = getIntent();
            this.videoInfo = (MediaClip) intent.getParcelableExtra("video_info");
            this.mFrom = intent.getIntExtra("from", 4);
        }
        // The layout resizes for the keyboard, which starts hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // publishController stays null on this path, and onDestroy and onPause check for that.
        if (isRecycled() || this.videoInfo == null) {
            finish();
            return;
        }
        this.publishController = new PreviewPlayerPresenter(this, getIntent(), this.config, this.videoInfo, this);
        // A blank full-size view goes in first, so the presenter's view, added later, is drawn
        // above it.
        this.mContainer.addView(new View(this), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ScreenUtils.applyTopPadding(this, this.mContainer);
        this.mContainer.setBackgroundColor(getResources().getColor(R.color.default_black));
        this.mContainer.addView(this.publishController.getView());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PreviewPlayerPresenter previewPlayerPresenter = this.publishController;
        if (previewPlayerPresenter != null) {
            previewPlayerPresenter.stop();
        }
        // Cleanup runs only when the origin is negative or 3. For example, 2 from ALHLocalActivity
        // or the default 4 keeps the session state.
        int i = this.mFrom;
        if (i < 0 || i == 3) {
            SessionState.cleanup();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EventLogger.reportSubmitBehave(6);
            VideoReport.reportPublishBackClick(6);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The dismiss event is sent on pause rather than on stop, unless SHORT_TIMEOUT is set.
        if (!FeatureFlags.SHORT_TIMEOUT) {
            VideoReport.reportPublishDismiss();
        }
        PreviewPlayerPresenter previewPlayerPresenter = this.publishController;
        if (previewPlayerPresenter != null) {
            previewPlayerPresenter.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this activity in SessionState slot 3 on every resume.
        SessionState.setActivity(3, this);
        SessionState.setCurrentActivity(this);
        VideoReport.reportPublishShow();
        this.publishController.resume();
    }
}
