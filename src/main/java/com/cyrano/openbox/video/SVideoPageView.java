/*
 * Full-screen paged video feed. A RecyclerView driven by PageLayoutManager shows one FeedItem2 per
 * page, and a single TextureView is moved into the content container of whichever page is playing,
 * while VideoPlayerManager does the playback. Playback state lives in the paused, stopped,
 * pendingStart and isBackground flags plus currentIndex. Player callbacks and the public controls
 * report to the ProgressEventListener using currentIndex, and refreshes go to the
 * ListEventListener. The view must come from XML, because onFinishInflate creates the player and
 * the list, and setAdapter must run before data is loaded or played.
 */
package com.cyrano.openbox.video;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.cyrano.openbox.R;
import com.cyrano.openbox.widget.SupportEmptyRecyclerView;

import app.analytics.Analytics;
import app.util3.LogUtils2;
import app.feed.model.FeedItem2;
import app.feed.ui.FeedAdapter;
import app.feed.ui.ListEventListener;
import app.feed.ui.PageScrollListener;
import app.feed.ui.ProgressEventListener;
import app.feed.ui.VideoGestureListener;
import app.feed.ui.VideoPlaybackListener;
import app.feed.ui.VideoSurfaceListener;
import app.video.player.SourceType;
import app.video.player.VideoPlayerManager;
import app.player.model.Player;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SVideoPageView extends FrameLayout {
    /**
     * Read through getPlayerCount; setPlayerCount changes the player's limit and leaves this field
     * as it is.
     */
    public int playerCount = 3;
    /**
     * Set when startPlay runs while in the background; onResume then starts the item and clears
     * it.
     */
    public boolean pendingStart = false;
    public boolean paused = false;
    /**
     * Set by the player's error callback or by setStopped; while it is true, resuming restarts the
     * current item through startPlay instead of resuming the player.
     */
    public boolean stopped = false;
    public ProgressEventListener videoStateListener;
    public ListEventListener videoActionListener;

    /**
     * Stays -1 until it is set through setPendingPosition.
     */
    public int pendingPosition = -1;
    //作为游标
    public int currentIndex;
    public SupportEmptyRecyclerView recyclerView;

    public PageLayoutManager layoutManager;
    public FeedAdapter adapter;
    public VideoPlayerManager player;
    public TextureView textureView;
    /**
     * Set by onPause and cleared by onResume; it holds startPlay back but does not change
     * isPlaying.
     */
    public boolean isBackground;

    /**
     * Start of the current play in wall-clock milliseconds; VideoEnd events report now minus this,
     * e.g. 25000 - 10000 gives playtime "15000".
     */
    public long playStartTime;

    public GestureDetector gestureDetector;

    public SwipeRefreshLayout refreshLayout;

    public final void initPlayer() {
        // Inflated with no parent so that startPlay can move it between pages.
        textureView = (TextureView)inflate(getContext(), R.layout.item_textureview, null);

        // Touches on the video surface go to the gesture detector, whose listener is given this
        // view.
        gestureDetector = new GestureDetector(getContext(), new VideoGestureListener(this));
        textureView.setOnTouchListener((v, event) -> gestureDetector.onTouchEvent(event));

        textureView.setSurfaceTextureListener(new VideoSurfaceListener(this));

        player = new VideoPlayerManager(getContext());
        player.setFirstFrameListener(() -> {
            // On the first frame, the cover of the page at currentIndex is hidden and loading is
            // reported as ended.
            FeedAdapter.FeedViewHolder holder = findViewHolder(currentIndex);
            if (holder != null) {
                holder.getCoverView().setVisibility(View.GONE);
            }
            if (videoStateListener != null) {
                videoStateListener.onLoadingEnd(currentIndex);
            }
        });

        player.setPlayerListener(new VideoPlaybackListener(this));

        player.setTimeExpiredListener(() -> {
            if (videoStateListener != null) {
                videoStateListener.onTimeExpired(currentIndex);
            }
        });

        player.setProgressListener((currentTimeMs, durationMs) -> {
            if (videoStateListener != null) {
                videoStateListener.onProgressUpdated(currentIndex, currentTimeMs, durationMs);
            }
        });

        player.setErrorListener((what, extra, msg) -> {
            // Marking the view stopped makes togglePause tear playback down and toggleResume
            // restart the item from scratch.
            stopped = true;
            if (videoStateListener != null) {
                videoStateListener.onPlayError(currentIndex, what);
            }
        });
    }

    public final void initView() {
        inflate(getContext(), R.layout.list_feeds, this);

        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        //初始化按钮的颜色
        refreshLayout.setColorSchemeColors(Color.BLUE);
        refreshLayout.setOnRefreshListener(() -> {
            if (videoActionListener != null) {
                videoActionListener.onRefresh();
            }
        });

        recyclerView.setHasFixedSize(true);

        layoutManager = new PageLayoutManager(getContext());
        layoutManager.setItemPrefetchEnabled(true);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setEmptyView(findViewById(R.id.empty_layout));

        // Page selection from PageLayoutManager is handled by PageScrollListener, which works on
        // this view through the static accessors.
        layoutManager.setPageListener(new PageScrollListener(this));
    }

    public SVideoPageView(@NonNull Context context) {
        super(context);
    }

    public SVideoPageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // This is the only place the player and the list are set up; a view built with new and
        // never inflated from XML keeps them null.
        initPlayer();
        initView();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Frees the players held by the manager once the view leaves the window.
        player.releaseAll();
    }

    public FeedAdapter.FeedViewHolder findViewHolder(int position) {
        // Returns null when the position is not laid out, such as a page scrolled far off screen,
        // so callers check for that.
        return (FeedAdapter.FeedViewHolder) recyclerView.findViewHolderForLayoutPosition(position);
    }

    public final void prepareVideo(int position) {
        LogUtils2.debug("prepareVideo" + position);

        // Only positions 1 to itemCount - 1 are preloaded; with 5 items, 0 and 5 are skipped and 1
        // to 4 load.
        if (position > 0 && position < adapter.getItemCount()) {
            FeedItem2 item2 = adapter.getItem(position);
            if (item2 != null) {
                player.preload(item2);
            }
        }
    }

    public final void startPlay(int position) {
        LogUtils2.error("startPlay:" + position);

        // A null item returns before any state or view changes.
        FeedItem2 item2 = adapter.getItem(position);
        if (item2 == null) {
            return;
        }

        paused = false;

        //Removing textureView from parent
        ViewParent parent = textureView.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(textureView);
        }

        FeedAdapter.FeedViewHolder holder = findViewHolder(position);
        if (holder != null) {
            // Index 0 adds it as the first child, so the container's other children draw above it.
            holder.getContentContainer().addView(textureView, 0);
        }

        // In the background nothing plays; pendingStart lets onResume start the item at
        // currentIndex later.
        if (!isBackground) {
            Analytics instance = Analytics.getInstance();
            Analytics.CustomEvent customEvent = Analytics.CustomEvent.create(12002, "VideoBegin");
            customEvent.putString("videoid", item2.getPlayableId());
            customEvent.putInt("type", item2.type);
            instance.trackEvent(customEvent);

            player.play(item2);
            if (videoStateListener != null) {
                videoStateListener.onPlayStarted(position);
            }
        } else {
            pendingStart = true;
        }
    }

    public void setPullRefresh(boolean enabled) {
        if (refreshLayout != null) {
            refreshLayout.setEnabled(enabled);
        }
    }

    public final void removeErrorItems(List<FeedItem2> data) {
        for (Iterator<FeedItem2> iter = data.iterator(); iter.hasNext();) {
            // Removes items in place through the iterator, so the caller's list is changed and no
            // ConcurrentModificationException occurs.
            if (iter.next().getSourceType() == SourceType.TYPE_ERROR_NOT_SHOW) {
                iter.remove();
            }
        }
    }

    public void seekTo(int position) {
        if (player != null) {
            player.seekTo(position);
        }
    }

    public void setPlayerCount(int num) {
        player.setMaxPlayerCount(num);
    }

    public void setVideoActionListener(ListEventListener listener) {
        videoActionListener = listener;
    }

    public void setVideoStateListener(ProgressEventListener listener) {
        videoStateListener = listener;
    }

    public void togglePause() {
        // A stopped or failed video is torn down instead of being paused.
        if (stopped) {
            stopPlayback();

            return;
        }

        // The paused flag makes a second call do nothing.
        if (!paused) {
            paused = true;
            player.pause();

            if (videoStateListener != null) {
                videoStateListener.onPlaybackHalted(currentIndex);
            }
        }
    }

    public void toggleResume() {
        // After a stop, the item at currentIndex is rebuilt through startPlay; a plain pause is
        // resumed on the existing player.
        if (stopped) {
            stopped = false;
            startPlay(currentIndex);

            if (videoStateListener != null) {
                videoStateListener.onPlayStarted(currentIndex);
            }
        } else if (paused) {
            paused = false;
            player.resumePlay();

            if (videoStateListener != null) {
                videoStateListener.onPlayResumed(currentIndex);
            }
        }
    }

    public boolean isPlaying() {
        // isBackground is not part of this, so after onPause the view still counts as playing and
        // onResume resumes it.
        return !stopped && !paused;
    }

    public void onPause() {
        // Pauses the player without setting paused, so a user pause and a background pause stay
        // apart.
        isBackground = true;
        if (isPlaying()) {
            // VideoEnd is logged with the time since playStartTime before the player pauses.
            FeedItem2 item = adapter.getItem(currentIndex);
            if (item != null) {
                Analytics instance = Analytics.getInstance();
                Analytics.CustomEvent customEvent = Analytics.CustomEvent.create(12003, "VideoEnd");
                customEvent.putString("videoid", item.getPlayableId());
                customEvent.putInt("type", item.type);
                customEvent.putString("playtime", String.valueOf(System.currentTimeMillis() - playStartTime));
                instance.trackEvent(customEvent);
            }

            player.pause();

            if (videoStateListener != null) {
                videoStateListener.onPlaybackHalted(currentIndex);
            }
        }
    }

    public void onResume() {
        isBackground = false;
        if (isPlaying()) {
            // pendingStart means startPlay was called while in the background, so this item has
            // not been played yet.
            if (pendingStart) {
                pendingStart = false;

                FeedItem2 item2 = adapter.getItem(currentIndex);
                if (item2 != null) {
                    Analytics instance = Analytics.getInstance();
                    Analytics.CustomEvent customEvent = Analytics.CustomEvent.create(12002, "VideoBegin");
                    customEvent.putString("videoid", item2.getPlayableId());
                    customEvent.putInt("type", item2.type);
                    instance.trackEvent(customEvent);

                    playStartTime = System.currentTimeMillis();
                    player.play(item2);

                    if (videoStateListener != null) {
                        videoStateListener.onPlayStarted(currentIndex);
                    }
                }
            } else {
                FeedItem2 item2 = adapter.getItem(currentIndex);
                if (item2 != null && player.getCurrentPlayer() != null) {
                    // VideoBegin is logged only when the player was paused or prepared, but
                    // resumePlay below runs either way.
                    if (player.getCurrentPlayer().getPlayerState() == Player.PlayerState.Paused ||
                            player.getCurrentPlayer().getPlayerState() == Player.PlayerState.Prepared) {
                        Analytics instance = Analytics.getInstance();
                        Analytics.CustomEvent customEvent = Analytics.CustomEvent.create(12002, "VideoBegin");
                        customEvent.putString("videoid", item2.getPlayableId());
                        customEvent.putInt("type", item2.type);
                        instance.trackEvent(customEvent);
                    }
                }

                playStartTime = System.currentTimeMillis();
                player.resumePlay();

                if (videoStateListener != null) {
                    videoStateListener.onPlayResumed(currentIndex);
                }
            }
        }
    }

    public int getCurrentPosition() {
        return currentIndex;
    }

    public void setAdapter(FeedAdapter adapter) {
        SupportEmptyRecyclerView view = recyclerView;
        // The adapter is kept in a field because the playback and data methods read items from it.
        this.adapter = adapter;
        view.setAdapter(adapter);
    }

    public void loadData(List<FeedItem2> data) {
        // Error items are dropped before appending, and the refresh spinner is stopped once the
        // data has arrived.
        removeErrorItems(data);
        if (adapter != null) {
            adapter.appendItems(data);
        }
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    public void addItem(FeedItem2 item2) {
        if (adapter != null) {
            // Wraps the item in a one-element list for appendItems; unlike loadData, no error
            // filtering happens here.
            List<FeedItem2> data = new ArrayList<>();
            data.add(item2);
            adapter.appendItems(data);
        }
    }

    public final void stopPlayback() {
        //Removing textureView from parent
        ViewParent parent = textureView.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(textureView);
        }

        FeedAdapter.FeedViewHolder holder = findViewHolder(currentIndex);
        if (holder != null) {
            // The cover is shown again because the video surface has just been removed.
            holder.getCoverView().setVisibility(View.VISIBLE);
        }
        FeedItem2 item = adapter.getItem(currentIndex);
        if (item != null) {
            Analytics instance = Analytics.getInstance();
            Analytics.CustomEvent customEvent = Analytics.CustomEvent.create(12003, "VideoEnd");
            customEvent.putString("videoid", item.getPlayableId());
            customEvent.putInt("type", item.type);
            customEvent.putString("playtime", String.valueOf(System.currentTimeMillis() - playStartTime));
            instance.trackEvent(customEvent);
        }

        // Stops the player after the VideoEnd event, which uses playStartTime from the last start
        // or resume.
        player.stopPlay();
        if (videoStateListener != null) {
            videoStateListener.onPlayStopped(currentIndex);
        }
    }

    /**
     * Static accessors for the app.feed.ui listeners.
     */
    public static FeedAdapter getAdapter(SVideoPageView view) { return view.adapter; }

    public static int getCurrentIndex(SVideoPageView view) { return view.currentIndex; }

    /**
     * Each setter here returns the assigned value, as an assignment expression does.
     */
    public static int setCurrentIndex(SVideoPageView view, int value) { return view.currentIndex = value; }

    public static PageLayoutManager getLayoutManager(SVideoPageView view) { return view.layoutManager; }

    public static int getPendingPosition(SVideoPageView view) { return view.pendingPosition; }

    public static int setPendingPosition(SVideoPageView view, int value) { return view.pendingPosition = value; }

    public static VideoPlayerManager getPlayer(SVideoPageView view) { return view.player; }

    public static int getPlayerCount(SVideoPageView view) { return view.playerCount; }

    public static ListEventListener getVideoActionListener(SVideoPageView view) { return view.videoActionListener; }

    public static ProgressEventListener getVideoStateListener(SVideoPageView view) { return view.videoStateListener; }

    public static void preparePlayerAt(SVideoPageView view, int position) { view.prepareVideo(position); }

    public static boolean setStopped(SVideoPageView view, boolean value) { return view.stopped = value; }

    public static long setPlayStartTime(SVideoPageView view, long value) { return view.playStartTime = value; }

    public static void stopCurrentVideo(SVideoPageView view) { view.stopPlayback(); }
}
