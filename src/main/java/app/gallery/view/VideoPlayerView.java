/*
 * Shows videos in a frame that holds two stacked video views and a full-size black cover image,
 * and switches the active view each time a new path is set. mSwapped picks the active view: true
 * means A and false means B, and position, duration, pause and seek go to that view. setVideoPath
 * flips mSwapped first. It then sizes the active view from the file's metadata to fit the screen
 * width or 63% of the screen height, and loads the path either at once or through tasks posted to
 * the UI thread. pauseAll and releaseAll clear mInit, so the next path reads metadata again.
 */
package app.gallery.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.media.meta.VideoMetadata;
import app.pool.task.TaskDispatcher;
import app.net.util.DrawableUtils;

import com.uc.aloha.R;

/**
 * Plays videos on two alternating video views; each new path switches the active view.
 */
public class VideoPlayerView extends FrameLayout {
    public ScalableVideoView mVideoViewA;
    public ScalableVideoView mVideoViewB;
    /**
     * Layout and video sizes start at 2x2, the same tiny size init gives both views until real
     * dimensions are known.
     */
    public int mLayoutWidth = 2;
    public int mLayoutHeight = 2;
    public int mVideoWidth = 2;
    public int mVideoHeight = 2;
    /**
     * Flipped at the start of every setVideoPath. It starts false, so the first path goes to A,
     * the second to B, and so on.
     */
    public boolean mSwapped;
    /**
     * Cleared the first time B becomes active. Until then B still has its 2x2 startup size, so it
     * is resized before that first load.
     */
    public boolean mFirstPlay = true;
    /**
     * True once a setVideoPath call has finished. While it stays true, later paths skip reading
     * metadata and keep the current layout size.
     */
    public boolean mInit;
    public String mVideoPath;
    public ImageView mCoverImage;
    /**
     * Wait before A loads a path: 500 ms when metadata was read in that call, otherwise 0.
     */
    public int mDelay = 0;
    public boolean mReady = true;
    public boolean mSwapPlane = false;

    public VideoPlayerView(Context context) {
        this(context, false);
    }

    public VideoPlayerView(Context context, boolean swap) {
        super(context);
        setBackgroundColor(DrawableUtils.getColor(R.color.default_black));
        init(swap);
    }

    /**
     * Pauses whichever view was active before the last toggle, then gives A the new path. Outside
     * code reaches this through playPrimary.
     */
    private void setVideoPlayA(final String path) {
        pauseActive();
        if (mVideoViewA != null) {
            mVideoViewA.setVideoPath(path);
        }
    }

    /**
     * Same as setVideoPlayA, but loads into B.
     */
    private void setVideoPlayB(final String path) {
        pauseActive();
        if (mVideoViewB != null) {
            mVideoViewB.setVideoPath(path);
        }
    }

    public void postPlay() {
        // Posts a ResumeVideoTask for this player to the UI thread after 400 ms; nothing runs
        // during this call.
        TaskDispatcher.postDelayed(TaskDispatcher.THREAD_UI, new ResumeVideoTask(this), 400L);
    }

    public int getCurrentPosition() {
        if (mSwapped) {
            if (mVideoViewA != null) {
                return mVideoViewA.getCurrentPosition();
            }
        } else {
            if (mVideoViewB != null) {
                return mVideoViewB.getCurrentPosition();
            }
        }
        // Falls back to 0 when the active view is absent.
        return 0;
    }

    public int getDuration() {
        if (mSwapped) {
            if (mVideoViewA != null) {
                return mVideoViewA.getDuration();
            }
        } else {
            if (mVideoViewB != null) {
                return mVideoViewB.getDuration();
            }
        }
        // The fallback here is 1, not 0, so with position falling back to 0 a
        // position-over-duration ratio comes out as 0.
        return 1;
    }

    public final void init(boolean swap) {
        setDrawingCacheEnabled(false);
        mVideoViewA = new ScalableVideoView(getContext());
        // Both video views start as 2x2 centered boxes. setVideoPath or layoutVideoViews later
        // gives the active one its real size.
        LayoutParams paramsA = new LayoutParams(2, 2);
        mVideoViewA.setVideoSize(mLayoutWidth, mLayoutHeight);
        paramsA.gravity = Gravity.CENTER;
        mVideoViewA.setLayoutParams(paramsA);
        mVideoViewB = new ScalableVideoView(getContext());
        LayoutParams paramsB = new LayoutParams(2, 2);
        mVideoViewB.setVideoSize(mLayoutWidth, mLayoutHeight);
        paramsB.gravity = Gravity.CENTER;
        mVideoViewB.setLayoutParams(paramsB);
        mCoverImage = new ImageView(getContext());
        // The cover fills this view.
        LayoutParams paramsCoverLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mCoverImage.setLayoutParams(paramsCoverLayout);
        mCoverImage.setBackgroundColor(DrawableUtils.getColor(R.color.default_black));
        paramsCoverLayout.gravity = Gravity.CENTER;
        mCoverImage.setVisibility(View.VISIBLE);
        // With swap set, both video views request to be drawn on top in z-order; otherwise the
        // default order is kept.
        if (swap) {
            mVideoViewA.setZOrderOnTop(true);
            mVideoViewB.setZOrderOnTop(true);
        }
        // Children stack in the order they are added, so the cover image is the topmost child of
        // this frame.
        addView(mVideoViewA);
        addView(mVideoViewB);
        addView(mCoverImage);
        // A and B get separate prepared-listener types, each holding a reference to this player.
        mVideoViewA.setOnPreparedListener(new VideoPreparedListener(this));
        mVideoViewB.setOnPreparedListener(new ViewPreparedListener(this));
    }

    public boolean isPlaying() {
        if (mSwapped) {
            if (mVideoViewA != null) {
                return mVideoViewA.isPlaying();
            }
        } else {
            if (mVideoViewA != null) {
                return mVideoViewB.isPlaying();
            }
        }
        return false;
    }

    public void pause() {
        if (mSwapped) {
            if (mVideoViewA != null) {
                mVideoViewA.pause();
            }
        } else {
            if (mVideoViewB != null) {
                mVideoViewB.pause();
            }
        }
    }

    /**
     * Asks both views, ignoring which one is active.
     */
    public boolean isAnyPlaying() {
        return mVideoViewB.isPlaying() || mVideoViewA.isPlaying();
    }

    public void seekTo(int msec) {
        if (mSwapped) {
            if (mVideoViewA != null) {
                mVideoViewA.seekTo(msec);
            }
        } else {
            if (mVideoViewB != null) {
                mVideoViewB.seekTo(msec);
            }
        }
    }

    public void setInit(final boolean init) {
        mInit = init;
    }

    public void setSwapPlane(final boolean swap_planes) {
        mSwapPlane = swap_planes;
    }

    public void setVideoPath(final String path) {
        // Toggling first means every later step in this call works on the newly active view.
        toggleSwapped();
        mReady = true;
        try {
            mVideoPath = path;
            // Metadata is read only for the first path after construction, pauseAll or releaseAll;
            // later paths reuse the previous layout size.
            if (!mInit) {
                VideoMetadata videoMetadata = new VideoMetadata(path);
                // The bounding box is the full screen width by 63% of the screen height. On a
                // 1080x1920 screen it is 1080 by 1209.
                int max_hight = (int) (0.63f * (float) getResources().getDisplayMetrics().heightPixels);
                int max_width = (int) ((float) getResources().getDisplayMetrics().widthPixels);
                if (videoMetadata.getRotation() != 90 && videoMetadata.getRotation() != 270) {
                    mVideoWidth = videoMetadata.getWidth();
                    mVideoHeight = videoMetadata.getHeight();
                    // A portrait frame fills the box height and scales its width. A 720x1280 video
                    // gives rate 0.5625, height 1209 and width 680.
                    if (mVideoHeight > mVideoWidth) {
                        float rate = (float) mVideoWidth / (float) mVideoHeight;
                        mLayoutHeight = max_hight;
                        mLayoutWidth = (int) (rate * mLayoutHeight);
                    } else {
                        // A landscape or square frame fills the box width instead. A 1920x1080
                        // video gives width 1080 and height 607.
                        float rate = (float) mVideoHeight / (float) mVideoWidth;
                        mLayoutWidth = max_width;
                        mLayoutHeight = (int) (rate * mLayoutWidth);
                    }
                } else {
                    // Rotated video: width and height are swapped
                    mVideoHeight = videoMetadata.getWidth();
                    mVideoWidth = videoMetadata.getHeight();
                    // The same fit runs on the swapped sizes. A 1920x1080 file rotated 90 is
                    // treated as 1080 wide and 1920 high, and on the same screen it lays out as
                    // 680 by 1209.
                    float rate = (float) mVideoWidth / (float) mVideoHeight;
                    if (mVideoHeight > mVideoWidth) {
                        mLayoutHeight = max_hight;
                        mLayoutWidth = (int) (rate * mLayoutHeight);
                    } else {
                        mLayoutWidth = max_width;
                        mLayoutHeight = (int) ((float) mVideoHeight / (float) mVideoWidth * mLayoutWidth);
                    }
                }
            }
        } catch (Throwable t) {

        }
        // Any Throwable from reading metadata or sizing is swallowed. The sizes keep whatever was
        // assigned before it was thrown, and the path is still loaded below.
        mDelay = 0;
        if (!mInit) {
            mDelay = 500;
        }
        // A is now active. When metadata was read in this call, A is resized and centered; its
        // path is then loaded by a task posted after mDelay ms.
        if (mSwapped) {
            if (!mInit) {
                if (mSwapped) {
                    LayoutParams layoutParams = (LayoutParams) mVideoViewA.getLayoutParams();
                    layoutParams.height = mLayoutHeight;
                    layoutParams.width = mLayoutWidth;
                    mVideoViewA.setVideoSize(layoutParams.width, layoutParams.height);
                    layoutParams.gravity = Gravity.CENTER;
                    mVideoViewA.setLayoutParams(layoutParams);
                    mVideoViewA.requestLayout();
                    mVideoViewA.invalidate();
                } else {
                    LayoutParams layoutParamsB = (LayoutParams) mVideoViewB.getLayoutParams();
                    layoutParamsB.height = mLayoutHeight;
                    layoutParamsB.width = mLayoutWidth;
                    layoutParamsB.gravity = Gravity.CENTER;
                    mVideoViewB.setVideoSize(layoutParamsB.width, layoutParamsB.height);
                    mVideoViewB.setLayoutParams(layoutParamsB);
                    mVideoViewB.requestLayout();
                    mVideoViewB.invalidate();
                }
            }
            TaskDispatcher.postDelayed(TaskDispatcher.THREAD_UI, new LoadVideoPathTask(this, mVideoPath), mDelay);
        } else {
            // B is now active. On its first use it still has its 2x2 size, so it is resized, and
            // its path is loaded by a task posted after 300 ms.
            if (mFirstPlay) {
                LayoutParams layoutParamsB = (LayoutParams) mVideoViewB.getLayoutParams();
                layoutParamsB.height = mLayoutHeight;
                layoutParamsB.width = mLayoutWidth;
                layoutParamsB.gravity = Gravity.CENTER;
                mVideoViewB.setVideoSize(layoutParamsB.width, layoutParamsB.height);
                mVideoViewB.setLayoutParams(layoutParamsB);
                mVideoViewB.requestLayout();
                mVideoViewB.invalidate();
                mFirstPlay = false;
                TaskDispatcher.postDelayed(TaskDispatcher.THREAD_UI, new PlayVideoPathTask(this, mVideoPath), 300L);
            } else {
                // Later B paths load at once with no resize, so B keeps its earlier size unless
                // layoutVideoViews changes it.
                setVideoPlayB(mVideoPath);
            }
        }
        // Set last, so the metadata checks above saw the value from before this call.
        mInit = true;
    }

    /**
     * Pauses each view only if it is playing, then clears mInit so the next setVideoPath reads
     * metadata again.
     */
    public void pauseAll() {
        if (mVideoViewA != null) {
            if (mVideoViewA.isPlaying()) {
                mVideoViewA.pause();
            }
        }
        if (mVideoViewB != null) {
            if (mVideoViewB.isPlaying()) {
                mVideoViewB.pause();
            }
        }
        mInit = false;
    }

    public void releaseAll() {
        if (mVideoViewA != null) {
            if (mVideoViewA.isPlaying()) {
                mVideoViewA.pause();
            }
            // suspend runs whether or not the view was playing.
            mVideoViewA.suspend();
        }
        if (mVideoViewB != null) {
            if (mVideoViewB.isPlaying()) {
                mVideoViewB.pause();
            }
            mVideoViewB.suspend();
        }
        mInit = false;
    }

    // Pauses the view that was active before the last swap
    public final void pauseActive() {
        if (mSwapped) {
            if (mVideoViewB.isPlaying()) {
                mVideoViewB.pause();
            }
        } else {
            if (mVideoViewA.isPlaying()) {
                mVideoViewA.pause();
            }
        }
    }

    /**
     * Only flips the flag; no view is paused or resized here.
     */
    public final void toggleSwapped() {
        mSwapped = !mSwapped;
    }

    /**
     * These static setters store the value on the given player and return it unchanged.
     */
    public static int setLayoutWidth(VideoPlayerView videoPlayerView, final int layoutWidth) {
        videoPlayerView.mLayoutWidth = layoutWidth;
        return layoutWidth;
    }

    public static int setLayoutHeight(VideoPlayerView videoPlayerView, final int layoutHeight) {
        videoPlayerView.mLayoutHeight = layoutHeight;
        return layoutHeight;
    }

    /**
     * Static bridges forwarding to instance methods of the given player: relayoutVideoViews to
     * layoutVideoViews, playSecondary to setVideoPlayB and playPrimary to setVideoPlayA.
     */
    public static void relayoutVideoViews(VideoPlayerView player, int videoWidth, int videoHeight,
            ScalableVideoView firstPlayer, ScalableVideoView secondPlayer) {
        player.layoutVideoViews(videoWidth, videoHeight, firstPlayer, secondPlayer);
    }

    public static void playSecondary(VideoPlayerView player, final String path) {
        player.setVideoPlayB(path);
    }

    public static void playPrimary(VideoPlayerView player, final String path) {
        player.setVideoPlayA(path);
    }

    public final void layoutVideoViews(int videoWidth, int videoHeight, ScalableVideoView firstPlayer,
            ScalableVideoView secondPlayer) {
        int maxHeight = (int) (0.63f * (float) getResources().getDisplayMetrics().heightPixels);
        int maxWidth = (int) ((float) getResources().getDisplayMetrics().widthPixels);
        // A zero or negative dimension is replaced by that side of the bounding box.
        final int width = videoWidth > 0 ? videoWidth : maxWidth;
        final int height = videoHeight > 0 ? videoHeight : maxHeight;
        // Same fit as setVideoPath, but on the passed sizes and with no rotation handling.
        // 1280x720 on a 1080x1920 screen gives 1080 by 607.
        if (height > width) {
            float rate = (float) width / (float) height;
            mLayoutHeight = maxHeight;
            mLayoutWidth = (int) (rate * mLayoutHeight);
        } else {
            float rate = (float) height / (float) width;
            mLayoutWidth = maxWidth;
            mLayoutHeight = (int) (rate * mLayoutWidth);
        }
        // The active view fills the computed size, the other one shrinks to 2x2
        if (mSwapped) {
            if (mVideoViewA != null) {
                LayoutParams layoutParams = (LayoutParams) firstPlayer.getLayoutParams();
                layoutParams.height = mLayoutHeight;
                layoutParams.width = mLayoutWidth;
                layoutParams.gravity = Gravity.CENTER;
                firstPlayer.setLayoutParams(layoutParams);
                firstPlayer.setVideoSize(mLayoutWidth, mLayoutHeight);
            }
            if (mVideoViewB != null) {
                LayoutParams layoutParams = (LayoutParams) secondPlayer.getLayoutParams();
                // The inactive view is pinned to the right edge at 2x2.
                layoutParams.width = 2;
                layoutParams.height = 2;
                layoutParams.gravity = Gravity.RIGHT;
                secondPlayer.setLayoutParams(layoutParams);
                secondPlayer.setVideoSize(layoutParams.width, layoutParams.height);
            }
        } else {
            if (secondPlayer != null) {
                LayoutParams layoutParams = (LayoutParams) secondPlayer.getLayoutParams();
                layoutParams.height = mLayoutHeight;
                layoutParams.width = mLayoutWidth;
                layoutParams.gravity = Gravity.CENTER;
                secondPlayer.setLayoutParams(layoutParams);
                secondPlayer.setVideoSize(mLayoutWidth, mLayoutHeight);
            }
            if (firstPlayer != null) {
                LayoutParams layoutParams = (LayoutParams) firstPlayer.getLayoutParams();
                layoutParams.width = 2;
                layoutParams.height = 2;
                layoutParams.gravity = Gravity.RIGHT;
                firstPlayer.setLayoutParams(layoutParams);
                firstPlayer.setVideoSize(layoutParams.width, layoutParams.height);
            }
        }
        // Asks this frame for a new layout pass so the changed child params take effect.
        requestLayout();
    }

}
