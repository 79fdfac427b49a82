/*
 * Shows a pull-to-refresh feed of video and image posts from followed users, and a pager of user
 * cards that each have a follow button. The single muted player auto-plays whichever video's cover
 * is fully visible. Pages are fetched with the nextHashId cursor: onRefresh clears it and
 * onLoadMore reuses it. Results arrive through FeedLoadCallback and other listener classes, which
 * reach the fragment's state through the static and instance accessors at the bottom. Playback
 * state lives in currentPosition, pendingPlay and lastPlayStartTime, and playVideoAt,
 * pauseCurrentVideo and stopCurrentVideo keep those fields in step as they move one shared texture
 * view between rows. EventBus and NetworkMonitor events pause, resume or reset that state, and
 * onDestroyView undoes the registrations made in onViewCreated.
 */
package app.login;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.cyrano.common.network.MTRequest;
import com.cyrano.openbox.R;
import com.cyrano.openbox.view.CommonDialog;
import com.cyrano.openbox.widget.ReloadView;

import app.analytics.Analytics;
import app.account.Session;
import app.base.SupportFragment;
import app.core.feed.adapter.ScrollAdapter;
import app.feed.model.FeedItem2;
import app.feed.model.UserCard;
import app.flutter.model.PageIndex;
import app.flutter.model.TrackEvent;
import app.image.ImageRequest;
import app.image.ImageOptions;
import app.network.MtopRequestBuilder;
import app.network.NetworkMonitor;
import app.network.RequestBuilderWrapper;
import app.request.ApiDescriptor;
import app.request.BuswayRequests;
import app.router.Router;
import app.sts.StsTokenManager;
import app.sts.TokenCallback;
import app.toast.ToastUtils;
import app.util3.LogUtils2;
import app.util3.ScreenUtils;
import app.video.player.VideoPlayerManager;
import app.comment.dialog.LoginRequiredEvent;
import publish.FormatUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The route path lets the router build this fragment as the follow tab of the home screen; the
 * five interfaces let the fragment itself handle refresh and load-more, reload, clicks, and both
 * kinds of network callback.
 */
@Route(path = "/main/tab/home/follow")
public class FollowVideoFragment extends SupportFragment implements OnRefreshLoadMoreListener, ReloadView.ReloadListener, View.OnClickListener
        , NetworkMonitor.NetworkStateListener, NetworkMonitor.AvailabilityListener {

    public SmartRefreshLayout refreshLayout;
    public TextView profileText;
    public CommonDialog loginDialog;
    public ReloadView reloadView;
    public RecyclerView mRecyclerView;
    public LinearLayout loginHintLayout;
    public VideoPlayerManager videoPlayer;
    /**
     * Adapter position of the row that owns the player, or -1 when no row does; stopCurrentVideo
     * and logout reset it to -1, and autoPlay compares against it so the same row is not
     * restarted.
     */
    public int currentPosition = -1;
    /**
     * Set when playVideoAt attaches the player while the fragment is hidden; onSupportVisible then
     * starts playback from scratch instead of resuming.
     */
    public boolean pendingPlay = false;
    /**
     * Start time in milliseconds used to compute the playtime reported by pauseCurrentVideo and
     * stopCurrentVideo.
     */
    public long lastPlayStartTime;
    public ScrollAdapter mAdapter;
    public int pageIndex;
    public Activity mActivity;
    /**
     * One inflated video surface shared by every row; it is detached from its current parent
     * before being added to another row, since a view can have only one parent.
     */
    public View videoView;
    /**
     * Paging cursor sent as next_hash_id; empty means the first page, and onLoadMore treats an
     * empty value as no more data.
     */
    public String nextHashId = "";
    /**
     * Handle of the latest feed request, kept so onDestroyView can cancel it.
     */
    public h.e.c_2 listRequest;
    /**
     * Visible range scanned by findCenteredVideoPosition; within this class it is written only
     * through setFirstVisiblePosition and setLastVisiblePosition.
     */
    public int firstVisiblePosition;
    public int lastVisiblePosition;
    public ViewPager userCardPager;
    public RelativeLayout userCardContainer;
    public TextView emptyText;
    public TextView ensureText;
    public UserCardAdapter userCardAdapter;
    /**
     * Row whose video was last tapped, so onVideoModelChanged can push updated data back into that
     * row's holder.
     */
    public int pendingClickPosition;
    public LinearLayout followCardContainer;
    /**
     * Handle of the latest follow request from a user card, cancelled in onDestroyView.
     */
    public h.e.c_2 loadRequest;
    public h.e.c_2 refreshRequest;
    /**
     * Created in onViewCreated; onSupportVisible clears every callback and message posted to it.
     */
    public Handler handler;

    /**
     * True only for an in-range position whose view type is not 2. For example, with 5 items,
     * positions 0 to 4 may pass but 5 or -1 fail. The size check comes first so an empty list is
     * rejected before getItemViewType is asked.
     */
    public final boolean isPlayablePosition(int position) {
        return mAdapter.getItems().size() != 0 && position >= 0 && position <= mAdapter.getItems().size() - 1 && mAdapter.getItemViewType(position) != 2;
    }

    /**
     * Returns null when the row is not laid out (scrolled off or not yet bound) or holds a
     * different holder type, so callers must null-check every time.
     */
    @SuppressWarnings("ConstantConditions")
    public final ScrollAdapter.VideoViewHolder getVideoViewHolder(int position) {
        RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForLayoutPosition(position);
        if (viewHolder == null || !(viewHolder instanceof ScrollAdapter.VideoViewHolder)) {
            return null;
        }
        return (ScrollAdapter.VideoViewHolder) viewHolder;
    }

    /**
     * Marks the row as current, attaches the shared surface to it and starts the player. The
     * position is recorded before the offline check, so an offline attempt still leaves
     * currentPosition pointing at the row that now shows the refresh state.
     */
    public final void playVideoAt(int position) {
        if (!isPlayablePosition(position)) {
            return;
        }
        currentPosition = position;
        // With no connection the row only shows its refresh affordance and a warning toast, and
        // the player is not started.
        if (!NetworkMonitor.hold().isConnected() && getVideoViewHolder(position) != null) {
            ToastUtils.showWarn(mActivity, "").show();
            getVideoViewHolder(position).showRefresh();
            return;
        }
        FeedItem2 item = (FeedItem2) mAdapter.getItems().get(position);
        ViewParent parent = videoView.getParent();
        // Detach from whichever row last held the surface before moving it to the new one.
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(videoView);
        }
        if (getVideoViewHolder(position) != null) {
            // Index 0 puts the surface under the row's other children in the cover container, so
            // the cover and overlays drawn later stay on top.
            getVideoViewHolder(position).coverContainer.addView(videoView, 0, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // Playback and the VideoBegin event happen only while the fragment is visible to the
            // user; otherwise pendingPlay defers both to onSupportVisible.
            if (isSupportVisible()) {
                if (item != null) {
                    Analytics.getInstance().trackEvent(Analytics.CustomEvent.create(12002, "VideoBegin")
                            .putString("videoid", item.getPlayableId())
                            .putInt("type", item.type));
                }
                getVideoViewHolder(position).startLoading();
                videoPlayer.play(item);
            } else {
                // resumed in onSupportVisible
                pendingPlay = true;
            }
        }
    }

    /**
     * Builds the shared surface and the player and wires the player's callbacks to whatever row
     * currentPosition names at the time each callback fires, so the same listeners serve every
     * row.
     */
    public final void initVideoPlayer() {
        videoView = View.inflate(getContext(), R.layout.firm_mt_video_fragment_video_texture_view, null);
        final TextureView textureView = videoView.findViewById(R.id.video_render_view);
        // A tap on the playing video opens the full video page for the current item and passes an
        // API descriptor for the follow list along with the serialized item.
        videoView.setOnClickListener(v -> {
            // Remember the tapped row so changes made on the detail page can be written back in
            // onVideoModelChanged.
            pendingClickPosition = currentPosition;
            FeedItem2 item = (FeedItem2) mAdapter.getItems().get(currentPosition);
            Analytics.getInstance().trackEvent(Analytics.CustomEvent.newEvent2101("Video_Click")
                    .putString("tabid", "2")
                    .putString("videoid", item.getPlayableId())
                    .putString("clickarea", "1")
                    .putInt("type", item.type));
            ApiDescriptor apiDescriptor = new ApiDescriptor("mtop.busway.video.video.getVideoFollowList");
            apiDescriptor.setApiVersion("1.1");
            apiDescriptor.putParam("type", "1");
            Router.getRouter().buildPath("/main/video")
                    .withString("model", item.toJsonString())
                    .withString("apiinfo", apiDescriptor.toJsonString())
                    .addTo(this);
        });
        textureView.setSurfaceTextureListener(new VideoSurfaceListener(this));
        videoPlayer = new VideoPlayerManager(getContext());
        // Only one player instance is kept, matching the single shared surface.
        videoPlayer.setMaxPlayerCount(1);
        videoPlayer.setMuted(true);
        // On the first rendered frame the row's loading indicator is removed; if the row has
        // scrolled away, nothing is done.
        videoPlayer.setFirstFrameListener(() -> {
            if (getVideoViewHolder(currentPosition) != null) {
                getVideoViewHolder(currentPosition).stopLoading();
            }
        });
        videoPlayer.setPlayerListener(new PlayerProgressListener(this));
        // When the player reports expired access, a new STS token is requested with no callback.
        videoPlayer.setTimeExpiredListener(() -> StsTokenManager.getInstance().requestToken((TokenCallback) null));
        // Only the first progress argument is forwarded to the current row; the second is ignored.
        videoPlayer.setProgressListener((c, d) -> {
            ScrollAdapter.VideoViewHolder viewHolder = getVideoViewHolder(currentPosition);
            if (viewHolder != null) {
                viewHolder.setProgress(c);
            }
        });
        videoPlayer.setErrorListener(new PlayerErrorListener(this));
    }

    /**
     * Plays the fully visible video only when it differs from the current one, the refresh layout
     * has finished refreshing, the device is connected, and either not on mobile data or mobile
     * playback has been allowed. Any failed check leaves the player untouched.
     */
    public final void autoPlay() {
        int position = findCenteredVideoPosition();
        if (position >= 0 && currentPosition != position && refreshLayout.getState() == RefreshState.RefreshFinish && NetworkMonitor.hold().isConnected()
                && (VideoDetailFragment.mobileNetworkAllowed || !NetworkMonitor.hold().isMobileConnected())) {
            playVideoAt(position);
        }
    }

    // first visible video whose cover is shown in full height
    public final int findCenteredVideoPosition() {
        // Walks firstVisiblePosition to lastVisiblePosition; rows that are out of range, not
        // videos, or not bound are skipped.
        for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
            if (i < 0 || i >= mAdapter.getItemCount() || !mAdapter.getItems().get(i).isVideo() || getVideoViewHolder(i) == null) {
                continue;
            }
            Rect rect = new Rect();
            getVideoViewHolder(i).cover.getLocalVisibleRect(rect);
            // A cover is fully shown when its local visible rect spans 0 to its height; for a
            // 600px cover scrolled so its top 120px are hidden, top is 120 and the row is skipped.
            if (rect.top == 0 && rect.bottom == getVideoViewHolder(i).cover.getHeight()) {
                return i;
            }
        }
        // -1 means no video cover is fully on screen, which autoPlay treats as nothing to play.
        return -1;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only looks up the views here; adapters, listeners and the player are attached in
        // onViewCreated, once the view exists.
        View root = inflater.inflate(R.layout.firm_mt_video_fragment_section_follow, container, false);
        refreshLayout = root.findViewById(R.id.refresh_layout);
        mRecyclerView = root.findViewById(R.id.recycler_view);
        userCardPager = root.findViewById(R.id.user_card_pager);
        userCardContainer = root.findViewById(R.id.user_card_container);
        followCardContainer = root.findViewById(R.id.user_card_layout);
        // mActivity is already set because onAttach runs before onCreateView.
        refreshLayout.setRefreshFooter(new com.scwang.smartrefresh.layout.footer.ClassicsFooter(mActivity));
        refreshLayout.setOnRefreshListener(this);
        // The same object is registered for refresh and for refresh-plus-load-more, so onRefresh
        // and onLoadMore both end up on this fragment.
        refreshLayout.setOnRefreshLoadMoreListener(this);
        emptyText = root.findViewById(R.id.user_card_empty_text);
        ensureText = root.findViewById(R.id.user_card_ensure_text);
        loginHintLayout = root.findViewById(R.id.login_hint_layout);
        profileText = root.findViewById(R.id.profile_text);
        reloadView = root.findViewById(R.id.reload_view);
        return root;
    }

    /**
     * Session events arrive on the main thread because view and adapter state are changed here.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserStatusChanged(Session user) {
        // Logging in hides the hint and reloads the feed. Logging out drops every row and card,
        // clears the play position, and shows the login hint instead.
        if (Session.isLoggedIn()) {
            loginHintLayout.setVisibility(View.GONE);
            refreshLayout.autoRefresh();
        } else {
            currentPosition = -1;
            mAdapter.getItems().clear();
            mAdapter.notifyDataSetChanged();
            userCardAdapter.clearData();
            userCardContainer.setVisibility(View.GONE);
            loginHintLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies data returned from the video page to the tapped row, but only if that row still
     * holds an item with the same id; a shifted or refreshed list leaves the row alone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoModelChanged(PageIndex event) {
        if (pendingClickPosition >= 0 && pendingClickPosition < mAdapter.getItems().size()) {
            FeedItem2 clickedItem = mAdapter.getItems().get(pendingClickPosition);
            FeedItem2 pageItem = event.getPage();
            if (clickedItem != null && clickedItem.id != null && clickedItem.id.equals(pageItem.id)) {
                ScrollAdapter.VideoViewHolder viewHolder =
                        (ScrollAdapter.VideoViewHolder) mRecyclerView.findViewHolderForLayoutPosition(pendingClickPosition);
                if (viewHolder != null) {
                    viewHolder.bindComment(pageItem);
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventBus.getDefault().register(this);
        handler = new Handler();
        mAdapter = new ScrollAdapter(mActivity);
        // No item animator, so notifyDataSetChanged redraws rows in place without animating them.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new ItemSpaceDecoration());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new FeedScrollListener(this));
        mAdapter.setListener(new FeedClickListener(this));
        userCardAdapter = new UserCardAdapter();
        userCardPager.setAdapter(userCardAdapter);
        // Keeps three pages on each side alive; the page margin is 24dp converted to pixels.
        userCardPager.setOffscreenPageLimit(3);
        userCardPager.setPageMargin(ScreenUtils.dpToPx(getContext(), 24));
        userCardPager.addOnPageChangeListener(new UserCardPageListener(this));
        ensureText.setOnClickListener(this);
        profileText.setOnClickListener(this);
        reloadView.setOnReloadListener(this);
        NetworkMonitor.hold().addConnectivityListener(this);
        NetworkMonitor.hold().addAvailabilityListener(this);
        // Must run after mAdapter is assigned, because the surface click handler reads mAdapter.
        initVideoPlayer();
    }

    /**
     * Runs the first time the fragment becomes visible: a logged-in user gets an automatic
     * refresh, and anyone else sees only the login hint.
     */
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        if (Session.isLoggedIn()) {
            refreshLayout.autoRefresh();
        } else {
            loginHintLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Coming back into view first clears pending handler work, then, unless on mobile data without
     * permission, either starts the deferred play or resumes the current row.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        LogUtils2.debug("onSupportVisible");
        handler.removeCallbacksAndMessages(null);
        if (!NetworkMonitor.hold().isMobileConnected() || VideoDetailFragment.mobileNetworkAllowed) {
            // Deferred case: the surface was attached while hidden, so playback starts fresh and
            // the start time is stamped for the later VideoEnd playtime.
            if (pendingPlay && currentPosition != -1) {
                pendingPlay = false;
                FeedItem2 item = (FeedItem2) mAdapter.getItems().get(currentPosition);
                if (item != null) {
                    Analytics.getInstance().trackEvent(Analytics.CustomEvent.create(12002, "VideoBegin")
                            .putString("videoid", item.getPlayableId())
                            .putInt("type", item.type));
                    lastPlayStartTime = System.currentTimeMillis();
                    videoPlayer.play(item);
                }
            } else {
                // Resume case: the row must still be bound; its cover and play icon are hidden so
                // the resumed surface underneath is visible.
                if (getVideoViewHolder(currentPosition) != null) {
                    FeedItem2 item = (FeedItem2) mAdapter.getItems().get(currentPosition);
                    if (item != null) {
                        Analytics.getInstance().trackEvent(Analytics.CustomEvent.create(12002, "VideoBegin")
                                .putString("videoid", item.getPlayableId())
                                .putInt("type", item.type));
                    }
                    getVideoViewHolder(currentPosition).cover.setVisibility(View.INVISIBLE);
                    getVideoViewHolder(currentPosition).play.setVisibility(View.INVISIBLE);
                    lastPlayStartTime = System.currentTimeMillis();
                    videoPlayer.resumePlay();
                }
            }
        }
    }

    /**
     * Pausing rather than stopping keeps currentPosition and the attached surface, so
     * onSupportVisible can resume the same row.
     */
    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        LogUtils2.debug("onSupportInvisible");
        if (currentPosition != -1) {
            pauseCurrentVideo();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    /**
     * The ensure button collapses the user-card area, shows the empty text, and refreshes the
     * feed, which also stops any playing video through onRefresh.
     */
    @Override
    public void onClick(View v) {
        if (v == ensureText) {
            Analytics.getInstance().trackEvent(Analytics.CustomEvent.newEvent2101("UserCard_Ensure_Click"));
            ensureText.setVisibility(View.GONE);
            userCardAdapter.clearData();
            userCardContainer.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            refreshLayout.autoRefresh();
        } else if (v == profileText) {
            // The profile hint posts a LoginRequiredEvent on the EventBus.
            EventBus.getDefault().post(new LoginRequiredEvent());
        }
    }

    // asks whether videos may play over mobile data
    public final void showLoginDialog() {
        // The dialog is built once and reused; later calls only re-show it if it is hidden.
        if (loginDialog == null) {
            CommonDialog.DialogBuilder builder = new CommonDialog.DialogBuilder(getContext());
            builder.setMessage(R.string.mobile_prompt_message);
            builder.setMessageGravity(Gravity.CENTER);
            builder.setNegativeButtonText(R.string.give_up_play);
            builder.setPositiveButtonText(R.string.confirm_play);
            // Either answer sets mobileDialogShown, so later mobile-data events show a toast
            // instead of this dialog. Both flags are static on VideoDetailFragment and therefore
            // shared with that screen.
            builder.setNegativeListener((dialog, which) -> {
                VideoDetailFragment.mobileNetworkAllowed = false;
                VideoDetailFragment.mobileDialogShown = true;
                dialog.dismiss();
            });
            builder.setPositiveListener((dialog, which) -> {
                dialog.dismiss();
                VideoDetailFragment.mobileNetworkAllowed = true;
                VideoDetailFragment.mobileDialogShown = true;
                // Accepting plays the current row, or row 0 when nothing has been selected yet.
                playVideoAt(currentPosition < 0 ? 0 : currentPosition);
            });
            // Tapping outside cannot dismiss the dialog, so one of the two buttons must be chosen.
            builder.setCancelableOnTouchOutside(false);
            loginDialog = builder.show();
        } else {
            if (!loginDialog.isShowing()) {
                loginDialog.show();
            }
        }
    }

    /**
     * Losing every network while visible pauses the current video and closes any open mobile-data
     * prompt.
     */
    @Override
    public void onAllDisconnected() {
        LogUtils2.debug("onNetDisconnected");
        if (isSupportVisible()) {
            if (currentPosition != -1) {
                pauseCurrentVideo();
            }
            if (loginDialog != null && loginDialog.isShowing()) {
                loginDialog.dismiss();
            }
        }
    }

    /**
     * When a network returns and it is mobile data without permission, with a row selected, the
     * prompt is shown the first time and a toast every time after.
     */
    @Override
    public void onNetworkAvailable() {
        LogUtils2.debug("onNetConnected");
        if (isSupportVisible()) {
            if (NetworkMonitor.hold().isMobileConnected() && !VideoDetailFragment.mobileNetworkAllowed && currentPosition != -1) {
                if (!VideoDetailFragment.mobileDialogShown) {
                    showLoginDialog();
                } else {
                    ToastUtils.showWarnRes(mActivity, R.string.mobile_toast).show();
                }
            }
        }
    }

    @Override
    public void onNetworkLost() {
        LogUtils2.debug("onNetUnConnected");
    }

    /**
     * Switching to Wi-Fi only closes the mobile-data prompt, since the question no longer applies;
     * playback is not restarted here.
     */
    @Override
    public void onWifiOnly() {
        LogUtils2.debug("");
        if (isSupportVisible()) {
            if (loginDialog != null && loginDialog.isShowing()) {
                loginDialog.dismiss();
            }
        }
    }

    /**
     * Moving to mobile data without permission pauses the current video before asking; with
     * permission already granted, playback continues untouched.
     */
    @Override
    public void onMobileOnly() {
        LogUtils2.debug("");
        if (isSupportVisible()) {
            if (!VideoDetailFragment.mobileNetworkAllowed && currentPosition != -1) {
                pauseCurrentVideo();
                if (!VideoDetailFragment.mobileDialogShown) {
                    showLoginDialog();
                } else {
                    ToastUtils.showWarnRes(mActivity, R.string.mobile_toast).show();
                }
            }
        }
    }

    /**
     * Undoes every registration from onViewCreated and cancels the three stored requests, so no
     * callback reaches this fragment's views after they are gone. The player is released last.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        NetworkMonitor.hold().removeConnectivityListener(this);
        NetworkMonitor.hold().removeAvailabilityListener(this);
        if (listRequest != null) {
            listRequest.cancel();
        }
        if (loadRequest != null) {
            loadRequest.cancel();
        }
        if (refreshRequest != null) {
            refreshRequest.cancel();
        }
        videoPlayer.releaseAll();
    }

    /**
     * Pager adapter for user cards. followStates is index-aligned with items and records which
     * cards have been followed in this session.
     */
    class UserCardAdapter extends PagerAdapter {

        public List<UserCard> items = new ArrayList<>();
        public List<Boolean> followStates = new ArrayList<>();

        public UserCardAdapter() {
        }

        public List<UserCard> getItems() {
            return items;
        }

        /**
         * Only items is cleared here; setData clears and refills both lists together.
         */
        public void clearData() {
            items.clear();
            notifyDataSetChanged();
        }

        /**
         * POSITION_NONE makes the ViewPager drop and rebuild every page on notifyDataSetChanged,
         * so cleared or replaced cards are redrawn.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object item) {
            container.removeView((View) item);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Each page object is the card view itself, as returned by instantiateItem.
         */
        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Builds one card: circular avatar, nickname, up to three video thumbnails and a
            // follow button, all bound to this position.
            final UserCard userCard = items.get(position);
            View view = LayoutInflater.from(getContext()).inflate(R.layout.firm_mt_user_card_layout, null);
            ImageView avatar = view.findViewById(R.id.user_card_avatar);
            TextView name = view.findViewById(R.id.user_card_nickname);
            LinearLayout videosLayout = view.findViewById(R.id.user_card_videos_layout);
            TextView followBtn = view.findViewById(R.id.user_card_follow);
            new ImageRequest().loadList(getContext(), userCard.getAvatar(), new ImageOptions.Builder().setCircleCrop()
                    .setPlaceholder(R.drawable.ic_avatar_placeholder).build()).into(avatar);
            // Tapping the avatar opens the user's profile page, keyed by the card's ucid.
            avatar.setOnClickListener(v -> {
                Analytics.getInstance().trackEvent(Analytics.CustomEvent.newEvent2101("UserCard_UserInfor_Click")
                        .putString("tpucid", userCard.getUcid()));
                Router.getRouter().buildPath("/flutter/profile")
                        .withString("", userCard.getUcid())
                        .addTo(FollowVideoFragment.this);
            });
            name.setText(userCard.getNickname());
            List<FeedItem2> feedItems = userCard.getVideos();
            if (feedItems != null && !feedItems.isEmpty()) {
                // Shows at most three thumbnails: a user with 7 videos gets 3 and a user with 2
                // gets 2. A null or empty list shows none.
                for (int i = 0, imageStates = Math.min(feedItems.size(), 3); i < imageStates; i++) {
                    final FeedItem2 videoItem = feedItems.get(i);
                    RelativeLayout videoFrameLayout = new RelativeLayout(getContext());
                    // Each thumbnail frame is a 90dp square, with a 20dp video icon pinned to its
                    // top right.
                    videoFrameLayout.setLayoutParams(new RelativeLayout.LayoutParams(ScreenUtils.dpToPx(getContext(), 90),
                            ScreenUtils.dpToPx(getContext(), 90)));
                    ImageView thumbnail = new ImageView(getContext());
                    thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    new ImageRequest().loadList(getContext(), feedItems.get(i).getCoverUrl()).into(thumbnail);
                    thumbnail.setOnClickListener(v -> {
                        Analytics.getInstance().trackEvent(Analytics.CustomEvent.newEvent2101("UserCard_Video_Click")
                                .putString("tpucid", userCard.getUcid())
                                .putString("videoid", videoItem.getPlayableId()));
                        ApiDescriptor apiDescriptor = new ApiDescriptor("mtop.busway.video.video.getVideoFollowList");
                        apiDescriptor.setApiVersion("1.1");
                        apiDescriptor.putParam("type", "1");
                        Router.getRouter().buildPath("/main/video")
                                .withString("model", videoItem.toJsonString())
                                .withString("apiinfo", apiDescriptor.toJsonString())
                                .addTo(FollowVideoFragment.this);
                    });
                    videoFrameLayout.addView(thumbnail, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    ImageView videoIcon = new ImageView(getContext());
                    videoIcon.setImageResource(R.drawable.ic_video_icon);
                    RelativeLayout.LayoutParams videoLayoutParams = new RelativeLayout.LayoutParams(ScreenUtils.dpToPx(getContext(), 20), ScreenUtils.dpToPx(getContext(), 20));
                    videoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    videoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    // setMargins takes raw pixels, so this margin does not scale with screen
                    // density the way the dp sizes do.
                    videoLayoutParams.setMargins(5, 5, 5, 5);
                    videoFrameLayout.addView(videoIcon, videoLayoutParams);
                    videosLayout.addView(videoFrameLayout);
                }
            }
            // A followed card shows the gray background and an unfollowed one shows the red
            // background; this relies on followStates having an entry at this position.
            followBtn.setBackgroundResource(followStates.get(position) ? R.drawable.shape_follow_bg_gray : R.drawable.shape_follow_red_bg);
            followBtn.setOnClickListener(v -> {
                // Follow is sent only for cards not yet followed, so repeat taps after success do
                // nothing.
                if (!followStates.get(position)) {
                    Analytics.getInstance().trackEvent(Analytics.CustomEvent.newEvent2101("UserCard_Follow_Click")
                            .putString("tpucid", userCard.getUcid()));
                    MTRequest follow = BuswayRequests.followUser(items.get(position).getUcid(), true);
                    // The request handle is kept in loadRequest so onDestroyView can cancel it.
                    loadRequest = MtopRequestBuilder.getInstance().build(follow)
                            .addListener((h.d.c.d_2) (apiResult, apiInfo) -> {
                                // On success the button turns gray, the state is recorded and the
                                // ensure button appears; on failure only an error toast is shown
                                // and the card stays unfollowed.
                                if (apiResult.mtopResponse.isApiSuccess()) {
                                    followBtn.setBackgroundResource(R.drawable.shape_follow_bg_gray);
                                    followBtn.setText("");
                                    followStates.set(position, true);
                                    emptyText.setVisibility(View.GONE);
                                    ensureText.setVisibility(View.VISIBLE);
                                } else {
                                    ToastUtils.showError(mActivity, "").show();
                                }
                            })
                            .request();
                }
            });
            container.addView(view);
            return view;
        }

        /**
         * Empty or null data is ignored, so the previous cards stay. Otherwise both lists are
         * replaced, with every card starting unfollowed.
         */
        public void setData(List<UserCard> data) {
            if (data != null && !data.isEmpty()) {
                followStates.clear();
                items.clear();
                for (int i = 0; i < data.size(); i++) {
                    followStates.add(false);
                }
                items.addAll(data);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Adds 24dp above every row except the first, which gets no top space.
     */
    public class ItemSpaceDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = ScreenUtils.dpToPx(mActivity, 0);
            } else {
                outRect.top = ScreenUtils.dpToPx(mActivity, 24);
            }
        }

    }

    /**
     * The reload view's retry reruns the same refresh path as pull-to-refresh.
     */
    @Override
    public void onRetry() {
        refreshLayout.autoRefresh();
    }

    /**
     * The reload view's back action opens the network error page.
     */
    @Override
    public void onBack() {
        Router.getRouter().buildPath("/main/neterror").addTo(this);
    }

    /**
     * Keeps the like state of listed items in step with like changes made elsewhere; only events
     * whose name matches are handled.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onZanStatusChanged(TrackEvent zanEvent) {
        if ("".equals(zanEvent.getName())) {
            Map<String, String> map = zanEvent.getParams();
            if (map != null) {
                String id = map.get("");
                String type = map.get("type");
                String zanStatus = map.get("zanStatus");
                // Every item with a matching playable id is checked, so duplicates in the list are
                // all updated.
                for (int i = 0; i < mAdapter.getItems().size(); i++) {
                    FeedItem2 item = mAdapter.getItems().get(i);
                    if (item != null && item.getPlayableId().equals(id)) {
                        // Changes anything only if the incoming status differs. For example, liked
                        // with 10 likes and an incoming "0" becomes unliked with 9; an incoming
                        // "1" leaves it as it was.
                        if (!(item.zanStatus ? "1" : "0").equals(zanStatus)) {
                            item.setZanNums(item.zanNums + (item.zanStatus ? -1 : 1));
                            item.zanStatus = !item.zanStatus;
                            // Videos and images use different holder classes, so the holder is
                            // cast according to the item type. An unbound row keeps the new values
                            // in the item until it is next bound.
                            if (item.isVideo()) {
                                ScrollAdapter.VideoViewHolder viewHolder = (ScrollAdapter.VideoViewHolder) mRecyclerView.
                                        findViewHolderForAdapterPosition(i);
                                if (viewHolder != null) {
                                    viewHolder.updateLikeState(item.zanStatus, FormatUtils.formatCount(item.zanNums));
                                }
                            } else {
                                ScrollAdapter.ImageViewHolder viewHolder = (ScrollAdapter.ImageViewHolder) mRecyclerView.
                                        findViewHolderForAdapterPosition(i);
                                if (viewHolder != null) {
                                    viewHolder.updateLikeState(item.zanStatus, FormatUtils.formatCount(item.zanNums));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reports VideoEnd with the time since lastPlayStartTime, then pauses the player and shows the
     * cover. currentPosition and the attached surface are kept for a later resume.
     */
    public final void pauseCurrentVideo() {
        if (!isPlayablePosition(currentPosition)) {
            return;
        }
        FeedItem2 item = (FeedItem2) mAdapter.getItems().get(currentPosition);
        if (item != null) {
            Analytics.getInstance().trackEvent(Analytics.CustomEvent.create(12003, "VideoEnd")
                    .putString("videoid", item.getPlayableId())
                    .putInt("type", item.type)
                    .putString("playtime", String.valueOf(System.currentTimeMillis() - lastPlayStartTime)));
        }
        // If the row is no longer bound, the player is not paused here.
        if (videoPlayer != null && getVideoViewHolder(currentPosition) != null) {
            videoPlayer.pause();
            getVideoViewHolder(currentPosition).showCover();
        }
    }

    /**
     * Ends playback for good: it reports VideoEnd, detaches the shared surface, shows the cover,
     * stops the player and clears currentPosition, so autoPlay can choose any row next.
     */
    public final void stopCurrentVideo() {
        if (!isPlayablePosition(currentPosition)) {
            return;
        }
        FeedItem2 item = (FeedItem2) mAdapter.getItems().get(currentPosition);
        if (item != null) {
            Analytics.getInstance().trackEvent(Analytics.CustomEvent.create(12003, "VideoEnd")
                    .putString("videoid", item.getPlayableId())
                    .putInt("type", item.type)
                    .putString("playtime", String.valueOf(System.currentTimeMillis() - lastPlayStartTime)));
        }
        ViewParent parent = videoView.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(videoView);
        }
        if (getVideoViewHolder(currentPosition) != null) {
            getVideoViewHolder(currentPosition).showCover();
        }
        videoPlayer.stopPlay();
        currentPosition = -1;
    }

    /**
     * Sends display events for one item. Types 1 and 3 are reported as videos with videoid; types
     * 2 and 4 as graphics with graphicid; any other type sends nothing. Tag events follow for the
     * item's point of interest, its materials (videos only), and its mentioned users.
     */
    public final void reportVideoDisplay(FeedItem2 item) {
        if (item != null) {
            switch (item.type) {
                case 1:
                case 3: {
                    Analytics.getInstance().trackEvent(Analytics.CustomEvent.newEvent2201("Video_Display")
                            .putString("tabid", "2")
                            .putString("videoid", item.getPlayableId())
                            .putString("type", String.valueOf(item.type)));
                    FeedItem2.PoiInfo poiInfo = item.poiInfo;
                    if (poiInfo != null) {
                        // A point of interest yields at most one event, checking poi type 1 before
                        // type 2.
                        if (poiInfo.isPoiType1()) {
                            Analytics.getInstance().trackEvent(Analytics.CustomEvent.newEvent2201("MarkTag_Display")
                                    .putString("tabid", "2")
                                    .putString("videoid", item.getPlayableId())
                                    .putInt("type", item.type));
                        } else if (item.poiInfo.isPoiType2()) {
                            Analytics.getInstance().trackEvent(Analytics.CustomEvent.newEvent2201("PointTag_Display")
                                    .putString("tabid", "2")
                                    .putString("videoid", item.getPlayableId())
                                    .putInt("type", item.type));
                        }
                    }
                    if (item.materials != null) {
                        // Each material sends at most one event, chosen by its type (1, 3 or 6);
                        // other material types are skipped.
                        for (int i = 0; i < item.materials.size(); i++) {
                            FeedItem2.Material material = item.materials.get(i);
                            if (material.isMaterialType1()) {
                                Analytics.getInstance().trackEvent(Analytics.CustomEvent.newEvent2201("MusicTag_Display")
                                        .putString("tabid", "2")
                                        .putString("videoid", item.getPlayableId())
                                        .putString("musicid", material.materialId)
                                        .putString("type", String.valueOf(item.type)));
                            } else if (material.isMaterialType3()) {
                                Analytics.getInstance().trackEvent(Analytics.CustomEvent.newEvent2201("PropsTag_Display")
                                        .putString("tabid", "2")
                                        .putString("videoid", item.getPlayableId())
                                        .putString("propsid", material.materialId)
                                        .putString("type", String.valueOf(item.type)));
                            } else if (material.isMaterialType6()) {
                                Analytics.getInstance().trackEvent(Analytics.CustomEvent.newEvent2201("TemplateTag_Display")
                                        .putString("tabid", "2")
                                        .putString("videoid", item.getPlayableId())
                                        .putString("templateid", material.materialId)
                                        .putString("type", String.valueOf(item.type)));
                            }
                        }
                    }
                    if (item.remindUserList != null && !item.remindUserList.isEmpty()) {
                        Analytics.getInstance().trackEvent(Analytics.CustomEvent.newEvent2201("TitleRemind_Display")
                                .putString("tabid", "2")
                                .putString("videoid", item.getPlayableId())
                                .putInt("type", item.type));
                    }
                    break;
                }
                case 2:
                case 4: {
                    Analytics.getInstance().trackEvent(Analytics.CustomEvent.newEvent2201("Graphic_Display")
                            .putString("tabid", "2")
                            .putString("graphicid", item.getPlayableId())
                            .putString("type", String.valueOf(item.type)));
                    FeedItem2.PoiInfo poiInfo = item.poiInfo;
                    if (poiInfo != null) {
                        if (poiInfo.isPoiType1()) {
                            Analytics.getInstance().trackEvent(Analytics.CustomEvent.newEvent2201("MarkTag_Display")
                                    .putString("tabid", "2")
                                    .putString("graphicid", item.getPlayableId())
                                    .putInt("type", item.type));
                        } else if (item.poiInfo.isPoiType2()) {
                            Analytics.getInstance().trackEvent(Analytics.CustomEvent.newEvent2201("PointTag_Display")
                                    .putString("tabid", "2")
                                    .putString("graphicid", item.getPlayableId())
                                    .putInt("type", item.type));
                        }
                    }
                    if (item.remindUserList != null && !item.remindUserList.isEmpty()) {
                        Analytics.getInstance().trackEvent(Analytics.CustomEvent.newEvent2201("TitleRemind_Display")
                                .putString("tabid", "2")
                                .putString("graphicid", item.getPlayableId())
                                .putInt("type", item.type));
                    }
                    break;
                }
            }
        }
    }

    /**
     * Requests one page of the follow list starting at the current cursor. FeedLoadCallback gets
     * the loadMore flag and the refresh layout, so it can tell a refresh from an append and finish
     * the right indicator. The handle is stored for cancellation.
     */
    public final void loadFeed(RefreshLayout refreshLayout, boolean loadMore) {
        RequestBuilderWrapper builder = MtopRequestBuilder.getInstance().build(MTRequest.create("mtop.busway.video.video.getVideoFollowList").setApiVersion("1.1")
                .addBody("next_hash_id", nextHashId).addBody("type", 0));
        builder.addListener(new FeedLoadCallback(this, loadMore, refreshLayout));
        listRequest = builder.request();
    }

    /**
     * Clearing the cursor before loading makes the request fetch the first page again.
     */
    public final void refreshFeed(RefreshLayout refreshLayout) {
        nextHashId = "";
        loadFeed(refreshLayout, false);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The video is stopped before reloading, so the shared surface is not left on a row whose
        // data is about to be replaced.
        stopCurrentVideo();
        refreshFeed(refreshLayout);
        Analytics.getInstance().trackEvent(Analytics.CustomEvent.newEvent2101("Refresh_Click")
                .putString("tabid", "2")
                .putString("remode", "2"));
        // pageIndex is reset after the request is sent; the request does not read it.
        pageIndex = 0;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // An empty cursor means the last response had no further page, so the footer is set to its
        // no-more-data state and no request is sent.
        if (!TextUtils.isEmpty(nextHashId)) {
            loadFeed(refreshLayout, true);
            Analytics.getInstance().trackEvent(Analytics.CustomEvent.newEvent2101("Refresh_Click")
                    .putString("tabid", "2")
                    .putString("remode", "1"));
        } else {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    /**
     * Accessors for the listener classes.
     */
    public Activity getHostActivity() { return mActivity; }

    public ScrollAdapter getAdapter() { return mAdapter; }

    public RecyclerView getRecyclerView() { return mRecyclerView; }

    public SmartRefreshLayout getRefreshLayout() { return refreshLayout; }

    public int getCurrentPosition() { return currentPosition; }

    public int getFirstVisiblePosition() { return firstVisiblePosition; }

    public void setFirstVisiblePosition(int position) { firstVisiblePosition = position; }

    public int getLastVisiblePosition() { return lastVisiblePosition; }

    public void setLastVisiblePosition(int position) { lastVisiblePosition = position; }

    public int getPageIndex() { return pageIndex; }

    public void setPageIndex(int index) { pageIndex = index; }

    public ScrollAdapter.VideoViewHolder getVideoViewHolderOf(int position) { return getVideoViewHolder(position); }

    public boolean isPlayablePositionOf(int position) { return isPlayablePosition(position); }

    public void invokePlayVideoAt(int position) { playVideoAt(position); }

    public void invokeStopCurrentVideo() { stopCurrentVideo(); }

    public void invokeReportDisplay(FeedItem2 item) { reportVideoDisplay(item); }

    /**
     * Static accessors taking the fragment as a parameter give the listener classes access to
     * fields and private-use methods. Each setter returns the value it just assigned.
     */
    public static ScrollAdapter getAdapter(FollowVideoFragment fragment) { return fragment.mAdapter; }

    public static RecyclerView getRecyclerView(FollowVideoFragment fragment) { return fragment.mRecyclerView; }

    public static int getCurrentPosition(FollowVideoFragment fragment) { return fragment.currentPosition; }

    public static int getFirstVisiblePosition(FollowVideoFragment fragment) { return fragment.firstVisiblePosition; }

    public static Activity getActivityForFeedError(FollowVideoFragment fragment) { return fragment.mActivity; }

    public static Activity getActivityForUserCardError(FollowVideoFragment fragment) { return fragment.mActivity; }

    public static Activity getActivityForLikeError(FollowVideoFragment fragment) { return fragment.mActivity; }

    public static Activity getActivityForLikeFailure(FollowVideoFragment fragment) { return fragment.mActivity; }

    public static Activity getActivityForUnlikeError(FollowVideoFragment fragment) { return fragment.mActivity; }

    public static Activity getActivityForUnlikeFailure(FollowVideoFragment fragment) { return fragment.mActivity; }

    public static Activity getFragmentActivity(FollowVideoFragment fragment) { return fragment.mActivity; }

    public static Activity getFragmentContext(FollowVideoFragment fragment) { return fragment.mActivity; }

    public static LinearLayout getFollowCardContainer(FollowVideoFragment fragment) { return fragment.followCardContainer; }

    public static RelativeLayout getUserCardContainer(FollowVideoFragment fragment) { return fragment.userCardContainer; }

    public static UserCardAdapter getUserCardAdapter(FollowVideoFragment fragment) { return fragment.userCardAdapter; }

    public static ReloadView getReloadView(FollowVideoFragment fragment) { return fragment.reloadView; }

    public static VideoPlayerManager getVideoPlayer(FollowVideoFragment fragment) { return fragment.videoPlayer; }

    public static String getNextHashId(FollowVideoFragment fragment) { return fragment.nextHashId; }

    /**
     * FeedLoadCallback-style callers use this to store the cursor from a response, which the next
     * onLoadMore sends as next_hash_id.
     */
    public static String setNextHashId(FollowVideoFragment fragment, String value) { return fragment.nextHashId = value; }

    public static h.e.c_2 setListRequest(FollowVideoFragment fragment, h.e.c_2 call) { return fragment.listRequest = call; }

    public static h.e.c_2 setRefreshRequest(FollowVideoFragment fragment, h.e.c_2 call) { return fragment.refreshRequest = call; }

    public static int setPendingClickPosition(FollowVideoFragment fragment, int value) { return fragment.pendingClickPosition = value; }

    public static long setLastPlayStartTime(FollowVideoFragment fragment, long value) { return fragment.lastPlayStartTime = value; }

    /**
     * Lets the scroll and load listeners trigger autoPlay after the visible range or the list
     * content changes.
     */
    public static void invokeAutoPlay(FollowVideoFragment fragment) { fragment.autoPlay(); }

    public static void invokePlayVideoAt(FollowVideoFragment fragment, int position) { fragment.playVideoAt(position); }

    public static void invokeStopCurrentVideo(FollowVideoFragment fragment) { fragment.stopCurrentVideo(); }

    public static ScrollAdapter.VideoViewHolder getVideoViewHolderOf(FollowVideoFragment fragment, int position) { return fragment.getVideoViewHolder(position); }

    public static boolean isPlayablePositionOf(FollowVideoFragment fragment, int position) { return fragment.isPlayablePosition(position); }
}
