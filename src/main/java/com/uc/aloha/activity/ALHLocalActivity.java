/*
 * Lets the user trim a local video. onCreate reads the path, duration and optional local music
 * from the intent, then builds a VideoTrimLayout and a VideoCutter that observe each other. It
 * adds the layout to the base class's container and hands the path to loadVideo. Events arrive
 * through isEquivalent: code 13 closes the screen, code 27 opens ALHPublishActivity with the
 * chosen clip, and other codes fall through to the base class. Pause, resume and destroy are
 * forwarded to the VideoCutter.
 */
package com.uc.aloha.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import app.event.EventKeys;
import app.pool.EventBundle;
import app.session.SessionState;
import app.media2.MediaClip;
import app.analytics2.EventLogger;
import app.music.clip.VideoCutter;
import app.tracking.VideoReport;
import app.util5.ScreenUtils;
import app.beauty.ui.VideoTrimLayout;

public class ALHLocalActivity extends ALHLocalBaseActivity {
    public int mDuration;
    public String mFilePath;
    public String localMusic;
    public VideoTrimLayout playerView;
    public VideoCutter uiController;

    /**
     * Implements the base class hook by passing the position to the trim layout; it does nothing
     * before onCreate has built the layout.
     */
    @Override
    public void setPlaybackPosition(int position) {
        VideoTrimLayout videoTrimLayout = this.playerView;
        if (videoTrimLayout != null) {
            videoTrimLayout.onVisibilityChanged(position);
        }
    }

    /**
     * Returns true when the event is handled here, and only otherwise asks the base class. For
     * example, uic 13 finishes and returns true without calling super, while uic 58 leaves dealt
     * false, so the base class pauses the video.
     */
    @Override
    public boolean isEquivalent(int uic, EventBundle post, EventBundle ret) {
        boolean dealt = false;
        if (uic != 13) {
            if (uic != 27) {
                dealt = false;
            } else {
                MediaClip videoInfo = (MediaClip) post.get(EventKeys.KEY_PRIMARY);
                // start and end times are read but not used here
                ((Long) post.get(EventKeys.KEY_SECONDARY)).longValue();
                ((Long) post.get(EventKeys.KEY_TERTIARY)).longValue();
                // A clip without a path starts nothing, but the event still counts as handled
                // below.
                if (!(videoInfo == null || TextUtils.isEmpty(videoInfo.getPath()))) {
                    Intent intent = new Intent();
                    intent.setClass(SessionState.getAppContext(), ALHPublishActivity.class);
                    // startActivity is called on the application context rather than this
                    // activity, so a new task flag is required.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("config", this.config);
                    // ALHPublishActivity reads this value; it runs SessionState.cleanup on destroy
                    // only for negative values or 3, so 2 leaves the session in place.
                    intent.putExtra("from", 2);
                    intent.putExtra("video_info", videoInfo);
                    intent.putExtra("local_music", this.localMusic);
                    SessionState.getAppContext().startActivity(intent);
                }
                dealt = true;
            }
        } else {
            finish();
            dealt = true;
        }
        return dealt || super.isEquivalent(uic, post, ret);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            this.localMusic = intent.getStringExtra("local_music");
            MediaClip videoInfo = (MediaClip) intent.getParcelableExtra("video_info");
            if (videoInfo != null) {
                this.mFilePath = videoInfo.getPath();
            }
            // A missing duration extra becomes 0 and is passed to both the layout and the cutter.
            this.mDuration = intent.getIntExtra("local_duration", 0);
        }
        // Without a video_info path, mFilePath stays null and the activity finishes before any
        // view exists; uiController then stays null, which the lifecycle methods check for.
        if (isRecycled() || TextUtils.isEmpty(this.mFilePath)) {
            finish();
            return;
        }
        this.playerView = new VideoTrimLayout(this, this.mFilePath, this.config, this.mDuration);
        this.uiController = new VideoCutter(this, this.mFilePath, this.config, this.playerView, this);
        this.uiController.setDuration(this.mDuration);
        this.playerView.setUiObserver(this.uiController);
        // mContainer exists here because the base onCreate runs init whenever the activity is not
        // recycled, and the check above returned in that case.
        ScreenUtils.applyTopPadding(this, this.mContainer);
        this.mContainer.addView(this.playerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // loadVideo only stores the path and listeners; the base onResume later sets the path on
        // the VideoView and starts playback.
        loadVideo(this.mFilePath);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VideoCutter videoCutter = this.uiController;
        if (videoCutter != null) {
            videoCutter.release();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back presses report code 11 to both trackers before default handling closes the
            // screen.
            EventLogger.reportLocalBehave(11);
            VideoReport.reportUploadBackClick(11);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        VideoCutter videoCutter = this.uiController;
        if (videoCutter != null) {
            videoCutter.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SessionState.setActivity(2, this);
        SessionState.setCurrentActivity(this);
        VideoReport.reportUploadShow();
        VideoCutter videoCutter = this.uiController;
        if (videoCutter != null) {
            videoCutter.onResume();
        }
    }

    @Override
    public void onVideoPrepared(MediaPlayer mp) {
    }
}
