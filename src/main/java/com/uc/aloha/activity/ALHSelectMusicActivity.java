/*
 * Music picker that uses a TabContainerView as its content and a MusicTabPresenter to drive it,
 * passing on the origin code and a duration from the intent. Event 14 closes the screen, event 76
 * closes it with the result intent carried in the event, and other codes go to the superclass.
 * Pause, resume and destroy are forwarded to the presenter when it exists.
 */
package com.uc.aloha.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import app.activity.listeners.BaseRecordActivity;
import app.event.EventKeys;
import app.pool.EventBundle;
import app.pool.ItemEquivalence;
import app.session.SessionState;
import app.music.clip.MusicTabPresenter;
import app.tracking.VideoReport;
import app.tab.ui.TabContainerView;

public class ALHSelectMusicActivity extends BaseRecordActivity implements ItemEquivalence {
    public MusicTabPresenter musicController;

    /**
     * Hands the intent back to the caller with result code -1, then closes.
     */
    public final void finishWithResult(Intent intent) {
        setResult(-1, intent);
        finish();
    }

    @Override
    public boolean isEquivalent(int uic, EventBundle post, EventBundle ret) {
        // Returns true for 14 and 76 without consulting super. For 76, the primary payload must be
        // an Intent, or the cast fails.
        boolean deal = true;
        if (uic == 14) {
            finish();
        } else if (uic != 76) {
            deal = false;
        } else {
            finishWithResult((Intent) post.get(EventKeys.KEY_PRIMARY));
        }
        return deal || super.isEquivalent(uic, post, ret);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        int from;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (!isRecycled()) {
            // With no intent, from is -1; with an intent lacking the extras, from is 0. Duration
            // is 0 in both cases.
            long duration = 0;
            if (getIntent() != null) {
                from = getIntent().getIntExtra("from", 0);
                duration = getIntent().getLongExtra("duration", 0);
            } else {
                from = -1;
            }
            TabContainerView tabContainerView = new TabContainerView(this, from);
            setContentView(tabContainerView);
            // The presenter is built after setContentView, so the tab view is already the content
            // when the presenter receives it.
            this.musicController = new MusicTabPresenter(tabContainerView, this, this.config, duration, from);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MusicTabPresenter musicTabPresenter = this.musicController;
        if (musicTabPresenter != null) {
            musicTabPresenter.onDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MusicTabPresenter musicTabPresenter = this.musicController;
        if (musicTabPresenter != null) {
            musicTabPresenter.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this activity in SessionState slot 5 before reporting the show event.
        SessionState.setActivity(5, this);
        SessionState.setCurrentActivity(this);
        VideoReport.reportMusicShow();
        MusicTabPresenter musicTabPresenter = this.musicController;
        if (musicTabPresenter != null) {
            musicTabPresenter.onResume();
        }
    }
}
