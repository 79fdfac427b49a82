/*
 * Base for screens that play a local video inside a black, top-centred, rounded box and keep a
 * progress task running during playback. Subclasses call loadVideo after onCreate. The first
 * onResume then sets the path on the VideoView and starts it, and later resumes restart from
 * startPosition when a segment is set. startVideo and pauseVideo keep at most one updateTask
 * queued on the UI thread. isEquivalent turns event codes into segment changes, pause, play,
 * seek-to-start and suspend updates, then always leaves the return value to the superclass.
 */
package com.uc.aloha.activity;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import app.activity.listeners.BaseRecordActivity;
import app.activity.listeners.LocalPlaybackProgressTask;
import app.activity.listeners.PlaybackPreparedListener;
import app.event.EventKeys;
import app.pool.EventBundle;
import app.pool.task.TaskDispatcher;
import app.util5.ScreenUtils;
import app.beauty.ui.RoundCornerLayout;

public abstract class ALHLocalBaseActivity extends BaseRecordActivity {
    public FrameLayout mContainer;
    /**
     * -1 in both positions means no segment. A segment is valid only when start >= 0, end > 0 and
     * end > start, the test used by events 23 and 60.
     */
    public long startPosition = -1;
    public long endPosition = -1;
    /**
     * Set by event 61 and cleared on every onResume.
     */
    public boolean suspended;
    public Runnable updateTask;
    public String mVideoPath;
    public RelativeLayout videoContainer;
    public boolean videoLoaded;
    public VideoView videoView;

    public static boolean isSuspended(ALHLocalBaseActivity activity) {
        return activity.suspended;
    }

    public static long getStartPosition(ALHLocalBaseActivity activity) {
        return activity.startPosition;
    }

    public static long getEndPosition(ALHLocalBaseActivity activity) {
        return activity.endPosition;
    }

    public static Runnable getUpdateTask(ALHLocalBaseActivity activity) {
        return activity.updateTask;
    }

    /**
     * Static entry to startVideo for code that holds only an activity reference.
     */
    public static void startPlayback(ALHLocalBaseActivity activity) {
        activity.startVideo();
    }

    /**
     * Called once from onCreate when not recycled. The outer container uses the content height
     * from ScreenUtils, and the video box inside it is sized by getContentWidthFor16x9 and
     * getNavigableHeight. Subclasses add their own views to mContainer afterwards.
     */
    public final void init() {
        this.mContainer = new FrameLayout(getApplicationContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils.getContentHeight(this));
        this.mContainer.setLayoutParams(params);
        this.mContainer.setBackgroundColor(Color.BLACK);
        setContentView(this.mContainer);
        this.videoContainer = new RelativeLayout(getApplicationContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ScreenUtils.getContentWidthFor16x9(this), ScreenUtils.getNavigableHeight(this));
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        this.videoContainer.setLayoutParams(layoutParams);
        this.videoContainer.setBackgroundColor(Color.BLACK);
        this.videoView = new VideoView(this);
        RelativeLayout.LayoutParams videoLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        videoLp.addRule(13, -1);
        this.videoContainer.addView(this.videoView, videoLp);
        this.mContainer.addView(this.videoContainer);
        // The rounded corners are applied last, after videoContainer is attached to mContainer.
        RoundCornerLayout.addRoundedCorners(this, this.videoContainer);
    }

    public final void pauseVideo() {
        // Removing the task first stops progress updates while playback is paused.
        TaskDispatcher.remove(this.updateTask);
        VideoView player = this.videoView;
        if (player != null && player.isPlaying()) {
            this.videoView.pause();
        }
    }

    public final void startVideo() {
        // Removing before posting keeps a single queued copy of updateTask. The task is re-posted
        // even when the player was already playing and start was skipped.
        TaskDispatcher.remove(this.updateTask);
        VideoView player = this.videoView;
        if (player != null && !player.isPlaying()) {
            this.videoView.start();
        }
        TaskDispatcher.post(TaskDispatcher.THREAD_UI, this.updateTask);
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        VideoView player = this.videoView;
        if (player != null) {
            player.stopPlayback();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Every pause stops the video and its task, so onResume is the place that restarts them.
        pauseVideo();
    }

    public void onPauseRequested() {
        pauseVideo();
    }

    public void onPlayRequested() {
        startVideo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // There are three cases. The first resume after loadVideo sets the path and starts. A
        // later resume with a segment seeks to its start, for example seekTo(2000) for a 2000–5000
        // ms segment. Otherwise it just starts. If mVideoPath is empty, videoLoaded stays false
        // and each resume tries again.
        if (!this.videoLoaded) {
            if (!TextUtils.isEmpty(this.mVideoPath)) {
                this.videoView.setVideoPath(this.mVideoPath);
                startVideo();
                this.videoLoaded = true;
            }
        } else if (this.startPosition >= 0) {
            this.videoView.seekTo((int) this.startPosition);
            startVideo();
        } else {
            startVideo();
        }
        this.suspended = false;
    }

    /**
     * Does nothing until init has created videoView. Each call stores the path and builds a fresh
     * progress task and prepared listener, both bound to this activity.
     */
    public void loadVideo(String videoPath) {
        if (this.videoView != null) {
            this.mVideoPath = videoPath;
            this.updateTask = new LocalPlaybackProgressTask(this);
            this.videoView.setOnPreparedListener(new PlaybackPreparedListener(this));
        }
    }

    @Override
    public boolean isEquivalent(int uic, EventBundle post, EventBundle ret) {
        // With start 1000 and end 4000, a true third value seeks to 1000 and a false one to 4000.
        // With end 0, or with start 3000 and end 3000, both positions reset to -1 and nothing
        // seeks.
        if (uic == 23) {
            // Event 23 sets the playback segment; seeks to its start or end.
            this.startPosition = ((Long) post.get(EventKeys.KEY_PRIMARY)).longValue();
            this.endPosition = ((Long) post.get(EventKeys.KEY_SECONDARY)).longValue();
            boolean isWidthSegment = ((Boolean) post.get(EventKeys.KEY_TERTIARY)).booleanValue();
            if (this.startPosition >= 0 && this.endPosition > 0) {
                long start = this.startPosition;
                if (this.endPosition > start) {
                    VideoView player = this.videoView;
                    if (player != null) {
                        if (isWidthSegment) {
                            player.seekTo((int) start);
                        } else {
                            player.seekTo((int) this.endPosition);
                        }
                    }
                    return super.isEquivalent(uic, post, ret);
                }
            }
            this.startPosition = -1;
            this.endPosition = -1;
            return super.isEquivalent(uic, post, ret);
        } else if (uic != 44) {
            if (uic != 45) {
                switch (uic) {
                    case 58:
                        pauseVideo();
                        break;
                    case 59:
                        startVideo();
                        break;
                    // Rewinds to the segment start, or to 0 when no valid segment is set.
                    case 60:
                        VideoView player = this.videoView;
                        if (player != null) {
                            long start = this.startPosition;
                            if (start < 0 || this.endPosition <= 0 || this.endPosition <= start) {
                                this.videoView.seekTo(0);
                                break;
                            } else {
                                player.seekTo((int) start);
                                break;
                            }
                        }
                        break;
                    case 61:
                        // Event 61 needs a non-null post whose primary value is a Boolean; a null
                        // post is ignored.
                        if (post != null) {
                            this.suspended = ((Boolean) post.get(EventKeys.KEY_PRIMARY)).booleanValue();
                            break;
                        }
                        break;
                }
                return super.isEquivalent(uic, post, ret);
            }
            onPlayRequested();
            return super.isEquivalent(uic, post, ret);
        } else {
            onPauseRequested();
            return super.isEquivalent(uic, post, ret);
        }
    }

    /**
     * Hook for subclasses when the player is prepared; ALHLocalActivity leaves it empty.
     */
    public abstract void onVideoPrepared(MediaPlayer mediaPlayer);

    public abstract void setPlaybackPosition(int position);
}
