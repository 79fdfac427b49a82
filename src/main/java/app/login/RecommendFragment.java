/*
 * Drives the home recommendation feed. It shows the cached topic header and video list at once,
 * then refreshes both over the network and parses JSON cards into FeedAdapter items keyed by view
 * type. A single inflated video view is moved into whichever visible video holder is playing, and
 * a muted one-slot VideoPlayerManager plays it, so playingPosition, videoStartTime and endStatus
 * are shared state between the play, pause and stop paths and the analytics they send. Lifecycle
 * order matters: onAttach sets mActivity, onViewCreated builds the cache, adapter and player, and
 * onLazyInitView then loads data. Network callbacks and EventBus events pause playback, prompt
 * about mobile data, or patch items in place.
 */
package app.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.cyrano.common.network.MTRequest;
import com.cyrano.openbox.R;
import com.cyrano.openbox.view.CommonDialog;
import com.cyrano.openbox.widget.ReloadView;

import app.analytics.Analytics;
import org.greenrobot.eventbus.EventBus;
import app.analytics.Analytics.CustomEvent;
import app.base.BaseFragment;
import app.cache.ACache;
import app.feed.adapter.FeedAdapter;
import app.feed.model.ActivityRecommend;
import app.feed.model.ConfigInfo;
import app.feed.model.FeedItem2;
import app.feed.model.FeedRecommend;
import app.feed.model.ItemList;
import app.feed.model.RecoInfo;
import app.feed.model.RecommendCart;
import app.flutter.model.PageIndex;
import app.flutter.model.RouteOptions;
import app.flutter.model.TrackEvent;
import app.network.MtopRequestBuilder;
import app.network.NetworkMonitor;
import app.network.RequestBuilderWrapper;
import app.storage.PrefsStore;
import app.request.ApiDescriptor;
import app.request.BuswayRequests;
import app.router.Router;
import app.sts.StsTokenManager;
import app.sts.TokenCallback;
import app.toast.ToastUtils;
import app.util3.LogUtils2;
import app.util3.ScreenUtils;
import app.account.Session;
import app.account.UserInfo;
import app.comment.dialog.ImageDialog;
import app.net.transport.StatEvent;
import app.video.player.MediaSource;
import app.video.player.VideoPlayerManager;
import publish.CallCounter;
import publish.FormatUtils;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import h.d.c.d_2;
import h.e.c_2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registered under this route path so the router can create the fragment as the recommend tab of
 * the home page.
 */
@Route(path = "/main/tab/home/recommend")
public class RecommendFragment extends BaseFragment implements com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener, ReloadView.ReloadListener,
        NetworkMonitor.NetworkStateListener, NetworkMonitor.AvailabilityListener {

    /**
     * Assigned in onAttach, so it is non-null before onCreateView and every later callback that
     * uses it to show toasts, dialogs or images.
     */
    public Activity mActivity;

    public SmartRefreshLayout refreshLayout;
    public RecyclerView mRecyclerView;
    public ReloadView reloadView;

    /**
     * Request handles kept only so onDestroyView can cancel whichever of them were started.
     * Responses arriving after the view is gone would otherwise touch reloadView and the adapter.
     */
    public c_2 topicRequest, activityRequest, listRequest, followRequest, likeRequest;
    public LinearLayoutManager mLayoutManager;
    public FeedAdapter adapter;

    public VideoPlayerManager videoPlayer;

    /**
     * One view holding the TextureView, inflated once in initVideoView and reparented into the
     * holder being played. It can belong to only one parent at a time.
     */
    public View videoContainer;
    /**
     * Adapter position of the current video, or -1 when nothing is playing. Network and visibility
     * callbacks test it against -1 before pausing.
     */
    public int playingPosition = -1;
    /**
     * Cache opened per user id, so a login change in onUserStatusChanged swaps to a different
     * store. It holds the "topic", "recommend" and "initinfo" JSON.
     */
    public ACache pageCache;

    /**
     * Set when playVideo runs while the fragment is not visible. onSupportVisible then starts that
     * video from scratch instead of resuming.
     */
    public boolean pendingResume = false;
    /**
     * Position tapped last, recorded before opening the detail page. onVideoModelChanged uses it
     * to find the item whose comments changed there.
     */
    public int clickedPosition;

    /**
     * Reported as load_tm in the vdload statistics events.
     */
    public long loadTime;
    /**
     * Start of the current play span. VideoEnd playtime is computed as now minus this value.
     */
    public long videoStartTime;
    /**
     * Reason code reported as end_status when a video stops or pauses. This class writes "3" on
     * tap, "5" when hidden, "10" on network loss and "9" on destroy.
     */
    public String endStatus;

    /**
     * Visible adapter range, written through the static setters by the scroll listener.
     * findPlayableVideo scans from here to lastVisiblePos inclusive.
     */
    public int firstVisiblePos;
    public int lastVisiblePos;
    public long lastRequestTime;
    /**
     * Reset to 0 on each pull-to-refresh. It is otherwise read and written only through the static
     * accessors.
     */
    public int refreshOffset;
    /**
     * The type-1 activity chosen for the popup. If several type-1 items qualify, the last one in
     * the list wins.
     */
    public ConfigInfo.ActivityItem mAppActivity;
    public ImageDialog activityDialog;
    /**
     * Ensures the popup appears at most once per fragment instance, even though every successful
     * refresh checks for it.
     */
    public boolean popupShown;
    /**
     * Built lazily once and re-shown on later calls instead of being rebuilt.
     */
    public CommonDialog netDialog;
    /**
     * Created in onViewCreated. onSupportVisible clears every pending callback and message on it.
     */
    public Handler handler;

    /**
     * Parses the activity config. Each item is filtered by its once-a-day record and routed by
     * type: type 1 is a popup candidate, type 3 is a banner, type 4 is an image to preload.
     * Afterwards the follow-prompt settings are refreshed once per day. Null input is ignored.
     */
    public final void parseActivities(JSONObject response) {
        if (response == null) return;
        ConfigInfo configInfo = new ConfigInfo(response);
        if (configInfo.getInitInfoList() != null) {
            for (ConfigInfo.ActivityItem item : configInfo.getInitInfoList()) {
                // The preference stored under the item id holds the "yyyyMMdd" date the item was
                // last shown. An item with dailyTimes 1 is skipped when that string equals today's
                // formatted date.
                String dateAppeared = PrefsStore.getInstance().getString(String.valueOf(item.getId()), "");
                if (item.getDailyTimes() == 1 && new SimpleDateFormat("yyyyMMdd")
                        .format(new Date()).equals(dateAppeared)) continue;
                int type = item.getType();
                if (type == 1 && !TextUtils.isEmpty(item.getActionUrl())) {
                    // Only remembered here. The popup itself is shown after the first successful
                    // list refresh in loadVideoList.
                    mAppActivity = item;
                } else if (type == 2) {
                    // type 2 items are skipped here
                } else if (type == 3 && item.getImages() != null && !item.getImages().isEmpty()) {
                    // View type 8 marks the banner row. The date is recorded as soon as the banner
                    // is set, so a once-a-day banner is not offered again today.
                    FeedAdapter.FeedItem banner = new FeedAdapter.FeedItem(item, 8);
                    adapter.setBannerItem(banner);
                    PrefsStore.getInstance().setString(String.valueOf(item.getId()),
                            new SimpleDateFormat("yyyyMMdd").format(new Date()));
                } else if (type == 4 && item.getImages() != null && !item.getImages().isEmpty()) {
                    ConfigInfo.ActivityItem.ImageInfo imageInfo = item.getImages().get(0);
                    // This return leaves the whole method, not just this item. Later items, the
                    // "initinfo" cache write and the follow-config update are all skipped when the
                    // host activity is going away or the picture URL is empty.
                    if (mActivity.isDestroyed() || mActivity.isFinishing()
                            || TextUtils.isEmpty(imageInfo.getPicUrl())) return;
                    // getEndTime is compared against the current time in seconds, so it is a Unix
                    // time in seconds. An expired activity gets no image preload.
                    if (item.getEndTime() > System.currentTimeMillis() / 1000) {
                        // Glide loads the picture as a Bitmap into BitmapCacheTarget, which
                        // receives the fragment and the image info.
                        com.bumptech.glide.RequestBuilder<Bitmap> bitmapRequest = com.bumptech.glide.Glide.with(mActivity)
                                .asBitmap();
                        bitmapRequest.load(imageInfo.getPicUrl());
                        bitmapRequest.into(new BitmapCacheTarget(RecommendFragment.this, imageInfo));
                    }
                }
            }
            // Written only when the config has an init-info list, after all items are handled.
            pageCache.put("initinfo", response);
        }

        // "follow_config" stores the date the follow settings were last copied. The three counters
        // below are overwritten at most once per calendar day.
        String questionConfig = PrefsStore.getInstance().getString("follow_config", "");
        if (configInfo.getFollowConfig() != null) {
            if (!new SimpleDateFormat("yyyyMMdd").format(new Date()).equals(questionConfig)) {
                PrefsStore.getInstance().setInt("appear_time", configInfo.getFollowConfig().getAppearTime());
                PrefsStore.getInstance().setInt("appear_num", configInfo.getFollowConfig().getAppearNum());
                PrefsStore.getInstance().setInt("day_appear_num", configInfo.getFollowConfig().getDayAppearNum());
                PrefsStore.getInstance().setString("follow_config", new SimpleDateFormat("yyyyMMdd").format(new Date()));
            }
        }
    }

    /**
     * Requests the activity config. On success it hides the reload placeholder and hands the JSON
     * to parseActivities. A failed response is ignored, and the previously cached config is not
     * reapplied.
     */
    public final void loadActivities() {
        RequestBuilderWrapper builderWrapper = MtopRequestBuilder
                .getInstance()
                .build(BuswayRequests.getActivityInitInfo());
        // The listener reads the MtopResponse from the event. Only a non-null, API-successful
        // response is used.
        builderWrapper.addListener((d_2) (apiEvent, rawArg) -> {
            final MtopResponse response = apiEvent.Kga();
            if (response != null && response.isApiSuccess()) {
                reloadView.hideAll();
                parseActivities(response.getDataJsonObject());
            }
        });
        activityRequest = builderWrapper.request();
    }

    /**
     * Requests the banner topic for the header row. Success hides the reload view and calls
     * parseTopic, while failure keeps the header that is already shown.
     */
    public final void loadTopic() {
        RequestBuilderWrapper builderWrapper = MtopRequestBuilder
                .getInstance()
                .build(BuswayRequests.getBannerTopic());
        builderWrapper.addListener((d_2) (apiEvent, rawArg) -> {
            final MtopResponse response = apiEvent.Kga();
            if (response != null && response.isApiSuccess()) {
                reloadView.hideAll();
                parseTopic(response.getDataJsonObject());
            }
        });
        topicRequest = builderWrapper.request();
    }


    /**
     * Loads a page of the feed. When append is true the result is added to the end and the footer
     * load-more is finished. Otherwise the list is replaced and the header refresh is finished.
     * Either way, the refresh layout passed in is the one whose animation gets closed.
     */
    public final void loadVideoList(final RefreshLayout refreshLayout, boolean append) {
        // scroll is "1" for a load-more and "0" for a fresh page. reco_times carries the "home"
        // counter, which CallCounter increments on every call, including failed ones.
        MTRequest request = MTRequest
                .create("mtop.busway.video.video.getList")
                .setApiVersion("1.2")
                .addBody("method_type", "1")
                .addBody("scroll", append ? "1" : "0")
                .addBody("reco_times", CallCounter.incrementCount("home"));
        RequestBuilderWrapper mtopRequestBuilder = MtopRequestBuilder.getInstance().build(request);

        mtopRequestBuilder.addListener((d_2) (apiEvent, rawArg) -> {
            final MtopResponse response = apiEvent.Kga();
            if (response != null && response.isApiSuccess()) {
                reloadView.hideAll();
                parseVideoList(response.getDataJsonObject(), append);
                if (append) {
                    refreshLayout.finishLoadMore();
                } else {
                    refreshLayout.finishRefresh();
                    // After a replace, a global layout listener is attached so work can run once
                    // the new rows have been laid out.
                    mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this));
                    // The popup waits for the first successful refresh. Combined with popupShown,
                    // it appears at most once per fragment.
                    if (mAppActivity != null && !popupShown) {
                        showActivityPopup();
                    }
                }

            } else {
                // A toast is shown only for network errors, not for other API failures. The
                // refresh or load-more state is closed in every failure case.
                if (response != null && response.isNetworkError()) {
                    ToastUtils.showWarn(mActivity, "请检查网络连接").show();
                }
                if (append) {
                    refreshLayout.finishLoadMore();
                } else {
                    refreshLayout.finishRefresh();
                    // The error placeholder appears only when there is nothing to show. If cached
                    // items are on screen, they stay visible after a failed refresh.
                    if (adapter != null && adapter.getItemCount() == 0) {
                        reloadView.showError();
                    }
                }
            }
        });
        listRequest = mtopRequestBuilder.request();
    }

    /**
     * Shows the type-1 activity image dialog if the host activity is still alive, logs
     * Pop_Display, and records today's date under the activity id. The parseActivities daily check
     * reads that date, so a once-a-day popup is suppressed for the rest of the day. It expects
     * mAppActivity to be non-null, which its caller checks.
     */
    public final void showActivityPopup() {
        if (!mActivity.isFinishing() && !mActivity.isDestroyed()) {
            CustomEvent popEvent = CustomEvent.newEvent2201("Pop_Display");
            popEvent.putString("popid", String.valueOf(mAppActivity.getId()));
            Analytics.getInstance().trackEvent(popEvent);
            activityDialog = new ImageDialog(mActivity, new PopupActionListener(RecommendFragment.this));
            activityDialog.show();
            activityDialog.showImage(mAppActivity.getContent());
            popupShown = true;
            PrefsStore.getInstance().setString(String.valueOf(mAppActivity.getId()),
                    new SimpleDateFormat("yyyyMMdd").format(new Date()));
        }
    }

    /**
     * Wraps the topic JSON as the view-type-0 header row, then caches the raw JSON so the next
     * lazy init can show it before the network answers. Null input leaves the header untouched.
     */
    public final void parseTopic(JSONObject response) {
        if (response == null) return;
        ItemList itemList = new ItemList(response);
        adapter.setHeaderItem(new FeedAdapter.FeedItem(itemList, 0));
        pageCache.put("topic", response);
    }

    /**
     * Converts the "list" array into adapter rows. Card types 2, 3 and 4 map to view types 5, 6
     * and 7. Any unlisted card_type, or a card_type 1 post whose type is outside 1-4, is dropped.
     * A null response or an empty or missing list leaves the adapter unchanged.
     */
    public final void parseVideoList(JSONObject response, boolean append) {
        if (response == null) return;

        JSONArray videoList = response.optJSONArray("list");
        if (videoList != null && videoList.length() > 0) {
            ArrayList<FeedAdapter.FeedItem> items = new ArrayList<>();
            for (int i = 0; i < videoList.length(); i++) {
                JSONObject json = videoList.optJSONObject(i);
                int viewOrCardType = json.optInt("card_type");
                // card_type 1 holds a post whose own type (1-4) is its view type
                switch (viewOrCardType) {
                    case 1:
                        int type = json.optInt("type");
                        if (type == 1) {
                            FeedItem2 item = new FeedItem2(json);
                            items.add(new FeedAdapter.FeedItem(item, type));

                        } else if (type == 2) {
                            FeedItem2 item = new FeedItem2(json);
                            items.add(new FeedAdapter.FeedItem(item, type));
                        } else if (type == 3) {
                            FeedItem2 item = new FeedItem2(json);
                            items.add(new FeedAdapter.FeedItem(item, type));

                        } else if (type == 4) {
                            FeedItem2 item = new FeedItem2(json);
                            items.add(new FeedAdapter.FeedItem(item, type));
                        }
                        break;
                    case 2:
                        RecommendCart feed = new RecommendCart(json);
                        items.add(new FeedAdapter.FeedItem(feed, 5));
                        break;
                    case 3:
                        ActivityRecommend neoTopic = new ActivityRecommend(json);
                        items.add(new FeedAdapter.FeedItem(neoTopic, 6));
                        break;
                    case 4:
                        FeedRecommend recommend = new FeedRecommend(json);
                        items.add(new FeedAdapter.FeedItem(recommend, 7));
                        break;
                }
            }
            // Only a full page replaces the cache. Appended pages are not cached, so a cold start
            // shows just the first page of the last refresh.
            if(append) {
                adapter.appendItems(items);
            } else {
                adapter.setDataList(items);
                pageCache.put("recommend", response);
            }

        }
    }

    /**
     * Asks whether video may play over mobile data. The answer is stored in the static
     * VideoDetailFragment flags, which autoPlayVideo and the network callbacks also read. Both
     * buttons set mobileDialogShown, so later mobile switches show a toast instead of the dialog.
     */
    public final void showNetworkDialog() {
        if (netDialog == null) {
            CommonDialog.DialogBuilder builder = new CommonDialog.DialogBuilder(getContext());
            builder.setMessage(R.string.tip_allow_mobile);
            builder.setMessageGravity(Gravity.CENTER);
            builder.setNegativeButtonText(R.string.cancel);
            builder.setPositiveButtonText(R.string.sure);
            builder.setNegativeListener((dialog, whichButton) -> {
                VideoDetailFragment.mobileNetworkAllowed = false;
                VideoDetailFragment.mobileDialogShown = true;
                dialog.dismiss();
            });
            builder.setPositiveListener((dialog, whichButton) -> {
                dialog.dismiss();
                VideoDetailFragment.mobileNetworkAllowed = true;
                VideoDetailFragment.mobileDialogShown = true;
                // Accepting resumes with the current video, or position 0 when playingPosition is
                // -1. playVideo returns at once if that position is not a video row.
                playVideo(playingPosition < 0 ? 0 : playingPosition);
            });
            builder.setCancelableOnTouchOutside(false);
            netDialog = builder.show();

        } else if (!netDialog.isShowing()) {
            netDialog.show();
        }
    }

    /**
     * Builds the shared video view and the player. Tapping the view opens the detail page for the
     * playing item. Player callbacks drive the holder at playingPosition: the first frame stops
     * its loading state, and progress updates its bar.
     */
    public final void initVideoView() {
        videoContainer = View.inflate(getContext(), R.layout.layout_video, null);
        TextureView textureView = videoContainer.findViewById(R.id.video_view);
        videoContainer.setOnClickListener(v -> {
            // The tap handler reads the item at playingPosition, so the view is only tappable
            // while it is attached to a playing holder.
            clickedPosition = playingPosition;

            FeedItem2 item = (FeedItem2) adapter.getItemList().get(playingPosition).data;
            CustomEvent clickEvent = CustomEvent.newEvent2101("Video_Click");
            clickEvent.putString("tabid", "1");
            clickEvent.putString("videoid", item.getPlayableId());
            clickEvent.putString("clickarea", "1");
            clickEvent.putInt("type", item.type);
            Analytics.getInstance().trackEvent(clickEvent);
            // "3" is the end_status sent when the video later stops because the user tapped
            // through to the detail page.
            endStatus = "3";
            Router.RouteBuilder builder = Router.getRouter()
                    .buildPath("/main/video");
            builder.withString("model", item.toJsonString());
            builder.withString("reco", "im-home");

            // 把参数存起来
            ApiDescriptor descriptor = new ApiDescriptor("mtop.busway.video.video.getRecommendListByTag").setApiVersion("1.0");
            // The detail page receives a ready-made request description for tag-based
            // recommendations. It carries the item's tags as a JSON array and scroll 1, so the
            // page can fetch its own continuation.
            descriptor.putParam("tag", FormatUtils.toJsonArray(item.tags).toString());
            descriptor.putParam("scroll", 1);
            builder.withString("apiinfo", descriptor.toJsonString());
            builder.addTo(this);
        });

        textureView.setSurfaceTextureListener(new VideoSurfaceListener2(this));
        videoPlayer = new VideoPlayerManager(getContext());
        // One player instance, muted. Only one feed video plays at a time, and it plays silently.
        videoPlayer.setMaxPlayerCount(1);
        videoPlayer.setMuted(true);
        videoPlayer.setFirstFrameListener(() -> {
            if (getViewHolder(playingPosition) != null) {
                getViewHolder(playingPosition).stopLoading();
            }
        });

        videoPlayer.setPlayerListener(new PlaybackDurationListener(this));
        // When playback reports an expired time, a fresh STS token is requested with no callback.
        // The player is not restarted here.
        videoPlayer.setTimeExpiredListener(() -> StsTokenManager.getInstance().requestToken((TokenCallback) null));

        videoPlayer.setProgressListener((position, duration) -> {
            FeedAdapter.VideoViewHolder viewHolder = getViewHolder(playingPosition);
            if (viewHolder != null) {
                viewHolder.updateProgress(position);
            }
        });
        videoPlayer.setErrorListener(new VideoErrorListener(this));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the layout and wires the refresh header and footer listeners to this fragment.
        // The footer uses mActivity, which onAttach has already set.
        View root = inflater.inflate(R.layout.fragment_recommend, container, false);
        refreshLayout = root.findViewById(R.id.refresh_layout);
        mRecyclerView = root.findViewById(R.id.recycler_view);
        reloadView = root.findViewById(R.id.reload_view);

        refreshLayout.setRefreshFooter(new com.scwang.smartrefresh.layout.footer.ClassicsFooter(mActivity));
        refreshLayout.setOnRefreshLoadMoreListener(this);
        return root;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // 显示当前缓存
        parseTopic(pageCache.getJson("topic"));
        parseVideoList(pageCache.getJson("recommend"), false);
        loadActivities();
        refreshLayout.autoRefresh();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration is undone in onDestroyView. Events are delivered on the main thread to the
        // @Subscribe methods below.
        EventBus.getDefault().register(this);
        handler = new Handler();
        // The cache is keyed by the current user id, so different accounts do not share cached
        // feeds.
        pageCache = ACache.get(mActivity, UserInfo.getUcid());
        adapter = new FeedAdapter(getContext());
        mLayoutManager = new LinearLayoutManager(mActivity);
        // Item animations are disabled, so in-place row updates such as like counts do not
        // animate.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration());
        mRecyclerView.setAdapter(adapter);
        // The scroll listener keeps firstVisiblePos and lastVisiblePos current through the static
        // setters, which findPlayableVideo depends on.
        mRecyclerView.addOnScrollListener(new FeedScrollListener2(this));
        adapter.setListener(new FeedItemClickListener(this));

        // Must run before any playback path, because playVideo, stopVideo and the lifecycle
        // callbacks use videoContainer and videoPlayer unguarded.
        initVideoView();
        reloadView.setOnReloadListener(this);

        NetworkMonitor.hold().addConnectivityListener(this);
        NetworkMonitor.hold().addAvailabilityListener(this);
    }

    /**
     * Sets the vertical spacing between rows by looking up each child's adapter view type.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int viewType = adapter.getItemViewType(position);

            if (viewType == 0) {
                // A negative top offset pulls the header row upward by 12dp. Every other row gets
                // a 24dp gap above it.
                outRect.top = ScreenUtils.dpToPx(mActivity, -12f); // 顶部topics缩近一点
            } else {
                outRect.top = ScreenUtils.dpToPx(mActivity, 24f);
            }
        }
    }

    /**
     * Sends display analytics for one row. Video posts (types 1 and 3) report videoid and graphic
     * posts (types 2 and 4) report graphicid, each with location, material and mention tag events.
     * Every FeedItem2 with recoInfo also sends a deferred "hotfeed" exposure carrying its 1-based
     * position. ActivityRecommend rows report only their id, and other data is ignored.
     */
    public final void reportExposure(int position, Object data) {
        if (data != null) {
            if (data instanceof FeedItem2) {
                FeedItem2 item2 = (FeedItem2) data;
                int type = item2.type;
                if (type == 1 || type == 3) {
                    CustomEvent displayEvent = CustomEvent.newEvent2201("Video_Display");
                    displayEvent.putString("tabid", "1");
                    displayEvent.putString("videoid", item2.getPlayableId());
                    displayEvent.putInt("type", item2.type);
                    Analytics.getInstance().trackEvent(displayEvent);
                    FeedItem2.PoiInfo poiInfo = item2.poiInfo;
                    if (poiInfo != null) {
                        if (poiInfo.isPoiType1()) {
                            CustomEvent tagEvent = CustomEvent.newEvent2201("MarkTag_Display");
                            tagEvent.putString("tabid", "1");
                            tagEvent.putString("videoid", item2.getPlayableId());
                            tagEvent.putInt("type", item2.type);
                            Analytics.getInstance().trackEvent(tagEvent);
                        } else if (item2.poiInfo.isPoiType2()) {
                            CustomEvent tagEvent = CustomEvent.newEvent2201("PointTag_Display");
                            tagEvent.putString("tabid", "1");
                            tagEvent.putString("videoid", item2.getPlayableId());
                            tagEvent.putInt("type", item2.type);
                            Analytics.getInstance().trackEvent(tagEvent);
                        }
                    }

                    if (item2.materials != null) {
                        // One tag event is sent per material, chosen by material type. Materials
                        // of other types send nothing.
                        for (int j = 0; j < item2.materials.size(); j++) {
                            FeedItem2.Material material = item2.materials.get(j);
                            if (material.isMaterialType1()) {
                                CustomEvent tagEvent = CustomEvent.newEvent2201("MusicTag_Display");
                                tagEvent.putString("tabid", "1");
                                tagEvent.putString("videoid", item2.getPlayableId());
                                tagEvent.putString("propsid", material.materialId);
                                tagEvent.putInt("type", item2.type);
                                Analytics.getInstance().trackEvent(tagEvent);
                            } else if (material.isMaterialType3()) {
                                CustomEvent tagEvent = CustomEvent.newEvent2201("PropsTag_Display");
                                tagEvent.putString("tabid", "1");
                                tagEvent.putString("videoid", item2.getPlayableId());
                                tagEvent.putString("musicid", material.materialId);
                                tagEvent.putInt("type", item2.type);
                                Analytics.getInstance().trackEvent(tagEvent);
                            } else if (material.isMaterialType6()) {
                                CustomEvent tagEvent = CustomEvent.newEvent2201("TemplateTag_Display");
                                tagEvent.putString("tabid", "1");
                                tagEvent.putString("videoid", item2.getPlayableId());
                                tagEvent.putString("templateid", material.materialId);
                                tagEvent.putInt("type", item2.type);
                                Analytics.getInstance().trackEvent(tagEvent);
                            }
                        }
                    }

                    if (item2.remindUserList != null && !item2.remindUserList.isEmpty()) {
                        CustomEvent remindEvent = CustomEvent.newEvent2201("TitleRemind_Display");
                        remindEvent.putString("tabid", "1");
                        remindEvent.putString("videoid", item2.getPlayableId());
                        remindEvent.putInt("type", item2.type);
                        Analytics.getInstance().trackEvent(remindEvent);
                    }

                } else if (type == 2 || type == 4) {
                    CustomEvent displayEvent = CustomEvent.newEvent2201("Graphic_Display");
                    displayEvent.putString("tabid", "1");
                    displayEvent.putString("graphicid", item2.getPlayableId());
                    displayEvent.putInt("type", item2.type);
                    Analytics.getInstance().trackEvent(displayEvent);
                    FeedItem2.PoiInfo poiInfo = item2.poiInfo;
                    if (poiInfo != null) {
                        if (poiInfo.isPoiType1()) {
                            CustomEvent tagEvent = CustomEvent.newEvent2201("MarkTag_Display");
                            tagEvent.putString("tabid", "1");
                            tagEvent.putString("graphicid", item2.getPlayableId());
                            tagEvent.putInt("type", item2.type);
                            Analytics.getInstance().trackEvent(tagEvent);
                        } else if (item2.poiInfo.isPoiType2()) {
                            CustomEvent tagEvent = CustomEvent.newEvent2201("PointTag_Display");
                            tagEvent.putString("tabid", "1");
                            tagEvent.putString("graphicid", item2.id);
                            tagEvent.putInt("type", item2.type);
                            Analytics.getInstance().trackEvent(tagEvent);
                        }
                    }

                    if (item2.remindUserList != null && !item2.remindUserList.isEmpty()) {
                        CustomEvent remindEvent = CustomEvent.newEvent2201("TitleRemind_Display");
                        remindEvent.putString("tabid", "1");
                        remindEvent.putString("graphicid", item2.getPlayableId());
                        remindEvent.putInt("type", item2.type);
                        Analytics.getInstance().trackEvent(remindEvent);
                    }
                }
                // Sent for any FeedItem2 type, not only videos. pos comes from getPosition, so the
                // first data item reports "1".
                if (item2.recoInfo != null) {
                    StatEvent event = StatEvent.get("hotfeed");
                    event.setLabel("card");
                    event.setCategory("expo");
                    event.setAction("expo");
                    event.put("item_id", item2.recoInfo.itemId);
                    event.put("people_id", item2.ucid);
                    event.put("reco_id", item2.recoInfo.recoId);
                    event.put("item_type", item2.recoInfo.itemType);
                    event.put("reco_tm", item2.recoInfo.recoTm);
                    event.put("pos", String.valueOf(getPosition(item2)));
                    event.put("page", "Page_Unboxing_Home");
                    event.put("spm", "Unboxing.Home");
                    event.putTime();
                    event.putNetwork();
                    event.setDeferred(true);
                    event.send();
                }
            } else if (data instanceof ActivityRecommend) {
                ActivityRecommend neoTopic = (ActivityRecommend) data;
                CustomEvent displayEvent = CustomEvent.newEvent2201("ActivityRecommend_Display");
                displayEvent.putString("opid", neoTopic.getId());
                Analytics.getInstance().trackEvent(displayEvent);
            }
        }
    }

    /**
     * Starts the video at an adapter position. Whatever was playing is stopped first, so its end
     * events are sent. The shared view then moves into the new holder, and playback starts if the
     * fragment is visible. Non-video positions are ignored without stopping the current video.
     */
    public final void playVideo(int position) {
        if (!isVideoPosition(position)) return;

        stopVideo();
        // Set before the network check, so an offline attempt still leaves this position current
        // for a later retry.
        playingPosition = position;

        // Offline with a bound holder: the holder shows its refresh control and nothing plays.
        // With no bound holder, the method carries on.
        if (!NetworkMonitor.hold().isConnected() && getViewHolder(position) != null) {
            ToastUtils.showWarn(mActivity, "请检查网络连接").show();
            getViewHolder(position).showRefresh();
            return;
        }

        Object object = adapter.getItemList().get(position).data;
        if (object instanceof MediaSource) {
            FeedItem2 item2 = (FeedItem2) object;
            // A view may have only one parent, and addView throws if it already has one. The
            // shared container is therefore detached from the previous holder before being added
            // here.
            ViewParent parent = videoContainer.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(videoContainer);
            }
            FeedAdapter.VideoViewHolder holder = getViewHolder(position);
            if (holder != null) {
                // Index 0 places the video under the holder's other children.
                holder.videoContainer.addView(videoContainer, 0,
                        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                // While hidden, the view is attached but playback is deferred through
                // pendingResume to onSupportVisible.
                if (isSupportVisible()) {
                    if (item2 == null) return;
                    CustomEvent beginEvent = CustomEvent.create(12002, "VideoBegin");
                    beginEvent.putString("videoid", item2.getPlayableId());
                    beginEvent.putInt("type", item2.type);
                    Analytics.getInstance().trackEvent(beginEvent);

                    getViewHolder(position).startLoading();
                    videoPlayer.play(item2);
                    if (item2.recoInfo != null) {
                        StatEvent event = StatEvent.get("hotfeed");
                        event.setLabel("card");
                        event.setCategory("video_play");
                        event.setAction("vdload");
                        event.put("item_id", item2.recoInfo.itemId);
                        event.put("people_id", item2.ucid);
                        event.put("reco_id", item2.recoInfo.recoId);
                        event.put("item_type", item2.recoInfo.itemType);
                        event.put("reco_tm", item2.recoInfo.recoTm);
                        // duration is multiplied by 1000, so a 15-unit duration is reported as
                        // "15000".
                        event.put("video_tm", String.valueOf(item2.duration * 1000));
                        event.put("load_tm", String.valueOf(loadTime));
                        event.put("page", "Page_Unboxing_Home");
                        event.put("spm", "Unboxing.Home");
                        event.putTime();
                        event.putNetwork();
                        event.setDeferred(true);
                        event.send();
                    }
                } else {
                    pendingResume = true;
                }
            }
        }

    }

    /**
     * Ends playback completely. It logs VideoEnd with the elapsed time since videoStartTime, sends
     * the hotfeed end event with endStatus, detaches the shared view, restores the cover, stops
     * the player and sets playingPosition back to -1. It does nothing when playingPosition is not
     * a valid video row.
     */
    public final void stopVideo() {
        if (!isVideoPosition(playingPosition)) return;

        Object object = adapter.getItemList().get(playingPosition).data;
        if (object != null && object instanceof MediaSource) {
            FeedItem2 item = (FeedItem2) object;
            long playDuration = System.currentTimeMillis() - videoStartTime;
            CustomEvent endEvent = CustomEvent.create(12003, "VideoEnd");
            endEvent.putString("videoid", item.getPlayableId());
            endEvent.putInt("type", item.type);
            endEvent.putString("playtime", String.valueOf(playDuration));
            Analytics.getInstance().trackEvent(endEvent);
            if (item.recoInfo != null) {
                StatEvent event = StatEvent.get("hotfeed");
                event.setLabel("card");
                event.setCategory("video_end");
                event.setAction("vdtm");
                event.put("item_id", item.recoInfo.itemId);
                event.put("end_status", endStatus);
                event.put("video_tm", String.valueOf(item.duration * 1000));
                event.put("duration", String.valueOf(playDuration));
                event.put("people_id", item.ucid);
                event.put("reco_id", item.recoInfo.recoId);
                event.put("item_type", item.recoInfo.itemType);
                event.put("reco_tm", item.recoInfo.recoTm);
                event.put("page", "Page_Unboxing_Home");
                event.put("spm", "Unboxing.Home");
                event.putTime();
                event.putNetwork();
                event.setDeferred(true);
                event.send();
            }
            ViewParent parent = videoContainer.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(videoContainer);
            }
            if (getViewHolder(playingPosition) != null) {
                getViewHolder(playingPosition).resetCover();
            }
            videoPlayer.stopPlay();
            playingPosition = -1;
        }
    }

    /**
     * Sends the same end events as stopVideo but keeps the view attached and keeps
     * playingPosition. onSupportVisible can then resume the same video with resumePlay.
     */
    public final void pauseVideo() {
        if (!isVideoPosition(playingPosition)) return;

        Object object = adapter.getItemList().get(playingPosition).data;
        if (object != null && object instanceof MediaSource) {
            FeedItem2 item = (FeedItem2) object;
            long playDuration = System.currentTimeMillis() - videoStartTime;
            CustomEvent endEvent = CustomEvent.create(12003, "VideoEnd");
            endEvent.putString("videoid", item.getPlayableId());
            endEvent.putInt("type", item.type);
            endEvent.putString("playtime", String.valueOf(playDuration));
            Analytics.getInstance().trackEvent(endEvent);
            RecoInfo recoInfo = item.recoInfo;
            if (recoInfo != null && recoInfo != null) {
                StatEvent event = StatEvent.get("hotfeed");
                event.setLabel("card");
                event.setCategory("video_end");
                event.setAction("vdtm");
                event.put("item_id", item.recoInfo.itemId);
                event.put("end_status", endStatus);
                event.put("video_tm", String.valueOf(item.duration * 1000));
                event.put("duration", String.valueOf(playDuration));
                event.put("people_id", item.ucid);
                event.put("reco_id", item.recoInfo.recoId);
                event.put("item_type", item.recoInfo.itemType);
                event.put("reco_tm", item.recoInfo.recoTm);
                event.put("page", "Page_Unboxing_Home");
                event.put("spm", "Unboxing.Home");
                event.putTime();
                event.putNetwork();
                event.setDeferred(true);
                event.send();
            }
            // The player is paused only while the playing row still has a bound holder. If the row
            // has scrolled out and been recycled, the events are still sent but no pause happens.
            if (videoPlayer != null && getViewHolder(playingPosition) != null) {
                videoPlayer.pause();
                getViewHolder(playingPosition).resetCover();
            }
        }
    }

    /**
     * Returns the first position in the visible range whose row is a video with its cover entirely
     * on screen, or -1 if there is none.
     */
    public final int findPlayableVideo() {
        for (int position = firstVisiblePos; position <= lastVisiblePos; position++) {
            if (position < 0 || position >= adapter.getItemCount()) continue;
            if (adapter.getItemViewType(position) == 1
                    || adapter.getItemViewType(position) == 3) {
                if (getViewHolder(position) == null) continue;
                // only a cover that is fully on screen counts
                Rect rect = new Rect();
                getViewHolder(position).cover.getLocalVisibleRect(rect);
                // getLocalVisibleRect gives the on-screen part of the cover in its own
                // coordinates. For a 600px cover, full visibility means top 0 and bottom 600,
                // while a cover clipped at the top gives a top above 0 and is skipped.
                if (rect.top == 0 && rect.bottom == getViewHolder(position).cover.getHeight()) {
                    return position;
                }
            }
        }
        return -1;
    }

    /**
     * Returns a 1-based position in the adapter's data items. It returns 0 for a null item or an
     * empty list. An item not in the list also gives 0, since indexOf returns -1.
     */
    public final int getPosition(FeedItem2 itemData) {
        if (itemData == null || adapter.getDataItems() == null
                || adapter.getDataItems().isEmpty()) return 0;
        return adapter.getDataItems().indexOf(itemData) + 1;
    }

    /**
     * Plays the best visible video, but only when it differs from the current one, the refresh
     * layout has settled in RefreshFinish, the device is connected, and mobile data is either
     * unused or allowed.
     */
    public final void autoPlayVideo() {
        int position = findPlayableVideo();
        if (position < 0 || playingPosition == position
                || refreshLayout.getState() != com.scwang.smartrefresh.layout.constant.RefreshState.RefreshFinish) return;

        if (!NetworkMonitor.hold().isConnected()) return;
        if (!VideoDetailFragment.mobileNetworkAllowed
                && NetworkMonitor.hold().isMobileConnected()) return;

        playVideo(position);
    }

    /**
     * Requests a fresh first page (append false). onRefresh uses it alongside loadTopic.
     */
    public final void loadMore(RefreshLayout refreshLayout) {
        loadVideoList(refreshLayout, false);
    }

    /**
     * True only for an in-range position whose view type is 1 or 3. This guards every list lookup
     * in the play, stop and pause paths.
     */
    public final boolean isVideoPosition(int position) {
        if (adapter.getItemList().size() == 0 || position < 0
                || position > adapter.getItemList().size() - 1) return false;
        // view types 1 and 3 carry a playable video
        int viewType = adapter.getItemViewType(position);
        return viewType == 1
                || viewType == 3;
    }

    /**
     * Called when the network comes back. If the fragment is visible, a video is current and the
     * connection is mobile without permission, the user gets the dialog the first time and a toast
     * after that.
     */
    @Override
    public void onNetworkAvailable() {
        LogUtils2.debug("onNetConnected");
        if (!isSupportVisible()) return;

        if (NetworkMonitor.hold().isMobileConnected() && !VideoDetailFragment.mobileNetworkAllowed
                && playingPosition != -1) {
            if (!VideoDetailFragment.mobileDialogShown) {
                showNetworkDialog();
            } else {
                ToastUtils.showWarnRes(mActivity, R.string.tip_connecting_mobile).show();
            }
        }
    }

    @Override
    public void onWifiOnly() {
        // Moving to Wi-Fi makes the mobile-data prompt irrelevant, so an open dialog is closed.
        LogUtils2.debug("on4GToWifi");
        if (!isSupportVisible()) return;

        if (netDialog != null && netDialog.isShowing()) {
            netDialog.dismiss();
        }
    }

    @Override
    public void onNetworkLost() {
        LogUtils2.debug("onNetUnConnected");
    }

    /**
     * With no connection at all, the current video is paused with end status "10" and any open
     * prompt is dismissed.
     */
    @Override
    public void onAllDisconnected() {
        LogUtils2.debug("onNetDisconnected");
        if (!isSupportVisible()) return;

        if (playingPosition != -1) {
            endStatus = "10";
            pauseVideo();
        }
        if (netDialog != null && netDialog.isShowing()) {
            netDialog.dismiss();
        }
    }

    /**
     * The detail page posts the updated model. If it matches the last tapped item by id, only that
     * holder's comment area is refreshed in place.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoModelChanged(PageIndex event) {
        // The bounds check guards against a stale clickedPosition after the list was replaced or
        // shortened.
        if (clickedPosition >= 0 && clickedPosition < adapter.getItemList().size()) {
            FeedAdapter.FeedItem item1 = adapter.getItemList().get(clickedPosition);
            FeedItem2 item2 = (FeedItem2) item1.data;
            FeedItem2 modified = event.getPage();
            if (item2 != null && item2.id != null && item2.id.equals(modified.id)) {
                FeedAdapter.VideoViewHolder viewHolder = (FeedAdapter.VideoViewHolder) mRecyclerView
                        .findViewHolderForLayoutPosition(clickedPosition);
                if (viewHolder != null) {
                    viewHolder.setComment(modified);
                }
            }
        }
    }

    /**
     * Keeps like state consistent with other screens. For each row whose playable id matches, the
     * like flag and count are toggled when the reported status differs from the local one.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onZanStatusChanged(TrackEvent event) {
        if ("zan".equals(event.getName())) {
            Map<String, String> params = event.getParams();
            if (params == null) return;

            String id = params.get("id");
            String type = params.get("type");
            String zanStatus = params.get("zanStatus");

            for (int i = 0; i < adapter.getItemList().size(); i++) {
                FeedAdapter.FeedItem item1 = adapter.getItemList().get(i);
                Object data = item1.data;
                if (data == null || !(data instanceof FeedItem2)) continue;
                FeedItem2 item2 = (FeedItem2) data;
                if (item2 != null && item2.getPlayableId().equals(id)) {
                    String newStatus = item2.zanStatus ? "1" : "0";
                    if (!newStatus.equals(zanStatus)) {
                        // The count changes by one toward the new state. An unliked row with 10
                        // likes receiving zanStatus "1" becomes liked with 11, while a duplicate
                        // event with the same status changes nothing.
                        item2.setZanNums(item2.zanNums + (item2.zanStatus ? -1 : 1));
                        item2.zanStatus = !item2.zanStatus;
                        // The holder type is chosen by isVideo, so the cast matches the view the
                        // adapter bound for that row. Holders that are not on screen are skipped,
                        // and they bind the new values when rebound.
                        if (item2.isVideo()) {
                            FeedAdapter.VideoViewHolder holder = (FeedAdapter.VideoViewHolder) mRecyclerView
                                    .findViewHolderForAdapterPosition(i);
                            if (holder != null) {
                                holder.setLikeState(item2.zanStatus, FormatUtils.formatCount(item2.zanNums));
                            }
                        } else {
                            FeedAdapter.GraphicViewHolder holder = (FeedAdapter.GraphicViewHolder) mRecyclerView
                                    .findViewHolderForAdapterPosition(i);
                            if (holder != null) {
                                holder.setLikeState(item2.zanStatus, FormatUtils.formatCount(item2.zanNums));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the video holder bound at an adapter position, or null when the row is not laid out
     * or is not a video row. Callers re-query it rather than keeping it, because holders are
     * recycled while scrolling.
     */
    @Nullable
    public final FeedAdapter.VideoViewHolder getViewHolder(int position) {
        RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(position);
        if (holder != null && holder instanceof FeedAdapter.VideoViewHolder) {
            return (FeedAdapter.VideoViewHolder) holder;
        }
        return null;
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        LogUtils2.debug("onSupportVisible");
        // Anything still queued on the handler is dropped whenever the page becomes visible again.
        handler.removeCallbacksAndMessages(null);
        // On mobile data without permission, nothing resumes. The video stays paused until the
        // user allows it or Wi-Fi returns.
        if (NetworkMonitor.hold().isMobileConnected()
                && !VideoDetailFragment.mobileNetworkAllowed) return;

        // A deferred start from playVideo begins the video anew with play.
        if (pendingResume && playingPosition != -1) {
            pendingResume = false;
            Object item1 = adapter.getItemList().get(playingPosition).data;
            if (item1 != null && item1 instanceof MediaSource) {
                FeedItem2 item2 = (FeedItem2) item1;
                CustomEvent beginEvent = CustomEvent.create(12002, "VideoBegin");
                beginEvent.putString("videoid", item2.getPlayableId());
                beginEvent.putInt("type", item2.type);
                Analytics.getInstance().trackEvent(beginEvent);

                // Statistics are sent only for items that carry recoInfo. videoStartTime is
                // restarted inside that branch, just before the vdload event.
                videoPlayer.play(item2);

                RecoInfo recoInfo = item2.recoInfo;
                if (recoInfo != null) {
                    if (recoInfo != null) {
                        videoStartTime = System.currentTimeMillis();
                        StatEvent event = StatEvent.get("hotfeed");
                        event.setLabel("card");
                        event.setCategory("video_play");
                        event.setAction("vdload");
                        event.put("item_id", item2.recoInfo.itemId);
                        event.put("people_id", item2.ucid);
                        event.put("reco_id", item2.recoInfo.recoId);
                        event.put("item_type", item2.recoInfo.itemType);
                        event.put("reco_tm", item2.recoInfo.recoTm);
                        event.put("video_tm", String.valueOf(item2.duration * 1000));
                        event.put("load_tm", String.valueOf(loadTime));
                        event.put("page", "Page_Unboxing_Home");
                        event.put("spm", "Unboxing.Home");
                        event.putTime();
                        event.putNetwork();
                        event.setDeferred(true);
                        event.send();
                    }
                }
            }
        } else {
            // Without a deferred start, the video paused by onSupportInvisible is resumed. Its
            // cover and play button are hidden and the volume control is shown. Nothing happens if
            // the playing row is no longer bound.
            FeedAdapter.VideoViewHolder viewHolder = getViewHolder(playingPosition);
            if (viewHolder != null) {
                Object item1 = adapter.getItemList().get(playingPosition).data;
                if (item1 != null && item1 instanceof MediaSource) {
                    FeedItem2 item2 = (FeedItem2) item1;
                    CustomEvent beginEvent = CustomEvent.create(12002, "VideoBegin");
                    beginEvent.putString("videoid", item2.getPlayableId());
                    beginEvent.putInt("type", item2.type);
                    Analytics.getInstance().trackEvent(beginEvent);
                    RecoInfo recoInfo = item2.recoInfo;
                    if (recoInfo != null) {
                        if (recoInfo != null) {
                            videoStartTime = System.currentTimeMillis();
                            StatEvent event = StatEvent.get("hotfeed");
                            event.setLabel("card");
                            event.setCategory("video_play");
                            event.setAction("vdload");
                            event.put("item_id", item2.recoInfo.itemId);
                            event.put("people_id", item2.ucid);
                            event.put("reco_id", item2.recoInfo.recoId);
                            event.put("item_type", item2.recoInfo.itemType);
                            event.put("reco_tm", item2.recoInfo.recoTm);
                            event.put("video_tm", String.valueOf(item2.duration * 1000));
                            event.put("load_tm", String.valueOf(loadTime));
                            event.put("page", "Page_Unboxing_Home");
                            event.put("spm", "Unboxing.Home");
                            event.putTime();
                            event.putNetwork();
                            event.setDeferred(true);
                            event.send();
                        }
                    }
                }
                viewHolder.cover.setVisibility(View.INVISIBLE);
                viewHolder.play.setVisibility(View.INVISIBLE);
                viewHolder.volume.setVisibility(View.VISIBLE);
                videoPlayer.resumePlay();
            }
        }
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        LogUtils2.debug("onSupportInvisible");
        // 页面不可见或者位于后台
        if (playingPosition != -1) {
            endStatus = "5";
            pauseVideo();
        }
    }

    /**
     * The reload view's back action opens the network error page.
     */
    @Override
    public void onBack() {
        Router.getRouter()
                .buildPath("/main/neterror")
                .addTo(this);
    }

    @Override
    public void onRetry() {
        refreshLayout.autoRefresh();
    }

    /**
     * Footer load-more: scrolling is halted first, then the next page is appended. The click is
     * logged with remode "1".
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        mRecyclerView.stopScroll();
        loadVideoList(refreshLayout, true);
        CustomEvent refreshEvent = CustomEvent.newEvent2101("Refresh_Click");
        refreshEvent.putString("tabid", "1");
        refreshEvent.putString("remode", "1");
        Analytics.getInstance().trackEvent(refreshEvent);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        stopVideo();
        loadTopic();
        loadMore(refreshLayout);

        CustomEvent refreshEvent = CustomEvent.newEvent2101("Refresh_Click");
        refreshEvent.putString("tabid", "1");
        refreshEvent.putString("remode", "2");
        Analytics.getInstance().trackEvent(refreshEvent);
        refreshOffset = 0;
    }

    /**
     * Newly published picture-text posts that have images are added to the feed, with their own
     * type as the view type. Other published items are ignored.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void publishSuccess(RouteOptions event) {
        FeedItem2 item = event.getPage();
        if (item != null && item.isPictext() && item.imgs != null && !item.imgs.isEmpty()) {
            adapter.addItem(new FeedAdapter.FeedItem(item, item.type));
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Switching from Wi-Fi to mobile without permission pauses the current video with end status
     * "10". The user then gets the dialog the first time and a toast afterwards.
     */
    @Override
    public void onMobileOnly() {
        LogUtils2.debug("onWifiTo4G");
        if (!isSupportVisible()) return;

        if (!VideoDetailFragment.mobileNetworkAllowed && playingPosition != -1) {
            endStatus = "10";
            pauseVideo();
            if (!VideoDetailFragment.mobileDialogShown) {
                showNetworkDialog();
            } else {
                ToastUtils.showWarnRes(mActivity, R.string.tip_connecting_mobile).show();
            }
        }
    }

    /**
     * Unregisters from EventBus and the network monitor and cancels any started requests, so no
     * late callback reaches the destroyed views. It then records end status "9" and releases the
     * player.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        NetworkMonitor.hold().removeConnectivityListener(this);
        NetworkMonitor.hold().removeAvailabilityListener(this);
        if (topicRequest != null) {
            topicRequest.cancel();
        }
        if (activityRequest != null) {
            activityRequest.cancel();
        }
        if (listRequest != null) {
            listRequest.cancel();
        }
        if (followRequest != null) {
            followRequest.cancel();
        }
        if (likeRequest != null) {
            likeRequest.cancel();
        }

        endStatus = "9";
        videoPlayer.releaseAll();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserStatusChanged(Session login) {
        pageCache = ACache.get(getActivity(), UserInfo.getUcid());
        refreshLayout.autoRefresh();
    }

    /**
     * Static accessors for the listener classes.
     */
    public static FeedAdapter getAdapter(RecommendFragment fragment) { return fragment.adapter; }

    /**
     * These eight accessors all return the same mActivity field.
     */
    public static Activity getHostActivity(RecommendFragment fragment) { return fragment.mActivity; }

    public static Activity getHostFragmentActivity(RecommendFragment fragment) { return fragment.mActivity; }

    public static Activity getAttachedActivity(RecommendFragment fragment) { return fragment.mActivity; }

    public static Activity getCurrentActivity(RecommendFragment fragment) { return fragment.mActivity; }

    public static Activity getOwnerActivity(RecommendFragment fragment) { return fragment.mActivity; }

    public static Activity getBaseActivity(RecommendFragment fragment) { return fragment.mActivity; }

    public static Activity getContextActivity(RecommendFragment fragment) { return fragment.mActivity; }

    public static Activity getParentActivity(RecommendFragment fragment) { return fragment.mActivity; }

    /**
     * Like the other static setters here, it returns the value it just assigned.
     */
    public static String setEndStatus(RecommendFragment fragment, String value) { return fragment.endStatus = value; }

    public static int getPositionOf(RecommendFragment fragment, FeedItem2 item) { return fragment.getPosition(item); }

    public static VideoPlayerManager getVideoPlayer(RecommendFragment fragment) { return fragment.videoPlayer; }

    public static int getPlayingPosition(RecommendFragment fragment) { return fragment.playingPosition; }

    public static ACache getPageCache(RecommendFragment fragment) { return fragment.pageCache; }

    public static RecyclerView getRecyclerView(RecommendFragment fragment) { return fragment.mRecyclerView; }

    /**
     * Written by the click listener before it opens a detail page, so onVideoModelChanged can
     * match the returned model.
     */
    public static int setClickedPosition(RecommendFragment fragment, int value) { return fragment.clickedPosition = value; }

    /**
     * Kept so onDestroyView cancels the follow request if it is still pending.
     */
    public static c_2 setFollowRequest(RecommendFragment fragment, c_2 call) { return fragment.followRequest = call; }

    /**
     * Kept so onDestroyView cancels the like request if it is still pending.
     */
    public static c_2 setLikeRequest(RecommendFragment fragment, c_2 call) { return fragment.likeRequest = call; }

    public static FeedAdapter.VideoViewHolder getViewHolderOf(RecommendFragment fragment, int position) { return fragment.getViewHolder(position); }

    public static int getFirstVisiblePos(RecommendFragment fragment) { return fragment.firstVisiblePos; }

    /**
     * The scroll listener updates the visible range through this setter and setLastVisiblePos, and
     * findPlayableVideo scans that range.
     */
    public static int setFirstVisiblePos(RecommendFragment fragment, int value) { return fragment.firstVisiblePos = value; }

    public static int getLastVisiblePos(RecommendFragment fragment) { return fragment.lastVisiblePos; }

    public static int setLastVisiblePos(RecommendFragment fragment, int value) { return fragment.lastVisiblePos = value; }

    public static LinearLayoutManager getLayoutManager(RecommendFragment fragment) { return fragment.mLayoutManager; }

    public static SmartRefreshLayout getRefreshLayout(RecommendFragment fragment) { return fragment.refreshLayout; }

    public static int getRefreshOffset(RecommendFragment fragment) { return fragment.refreshOffset; }

    /**
     * Paired with getRefreshOffset. onRefresh resets the field to 0.
     */
    public static int setRefreshOffset(RecommendFragment fragment, int value) { return fragment.refreshOffset = value; }

    public static boolean isVideoPositionOf(RecommendFragment fragment, int position) { return fragment.isVideoPosition(position); }

    /**
     * playVideoOf, stopVideoOf and reportExposureOf delegate unchanged to the instance methods, so
     * their preconditions and analytics behaviour are the same.
     */
    public static void playVideoOf(RecommendFragment fragment, int position) { fragment.playVideo(position); }

    public static void stopVideoOf(RecommendFragment fragment) { fragment.stopVideo(); }

    public static void reportExposureOf(RecommendFragment fragment, int position, Object data) { fragment.reportExposure(position, data); }
}
