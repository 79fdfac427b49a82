/*
 * Shows a vertically paged feed of short videos. The feed starts from one item, either passed in
 * as JSON or fetched by id, and later pages are fetched with the API descriptor from the
 * arguments. SVideoPageView and FeedAdapter call back into this fragment for playback, paging and
 * tap events; the fragment updates the matching view holder, sends Analytics events and StatEvent
 * records, and routes to other pages. The endStatus field is shared by these callbacks: the
 * navigation, back, pause and network handlers set it, and the video_end stats report it.
 * Listeners and the EventBus subscription are added in onActivityCreated and removed in onDestroy.
 */
package app.login;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cyrano.common.network.MTRequest;
import com.cyrano.openbox.R;
import com.cyrano.openbox.flutter.FlutterService;
import com.cyrano.openbox.video.SVideoPageView;
import com.cyrano.openbox.view.CommonDialog;

import app.analytics.Analytics;
import app.network.MtopRequestBuilder;
import app.network.NetworkMonitor;
import app.network.RequestBuilderWrapper;
import app.util3.LogUtils2;
import app.util3.ScreenUtils;
import app.util3.TrackerManager;
import app.fragment.SwipeBackSupportFragment;
import app.feed.model.FeedItem2;
import app.request.ApiDescriptor;
import app.request.BuswayRequests;
import app.router.Router;
import publish.CallCounter;
import publish.FormatUtils;
import app.feed.ui.FeedAdapter;
import app.feed.ui.ListEventListener;
import app.feed.ui.PageEventListener;
import app.feed.ui.ProgressEventListener;
import app.card.Card;
import app.card.VideoActionDialog;
import app.account.Session;
import app.account.UserInfo;
import app.share.ShareUrlBuilder;
import app.flutter.model.PageIndex;
import app.flutter.model.TrackEvent;
import app.comment.dialog.CommentDialog;
import app.comment.dialog.LoginRequiredEvent;
import app.net.transport.StatEvent;
import app.storage.PrefsStore;
import app.toast.ToastUtils;
import app.toast.dialog.LoadingManager;
import app.sts.StsTokenManager;
import app.sts.TokenCallback;

import h.d.c.d_2;
import h.d.c.h_2;
import h.e.c_2;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import mtopsdk.mtop.domain.MtopResponse;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

@Route(path = "/main/video")
public class VideoDetailFragment extends SwipeBackSupportFragment implements d_2, NetworkMonitor.NetworkStateListener, NetworkMonitor.AvailabilityListener, PageEventListener, ListEventListener, ProgressEventListener {

    /**
     * Static, so the user's answer to the mobile-data dialog holds for every instance of this
     * fragment for the life of the process; the positive button sets it true and the negative
     * button sets it false.
     */
    public static boolean mobileNetworkAllowed;
    /**
     * Set true when either dialog button is pressed, not when the dialog appears; once true, later
     * mobile-network events only show a warning toast instead of the dialog.
     */
    public static boolean mobileDialogShown;

    public SVideoPageView videoPageView;
    public FeedAdapter adapter;

    public View closeButton;

    /**
     * Holds the item loaded first and is then replaced by the last item of each appended page, so
     * its nextHashId serves as the paging cursor that onLoadMore sends.
     */
    public FeedItem2 currentVideo;
    public ApiDescriptor apiInfo;
    public String source;
    public String replyId;
    /**
     * Stamped in onLoadingStart and read by onLoadingEnd to compute loadDuration.
     */
    public long loadStartTime;
    /**
     * Milliseconds between the latest onLoadingStart and onLoadingEnd, reported as load_tm in the
     * vdload stats.
     */
    public long loadDuration;
    /**
     * Reset on each onLoadingEnd and on every onPlayResumed after the first; the video_end stats
     * report now minus this value as duration.
     */
    public long playStartTime;
    public boolean firstFrameShown;
    /**
     * Guards onLoadMore so that only one page request runs at a time; onFinished clears it whether
     * the request succeeded or not.
     */
    public boolean loadingMore;
    /**
     * False until the first onPlayResumed, which therefore sends no vdload stat; every later
     * resume does send one.
     */
    public boolean init;
    public String videoId;
    public String recoTimes;
    // reported as end_status in the video_end stat
    public String endStatus;

    /**
     * Shared by loadVideo and onLoadMore, so a later request overwrites the handle and
     * onDestroyView cancels only the most recent one.
     */
    public c_2 loadTask;
    public c_2 likeTask;
    public c_2 followTask;
    public CommentDialog commentPanel;
    public CommonDialog mobileDataDialog;

    /**
     * Runs when the monitor reports no connection. It acts only while this fragment is visible: it
     * records status "10", pauses playback, shows the disconnected toast, and closes a mobile-data
     * dialog that is open, because that choice no longer applies.
     */
    @Override
    public void onAllDisconnected() {
        LogUtils2.debug("onNetDisconnected");
        if (isSupportVisible()) {
            endStatus = "10";
            videoPageView.togglePause();
            ToastUtils.showErrorRes(hostActivity, R.string.toast_video_detail_disconnected).show();
            if (mobileDataDialog != null && mobileDataDialog.isShowing()) {
                mobileDataDialog.dismiss();
            }
        }
    }

    /**
     * Handles a tap on a mentioned user in the title. It sends the click event with the fields of
     * currentVideo, not of the page on screen, then opens the profile page for that ucid. Status
     * "3" is set first so that onSupportInvisible keeps it.
     */
    @Override
    public void onMentionClicked(String ucid) {
        Analytics analytics = Analytics.getInstance();
        Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101("TitleRemind_Click");
        event.putString("tpucid", ucid);
        event.putString("videoid", currentVideo.videoId);
        event.putInt("type", currentVideo.type);
        analytics.trackEvent(event);
        endStatus = "3";
        Router.RouteBuilder builder = Router.getRouter().buildPath("/flutter/profile");
        builder.withString("", ucid);
        builder.addTo(this);
    }

    /**
     * Toggles the summary of the page that was tapped; the position may have no bound holder, in
     * which case nothing happens.
     */
    @Override
    public void onSingleTapped(int position) {
        FeedAdapter.FeedViewHolder holder = videoPageView.findViewHolder(position);
        if (holder != null) {
            holder.toggleSummary();
        }
    }

    /**
     * Runs when a video plays to its end. It clears the playing state on the holder and, for items
     * that carry recoInfo, sends a deferred video_end stat. The video_tm field is item.duration
     * times 1000 (15 gives "15000"), and duration is the time since playStartTime.
     */
    @Override
    public void onPlayEnded(int position) {
        FeedAdapter.FeedViewHolder holder = videoPageView.findViewHolder(position);
        if (holder != null) {
            holder.setPlaying(false);
        }
        FeedItem2 item = adapter.getItem(position);
        if (item != null && item.recoInfo != null) {
            StatEvent statEvent = StatEvent.get("videopage");
            statEvent.setLabel("video");
            statEvent.setCategory("video_end");
            statEvent.setAction("");
            statEvent.put("item_id", item.recoInfo.itemId);
            statEvent.put("end_status", endStatus);
            statEvent.put("video_tm", String.valueOf(item.duration * 1000));
            statEvent.put("duration", String.valueOf(System.currentTimeMillis() - playStartTime));
            statEvent.put("reco_id", item.recoInfo.recoId);
            statEvent.put("item_type", item.recoInfo.itemType);
            statEvent.put("reco_tm", item.recoInfo.recoTm);
            statEvent.put("page", "Page_Unboxing_VideoDetail");
            statEvent.put("", "Unboxing.VideoDetail");
            statEvent.putTime();
            statEvent.putNetwork();
            statEvent.setDeferred(true);
            statEvent.send();
        }
    }

    /**
     * Sends the mark click event for any item with poiInfo. Only a POI for which isPoiType1
     * returns true opens the mark page; items with no poiInfo, or with another POI type, show the
     * not-found warning toast instead.
     */
    @Override
    public void onPoiClicked(int position) {
        boolean shouldStay = false;
        FeedItem2 item = adapter.getItem(position);
        if (item != null && item.poiInfo != null) {
            Analytics analytics = Analytics.getInstance();
            Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101("MarkRecommend_Click");
            event.putString("opid", item.poiInfo.pointId);
            event.putString("markid", item.poiInfo.pointId);
            analytics.trackEvent(event);
            if (item.poiInfo.isPoiType1()) {
                shouldStay = true;
            }
        }
        // The branch needs shouldStay, which can only be true when item and poiInfo are non-null,
        // so dereferencing them here cannot reach a null.
        if (shouldStay) {
            endStatus = "3";
            Router.RouteBuilder builder = Router.getRouter().buildPath("/flutter/mark");
            builder.withString("", item.poiInfo.pointId);
            builder.addTo(this);
        } else {
            ToastUtils.showWarn(hostActivity, hostActivity.getString(R.string.tip_toast_no_found)).show();
        }
    }

    /**
     * Sets status "2" before calling togglePause, so a video_end stat fired by the pause reports
     * the manual pause. The click event is sent only when the adapter has an item at that
     * position.
     */
    @Override
    public void onPauseRequested(int position) {
        endStatus = "2";
        videoPageView.togglePause();
        FeedItem2 item = adapter.getItem(position);
        if (item != null) {
            Analytics analytics = Analytics.getInstance();
            Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101("VideoPause_Click");
            event.putString("videoid", item.getPlayableId());
            event.putInt("type", item.type);
            analytics.trackEvent(event);
        }
    }

    /**
     * Every time the page becomes visible again it sends the page view with the current videoId,
     * resumes the pager's players and turns on the translucent status bar; onSupportInvisible
     * undoes the last two.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        LogUtils2.debug("onSupportVisible");
        Analytics analytics = Analytics.getInstance();
        Analytics.PageEvent event = Analytics.PageEvent.create(this, "Page_Unboxing_VideoDetail");
        event.putSpm("unboxing", "videodetail");
        event.putString("videoid", videoId);
        analytics.trackPage(event);
        videoPageView.onResume();
        ScreenUtils.applyTranslucentStatusBar(hostActivity, true);
    }

    /**
     * Records only the first call after each onPlaybackHalted, which resets the flag; repeated
     * first-frame callbacks for the same video return early.
     */
    @Override
    public void onFirstFrameShown(int position) {
        LogUtils2.debug("onFirstFrameShowed:" + position);
        if (firstFrameShown) {
            return;
        }
        firstFrameShown = true;
    }

    @Override
    public void onPlayStarted(int position) {
        FeedAdapter.FeedViewHolder holder = videoPageView.findViewHolder(position);
        if (holder != null) {
            holder.setPlaying(true);
        }
    }

    /**
     * When the connection switches to Wi-Fi-only while the page is visible, the mobile-data
     * question is moot, so any open dialog is closed and playback resumes.
     */
    @Override
    public void onWifiOnly() {
        LogUtils2.debug("");
        if (isSupportVisible()) {
            if (mobileDataDialog != null && mobileDataDialog.isShowing()) {
                mobileDataDialog.dismiss();
            }
            videoPageView.toggleResume();
        }
    }

    /**
     * An open comment panel consumes the back press first. Otherwise status "8" is recorded when
     * the feed was opened with the getRecommendListByTag API and "4" in every other case,
     * including a null apiInfo, before normal back handling runs.
     */
    @Override
    public boolean onBackPressedSupport() {
        if (commentPanel.isShowing()) {
            commentPanel.dismiss();
            return true;
        }
        if (apiInfo != null && "mtop.busway.video.video.getRecommendListByTag".equals(apiInfo.getApi())) {
            endStatus = "8";
        } else {
            endStatus = "4";
        }
        return super.onBackPressedSupport();
    }

    /**
     * Fetches a single video by id and makes it the first page. A loading overlay is shown before
     * the request and dismissed at the start of the callback, on success and on failure alike.
     */
    public final void loadVideo(String id) {
        final LoadingManager loading = LoadingManager.newInstance(hostActivity);
        loading.loadImage(R.drawable.loading_tv_static);
        loading.show();

        MtopRequestBuilder requestBuilder = MtopRequestBuilder.getInstance();
        RequestBuilderWrapper builderWrapper = requestBuilder.build(BuswayRequests.getVideoInfo(id));
        builderWrapper.addListener((d_2) (event, obj) -> {
            loading.dismiss();
            MtopResponse response = event.Kga();
            // A null response or a response without data shows an error toast and adds nothing,
            // which leaves the pager empty.
            if (response == null || response.getDataJsonObject() == null) {
                ToastUtils.showError(hostActivity, "").show();
                return;
            }
            LogUtils2.debug("requestTask:" + response.getDataJsonObject());

            // These steps repeat the model path in onActivityCreated: the item becomes
            // currentVideo, is added to the pager, the comment panel opens when a source argument
            // was given, and an exposure stat with pos "1" marks it as the first position.
            currentVideo = new FeedItem2(response.getDataJsonObject());
            videoId = currentVideo.videoId;
            videoPageView.addItem(currentVideo);
            if (!TextUtils.isEmpty(source)) {
                commentPanel.show(0, currentVideo, false, source, replyId);
            }

            if (currentVideo.recoInfo != null) {
                StatEvent statEvent = StatEvent.get("videopage");
                statEvent.setLabel("video");
                statEvent.setCategory("expo");
                statEvent.setAction("expo");
                statEvent.put("item_id", currentVideo.recoInfo.itemId);
                statEvent.put("reco_id", currentVideo.recoInfo.recoId);
                statEvent.put("item_type", currentVideo.recoInfo.itemType);
                statEvent.put("reco_tm", currentVideo.recoInfo.recoTm);
                statEvent.put("pos", "1");
                statEvent.put("page", "Page_Unboxing_VideoDetail");
                statEvent.put("", "Unboxing.VideoDetail");
                statEvent.putTime();
                statEvent.putNetwork();
                statEvent.setDeferred(true);
                statEvent.send();
            }
        });
        // Keeping the task lets onDestroyView cancel the request if the view goes away before the
        // response arrives.
        loadTask = builderWrapper.request();
    }

    /**
     * Inflates the page layout and hands it to CommentDialog.create. The root view is then taken
     * back from the panel, so the close button and pager are looked up inside the panel's view.
     * The result is wrapped for swipe-back.
     */
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtils2.debug("onCreateView");
        commentPanel = CommentDialog.create(inflater.inflate(R.layout.fragment_live_play, container, false));
        View layout = commentPanel.getView();
        closeButton = layout.findViewById(R.id.btn_close);
        videoPageView = (SVideoPageView) layout.findViewById(R.id.video_page);
        commentPanel.setListener(new TitleRemindListener(this));

        return wrapSwipeLayout(layout);
    }

    /**
     * Wires the adapter and pager to this fragment before any item is added; addItem and loadVideo
     * below depend on that. The pager is set to three players and pull-to-refresh is turned off,
     * so paging happens only through onLoadMore.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils2.debug("onActivityCreated");
        adapter = new FeedAdapter(getContext());
        adapter.setListener(this);
        adapter.setVideoActionListener(this);
        videoPageView.setAdapter(adapter);
        videoPageView.setPlayerCount(3);
        videoPageView.setPullRefresh(false);
        videoPageView.setVideoActionListener(this);
        videoPageView.setVideoStateListener(this);

        // The close button applies the same status choice as onBackPressedSupport, "8" for the tag
        // API and "4" otherwise, then presses back through the router. The close event is read
        // from the current page afterwards, because the adapter still holds its items at that
        // point.
        closeButton.setOnClickListener(v -> {
            if (apiInfo != null && "mtop.busway.video.video.getRecommendListByTag".equals(apiInfo.getApi())) {
                endStatus = "8";
            } else {
                endStatus = "4";
            }
            Router.getRouter().pressBack(hostActivity);
            int position = videoPageView.getCurrentPosition();
            FeedItem2 item = adapter.getItem(position);
            if (item != null) {
                Analytics analytics = Analytics.getInstance();
                Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101("Close_Click");
                event.putString("videoid", item.getPlayableId());
                event.putInt("type", item.type);
                analytics.trackEvent(event);
            }
        });

        Bundle args = getArguments();

        // Several values are read with the same key, so they all receive the same argument;
        // missing keys give empty strings, not null.
        videoId = args.getString("", "");
        source = args.getString("", "");
        replyId = args.getString("", "");
        recoTimes = args.getString("reco", "");
        // Parsing failures of the API descriptor are logged and leave apiInfo null, and a null
        // apiInfo makes onLoadMore do nothing.
        String api = args.getString("apiinfo");
        if (!TextUtils.isEmpty(api)) {
            try {
                apiInfo = new ApiDescriptor(new JSONObject(api));
            } catch (Exception e) {
                LogUtils2.error(e, "Parse ApiInfo failed");
            }
        }
        // An empty id means the caller passed the item itself as JSON under model and no request
        // is needed; otherwise the item is fetched in loadVideo. If both are missing, the pager
        // stays empty.
        if (TextUtils.isEmpty(videoId)) {
            String model = args.getString("model");
            if (model != null) {
                try {
                    currentVideo = new FeedItem2(new JSONObject(model));

                    videoId = currentVideo.videoId;
                    videoPageView.addItem(currentVideo);
                    if (!TextUtils.isEmpty(source)) {
                        commentPanel.show(0, currentVideo, false, source, replyId);
                    }

                    if (currentVideo.recoInfo != null) {
                        StatEvent statEvent = StatEvent.get("videopage");
                        statEvent.setLabel("video");
                        statEvent.setCategory("expo");
                        statEvent.setAction("expo");
                        statEvent.put("item_id", currentVideo.recoInfo.itemId);
                        statEvent.put("reco_id", currentVideo.recoInfo.recoId);
                        statEvent.put("item_type", currentVideo.recoInfo.itemType);
                        statEvent.put("reco_tm", currentVideo.recoInfo.recoTm);
                        statEvent.put("pos", "1");
                        statEvent.put("page", "Page_Unboxing_VideoDetail");
                        statEvent.put("", "Unboxing.VideoDetail");
                        statEvent.putTime();
                        statEvent.putNetwork();
                        statEvent.setDeferred(true);
                        statEvent.send();
                    }
                } catch (Exception e) {
                    LogUtils2.error(e, "Parse SVideoModel failed");
                }
            }
        } else {
            loadVideo(videoId);
        }
        // Clearing the arguments after reading them means a later onActivityCreated on this same
        // instance finds no id, model or API descriptor.
        args.clear();

        NetworkMonitor.hold().addConnectivityListener(this);
        NetworkMonitor.hold().addAvailabilityListener(this);
        // The guard avoids registering twice; EventBus throws when the same subscriber is
        // registered a second time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The mobile-data check also runs at startup. If no choice has been made yet, the dialog
        // appears; if the user has already answered no, a warning toast appears instead. Playback
        // is not paused here.
        if (NetworkMonitor.hold().isMobileConnected() && !mobileNetworkAllowed) {
            if (!mobileDialogShown) {
                showMobileDataDialog();
            } else {
                ToastUtils.showWarnRes(hostActivity, R.string.toast_mobile_detail_changed).show();
            }
        }
    }

    /**
     * Any status other than "3", "4" or "8" becomes "5". Leaving the page through a route or
     * through back therefore keeps its own status, while other reasons for hiding report "5". The
     * players are paused and the status bar is restored.
     */
    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        LogUtils2.debug("onSupportInvisible");
        if (!"3".equals(endStatus) && !"4".equals(endStatus)
                && !"8".equals(endStatus)) {
            endStatus = "5";
        }
        videoPageView.onPause();
        Analytics.getInstance().trackPageDisappear(this);
        ScreenUtils.applyTranslucentStatusBar(hostActivity, false);
    }

    /**
     * Cancels in-flight requests when the view is destroyed, so their callbacks don't touch
     * holders or views that are gone; the network and EventBus listeners stay registered until
     * onDestroy.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loadTask != null) {
            loadTask.cancel();
        }
        if (followTask != null) {
            followTask.cancel();
        }
        if (likeTask != null) {
            likeTask.cancel();
        }
    }

    /**
     * Removes the listeners added in onActivityCreated; EventBus.unregister is safe here because
     * onActivityCreated always registers this fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils2.debug("onDestroy");
        NetworkMonitor.hold().removeConnectivityListener(this);
        NetworkMonitor.hold().removeAvailabilityListener(this);
        EventBus.getDefault().unregister(this);
        TrackerManager.track(this);
    }

    /**
     * Forwards playback progress to the holder and runs the follow-guide logic. appear_time is the
     * second at which the guide appears, appear_num caps how often it appears for one item, and
     * day_appear_num is a stored counter that each display decrements.
     */
    @Override
    public void onProgressUpdated(int position, long currentPos, long duration) {
        FeedAdapter.FeedViewHolder holder = videoPageView.findViewHolder(position);
        if (holder != null) {
            holder.updateProgress(currentPos, duration);
            int appearTime = PrefsStore.getInstance().getInt("appear_time", 0);
            int followAppearNum = PrefsStore.getInstance().getInt("appear_num", 0);
            int dayAppearNum = PrefsStore.getInstance().getInt("day_appear_num", 0);

            FeedItem2 video = adapter.getItem(position);
            int followCurrAppearNum = video.followAppearNum;
            // show the follow guide once playback reaches the configured second
            if ((video.ucid == null || !video.ucid.equals(UserInfo.getUcid())) && !video.isFollow
                    && dayAppearNum != 0 && followCurrAppearNum < followAppearNum) {
                // currentPos is in milliseconds and integer division keeps whole seconds: with
                // appearTime 5, any position from 5000 to 5999 matches. A negative day counter
                // passes the outer check but fails here.
                if (currentPos / 1000 == appearTime && dayAppearNum > 0) {
                    Analytics analytics = Analytics.getInstance();
                    Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2201("FollowGuide_Display");
                    event.putString("videoid", video.videoId);
                    event.putString("tpucid", video.ucid);
                    event.putInt("type", video.type);
                    analytics.trackEvent(event);

                    // After showing the guide, the per-item count goes up and the stored day
                    // counter goes down. For example, with day_appear_num 3 and a count of 0, the
                    // stored counter becomes 2 and the item's count becomes 1. The guide hides
                    // after five seconds.
                    holder.showProgress();
                    followCurrAppearNum = followCurrAppearNum + 1;
                    dayAppearNum = dayAppearNum - 1;
                    ((FeedItem2) adapter.getItem(position)).followAppearNum = followCurrAppearNum;
                    PrefsStore.getInstance().setInt("day_appear_num", dayAppearNum);

                    holder.itemView.postDelayed(() -> {
                        if (holder != null) {
                            holder.hideProgress();
                        }
                    }, 5000L);
                }
            }
        }
    }

    /**
     * Receives the onLoadMore response, since onLoadMore registers this fragment as the request
     * listener. loadingMore is cleared first, so a failed page doesn't block the next attempt.
     * Each element of list becomes a FeedItem2 and the page is appended through loadData.
     */
    @Override
    public void onFinished(h_2 event, Object obj) {
        loadingMore = false;
        MtopResponse response = event.Kga();
        if (response.isApiSuccess() && response.getDataJsonObject() != null) {
            List<FeedItem2> list = new ArrayList<>();
            JSONArray array = response.getDataJsonObject().optJSONArray("list");
            int N = array.length();
            for (int i = 0; i < N; i++) {
                list.add(new FeedItem2(array.optJSONObject(i)));
            }
            // An empty page leaves currentVideo unchanged, so the next request sends the same
            // next_hash_id again.
            if (!list.isEmpty()) {
                currentVideo = list.get(list.size() - 1);
            }
            videoPageView.loadData(list);
        }
    }

    @Override
    public void onRefresh() {
        LogUtils2.debug("onRefresh");
    }

    /**
     * Delivered on the main thread by EventBus. The comment count is refreshed only when the
     * posted item has the same id as the item on the current page; changes for other pages are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoModelChanged(PageIndex pageIndex) {
        int position = videoPageView.getCurrentPosition();
        FeedItem2 oldVideo = adapter.getItem(position);
        FeedItem2 newVideo = pageIndex.getPage();
        if (oldVideo != null && newVideo != null && oldVideo.id != null && oldVideo.id.equals(newVideo.id)) {
            FeedAdapter.FeedViewHolder holder = videoPageView.findViewHolder(position);
            if (holder != null) {
                holder.updateCommentCount(newVideo);
            }
        }
    }

    /**
     * Uses the direction of the move to send PullUp_Click (forward) or PullDown_Click (backward).
     * For any real move it also sends Video_Display and an exposure stat. pos is 1-based, so
     * moving from index 0 to 1 reports "2", which matches the "1" sent for the first item.
     */
    @Override
    public void onPageMoved(int oldPos, int newPos) {
        FeedItem2 curItem = adapter.getItem(oldPos);
        FeedItem2 newItem = adapter.getItem(newPos);
        if (curItem != null && newItem != null) {
            if (newPos > oldPos) {
                Analytics analytics = Analytics.getInstance();
                Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101("PullUp_Click");
                event.putString("videoid", curItem.getPlayableId());
                event.putInt("type", curItem.type);
                event.putString("tovideoid", newItem.getPlayableId());
                analytics.trackEvent(event);
            } else if (newPos < oldPos) {
                Analytics analytics = Analytics.getInstance();
                Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101("PullDown_Click");
                event.putString("videoid", curItem.getPlayableId());
                event.putInt("type", curItem.type);
                event.putString("tovideoid", newItem.getPlayableId());
                analytics.trackEvent(event);
            }
            if (newPos != oldPos) {
                Analytics analytics = Analytics.getInstance();
                Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2201("Video_Display");
                event.putString("videoid", newItem.getPlayableId());
                event.putInt("type", newItem.type);
                analytics.trackEvent(event);

                if (newItem.recoInfo != null) {
                    StatEvent statEvent = StatEvent.get("videopage");
                    statEvent.setLabel("video");
                    statEvent.setCategory("expo");
                    statEvent.setAction("expo");
                    statEvent.put("item_id", newItem.recoInfo.itemId);
                    statEvent.put("reco_id", newItem.recoInfo.recoId);
                    statEvent.put("item_type", newItem.recoInfo.itemType);
                    statEvent.put("reco_tm", newItem.recoInfo.recoTm);
                    statEvent.put("pos", String.valueOf(newPos + 1));
                    statEvent.put("page", "Page_Unboxing_VideoDetail");
                    statEvent.put("", "Unboxing.VideoDetail");
                    statEvent.putTime();
                    statEvent.putNetwork();
                    statEvent.setDeferred(true);
                    statEvent.send();
                }
            }
        }
    }

    @Override
    public void onSeekTo(int position) {
        videoPageView.seekTo(position);
    }

    /**
     * Without a session it posts LoginRequiredEvent and stops. guidestatus is "1" when the follow
     * guide has appeared on this item at least once and "2" otherwise.
     */
    @Override
    public void onFollowClicked(int position) {
        if (!Session.isLoggedIn()) {
            EventBus.getDefault().post(new LoginRequiredEvent());
            return;
        }
        FeedItem2 item = adapter.getItem(position);
        if (item != null) {
            Analytics analytics = Analytics.getInstance();
            Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101("Follow_Click");
            event.putString("videoid", item.getPlayableId());
            event.putInt("type", item.type);
            event.putString("tpucid", item.ucid);
            event.putString("guidestatus", item.followAppearNum > 0 ? "1" : "2");
            analytics.trackEvent(event);

            FeedAdapter.FeedViewHolder holder = videoPageView.findViewHolder(position);
            if (holder != null) {
                // The follow state is flipped and shown before the request is sent. If the server
                // rejects it, the callback flips the item and holder back, so the UI again matches
                // the state before the tap.
                item.isFollow = !item.isFollow;
                holder.setFollowed(item.isFollow);
                MtopRequestBuilder requestBuilder = MtopRequestBuilder.getInstance();
                RequestBuilderWrapper builderWrapper = requestBuilder.build(BuswayRequests.followUser(item.ucid, item.isFollow));
                builderWrapper.addListener((d_2) (apiEvent, obj) -> {
                    MtopResponse response = apiEvent.Kga();
                    if (!response.isApiSuccess()) {
                        if ("".equals(response.getRetCode())) {
                            ToastUtils.showError(hostActivity, response.getRetMsg()).show();
                        } else {
                            ToastUtils.showError(hostActivity, "").show();
                        }
                        item.isFollow = !item.isFollow;
                        holder.setFollowed(item.isFollow);
                    } else {
                        ToastUtils.showSuccess(hostActivity, "").show();
                    }
                });
                followTask = builderWrapper.request();
            }
        }
    }

    /**
     * Does nothing while a page is loading or when no API descriptor was passed. Otherwise it
     * rebuilds the request from the descriptor's api, version, params and headers, and adds the
     * cursor taken from currentVideo.
     */
    @Override
    public void onLoadMore() {
        LogUtils2.debug("onLoadMore");
        if (!loadingMore && apiInfo != null) {
            loadingMore = true;
            MTRequest req = MTRequest.create(apiInfo.getApi()).setApiVersion(apiInfo.getApiVersion());
            if (apiInfo.getParams() != null) {
                req.addBody(apiInfo.getParams());
            }
            if (apiInfo.getHeads() != null) {
                req.addHead(apiInfo.getHeads());
            }
            if (currentVideo != null) {
                req.addBody("next_hash_id", currentVideo.nextHashId);
            }
            // reco_times is added only when the reco argument was non-empty; its value comes from
            // CallCounter.incrementCount(recoTimes), so each page request moves that count on.
            if (!TextUtils.isEmpty(recoTimes)) {
                req.addBody("reco_times", CallCounter.incrementCount(recoTimes));
            }

            MtopRequestBuilder requestBuilder = MtopRequestBuilder.getInstance();
            RequestBuilderWrapper builderWrapper = requestBuilder.build(req);
            builderWrapper.addListener(this);
            loadTask = builderWrapper.request();
        }
    }

    /**
     * When the network comes back while the page is visible, an undecided mobile connection shows
     * the dialog, a mobile connection that was declined shows a toast, and any allowed connection
     * resumes playback.
     */
    @Override
    public void onNetworkAvailable() {
        if (isSupportVisible()) {
            if (NetworkMonitor.hold().isMobileConnected() && !mobileNetworkAllowed) {
                if (!mobileDialogShown) {
                    showMobileDataDialog();
                } else {
                    ToastUtils.showWarnRes(hostActivity, R.string.toast_mobile_detail_changed).show();
                }
            } else {
                videoPageView.toggleResume();
            }
        }
    }

    /**
     * Runs when playback of a page stops. It shows the summary, clears the playing state, and
     * sends the same video_end stat as onPlayEnded with the current endStatus, so the handler that
     * ran before the stop decides what is reported.
     */
    @Override
    public void onPlayStopped(int position) {
        LogUtils2.debug("onStopPlayVideo:" + position);
        FeedAdapter.FeedViewHolder holder = videoPageView.findViewHolder(position);
        if (holder != null) {
            holder.showSummary();
            holder.setPlaying(false);
        }
        FeedItem2 item = adapter.getItem(position);
        if (item != null && item.recoInfo != null) {
            StatEvent statEvent = StatEvent.get("videopage");
            statEvent.setLabel("video");
            statEvent.setCategory("video_end");
            statEvent.setAction("");
            statEvent.put("item_id", item.recoInfo.itemId);
            statEvent.put("end_status", endStatus);
            statEvent.put("video_tm", String.valueOf(item.duration * 1000));
            statEvent.put("duration", String.valueOf(System.currentTimeMillis() - playStartTime));
            statEvent.put("reco_id", item.recoInfo.recoId);
            statEvent.put("item_type", item.recoInfo.itemType);
            statEvent.put("reco_tm", item.recoInfo.recoTm);
            statEvent.put("page", "Page_Unboxing_VideoDetail");
            statEvent.put("", "Unboxing.VideoDetail");
            statEvent.putTime();
            statEvent.putNetwork();
            statEvent.setDeferred(true);
            statEvent.send();
        }
    }

    /**
     * Opens the comment panel for the tapped item; a null item sends nothing and opens nothing.
     */
    @Override
    public void onCommentClicked(int position) {
        FeedItem2 item = adapter.getItem(position);
        if (item != null) {
            Analytics analytics = Analytics.getInstance();
            Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101("Comment_Click");
            event.putString("videoid", item.getPlayableId());
            event.putInt("type", item.type);
            analytics.trackEvent(event);
            commentPanel.show(position, item, false);
        }
    }

    /**
     * Sets status "3" and opens the author's profile, then sends the click event; the order
     * doesn't matter, because addTo only queues the route.
     */
    @Override
    public void onAuthorClicked(int position) {
        FeedItem2 item = adapter.getItem(position);
        if (item != null) {
            endStatus = "3";
            Router.RouteBuilder builder = Router.getRouter().buildPath("/flutter/profile");
            builder.withString("", item.ucid);
            builder.addTo(this);

            Analytics analytics = Analytics.getInstance();
            Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101("UserInfor_Click");
            event.putString("videoid", item.getPlayableId());
            event.putInt("type", item.type);
            event.putString("tpucid", item.ucid);
            analytics.trackEvent(event);
        }
    }

    /**
     * Opens the material contents page with the id and the type as a string; this handler sends no
     * analytics event.
     */
    @Override
    public void onMaterialClicked(int materialType, String materialId) {
        endStatus = "3";
        Router.RouteBuilder builder = Router.getRouter().buildPath("/flutter/markmaterialcontents");
        builder.withString("", materialId);
        builder.withString("type", String.valueOf(materialType));
        builder.addTo(this);
    }

    /**
     * Starts the load timer and turns on the holder's loading indicator; onLoadingEnd turns it
     * off.
     */
    @Override
    public void onLoadingStart(int position) {
        loadStartTime = System.currentTimeMillis();
        FeedAdapter.FeedViewHolder holder = videoPageView.findViewHolder(position);
        if (holder != null) {
            holder.setLoading(true);
        }
    }

    /**
     * Runs when the pager settles on a page. On the last page, other than the only one, a missing
     * nextHashId shows an end-of-list toast. Playback starts only when connected and either not on
     * mobile data or allowed to use it; in that case status "7" is set and a vdload stat is sent.
     */
    @Override
    public void onPlaybackHalted(int position) {
        LogUtils2.debug("onVideoSelected:" + position);
        if (adapter.getItemCount() == position + 1 && position != 0 && currentVideo != null) {
            if (TextUtils.isEmpty(currentVideo.nextHashId)) {
                ToastUtils.showError(hostActivity, "").show();
            }
        }
        firstFrameShown = false;
        if (NetworkMonitor.hold().isConnected() && (!NetworkMonitor.hold().isMobileConnected() || mobileNetworkAllowed)) {
            endStatus = "7";
            onPlayRequested(position);
            FeedItem2 item = adapter.getItem(position);
            if (item != null && item.recoInfo != null) {
                StatEvent statEvent = StatEvent.get("videopage");
                statEvent.setLabel("video");
                statEvent.setCategory("video_play");
                statEvent.setAction("vdload");
                statEvent.put("item_id", item.recoInfo.itemId);
                statEvent.put("result", "1");
                statEvent.put("reco_id", item.recoInfo.recoId);
                statEvent.put("item_type", item.recoInfo.itemType);
                statEvent.put("reco_tm", item.recoInfo.recoTm);
                statEvent.put("video_tm", String.valueOf(item.duration * 1000));
                statEvent.put("load_tm", String.valueOf(loadDuration));
                statEvent.put("page", "Page_Unboxing_VideoDetail");
                statEvent.put("", "Unboxing.VideoDetail");
                statEvent.putTime();
                statEvent.putNetwork();
                statEvent.setDeferred(true);
                statEvent.send();
            }
        }
    }

    @Override
    public void onPlayRequested(int position) {
        if (NetworkMonitor.hold().isConnected()) {
            videoPageView.toggleResume();
        } else {
            ToastUtils.showErrorRes(hostActivity, R.string.toast_video_detail_disconnected).show();
        }
    }

    @Override
    public void onNetworkLost() {
    }

    /**
     * A topicId of 0 is ignored, so neither the event nor the route is triggered for items without
     * a topic.
     */
    @Override
    public void onTopicClicked(int position, int topicId) {
        FeedItem2 item = adapter.getItem(position);
        if (item != null && topicId != 0) {
            Analytics analytics = Analytics.getInstance();
            Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101("Topic_Click");
            event.putString("videoid", item.getPlayableId());
            event.putInt("type", item.type);
            event.putInt("topicid", topicId);
            analytics.trackEvent(event);

            endStatus = "3";
            Router.RouteBuilder builder = Router.getRouter().buildPath("/flutter/topic");
            builder.withInt("", topicId);
            builder.addTo(this);
        }
    }

    /**
     * Builds the share card with an action mode that is a bitmask. Mode starts at 6 and becomes 7
     * for a public video or for the user's own private video; 8 is added for any video and 0x10
     * for a co-screen video with an id. A public co-screen video gives 7|8|0x10 = 31, another
     * user's private video gives 6|8 = 14, and a non-video stays at 6.
     */
    @Override
    public void onShareClicked(int position) {
        FeedItem2 model = adapter.getItem(position);
        if (model == null) {
            return;
        }
        int mode = 6;
        if (model.isVideo()) {
            if (!model.isPublic && model.ucid != null && model.ucid.equals(UserInfo.getUcid())) {
                mode = 7;
            } else if (model.isPublic) {
                mode = 7;
            }
        }
        if (model.isVideo()) {
            mode |= 8;
        }
        if (model.isVideo() && model.coScreenInfo != null && !TextUtils.isEmpty(model.coScreenInfo.videoId)) {
            mode |= 0x10;
        }
        Card card = new Card();
        // Appending an empty string turns a null nickname into the text "null" instead of passing
        // null.
        card.setTitle(model.nickname + "");
        card.setDesc(model.title);
        card.setThumb(model.getCoverUrl());
        card.setUrl(ShareUrlBuilder.buildVideoShareUrl(model.type, model.getPlayableId()));
        Card.CardAction action = new Card.CardAction(mode);
        action.setId(model.getPlayableId());
        action.setSource(model.type);
        action.setUcId(model.ucid);
        action.setNickname(model.nickname);
        action.setCoScreenInfo(model.coScreenInfo);
        action.setRecoInfo(model.recoInfo);
        card.setAction(action);
        VideoActionDialog dialog = new VideoActionDialog(hostActivity, card);
        dialog.show();

        Analytics analytics = Analytics.getInstance();
        Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101("Share_Click");
        event.putString("videoid", model.getPlayableId());
        event.putInt("type", model.type);
        analytics.trackEvent(event);
    }

    /**
     * Marks the holder as playing. From the second call on, it also restarts playStartTime and
     * sends a vdload stat with the latest loadDuration; the first call only sets init.
     */
    @Override
    public void onPlayResumed(int position) {
        FeedAdapter.FeedViewHolder holder = videoPageView.findViewHolder(position);
        if (holder != null) {
            holder.setPlaying(true);
        }

        FeedItem2 item = adapter.getItem(position);
        if (item != null && item.recoInfo != null && init) {
            playStartTime = System.currentTimeMillis();
            StatEvent statEvent = StatEvent.get("videopage");
            statEvent.setLabel("video");
            statEvent.setCategory("video_play");
            statEvent.setAction("vdload");
            statEvent.put("item_id", item.recoInfo.itemId);
            statEvent.put("result", "1");
            statEvent.put("reco_id", item.recoInfo.recoId);
            statEvent.put("item_type", item.recoInfo.itemType);
            statEvent.put("reco_tm", item.recoInfo.recoTm);
            statEvent.put("video_tm", String.valueOf(item.duration * 1000));
            statEvent.put("load_tm", String.valueOf(loadDuration));
            statEvent.put("page", "Page_Unboxing_VideoDetail");
            statEvent.put("", "Unboxing.VideoDetail");
            statEvent.putTime();
            statEvent.putNetwork();
            statEvent.setDeferred(true);
            statEvent.send();
        }
        init = true;
    }

    /**
     * Asks for a fresh STS token when the player reports expiry; no callback is passed, so nothing
     * here waits for the result.
     */
    @Override
    public void onTimeExpired(int pos) {
        StsTokenManager.getInstance().requestToken((TokenCallback) null);
    }

    /**
     * When the connection becomes mobile-only while the page is visible, a choice already made (or
     * a dialog already answered) gets only a toast. Otherwise status "10" is set, playback pauses
     * and the dialog asks the user.
     */
    @Override
    public void onMobileOnly() {
        LogUtils2.debug("");
        if (isSupportVisible()) {
            if (mobileNetworkAllowed || mobileDialogShown) {
                ToastUtils.showWarnRes(hostActivity, R.string.toast_mobile_detail_changed).show();
            } else {
                endStatus = "10";
                videoPageView.togglePause();
                showMobileDataDialog();
            }
        }
    }

    /**
     * Acts only on items whose banner has a non-empty redirectUrl. The URL is parsed and routed as
     * a URI, so any scheme the router supports can be opened.
     */
    @Override
    public void onBannerClicked(FeedItem2 item) {
        if (item != null && item.banner != null && !TextUtils.isEmpty(item.banner.redirectUrl)) {
            Analytics analytics = Analytics.getInstance();
            Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101("VideoBanner_click");
            event.putString("videoid", item.getPlayableId());
            event.putInt("type", item.type);
            event.putString("bannerid", item.banner.id);
            analytics.trackEvent(event);

            endStatus = "3";
            Router.getRouter().buildUri(Uri.parse(item.banner.redirectUrl)).addTo(this);
        }
    }

    /**
     * Opens the in-app web page with the tapped URL and sets status "3"; it sends no analytics
     * event.
     */
    @Override
    public void onTitleLinkClicked(String url) {
        endStatus = "3";
        Router.RouteBuilder builder = Router.getRouter().buildPath("/main/web");
        builder.withString("url", url);
        builder.addTo(this);
    }

    /**
     * Requires a non-empty oriVideoId. It sends the coproduction click event and opens the
     * aggregation page for the original video.
     */
    @Override
    public void onCollabClicked(FeedItem2 item) {
        if (item != null && item.coScreenInfo != null && !TextUtils.isEmpty(item.coScreenInfo.oriVideoId)) {
            Analytics analytics = Analytics.getInstance();
            Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101("CoproductionTag_Click");
            event.putString("videoid", item.getPlayableId());
            event.putInt("type", item.type);
            event.putString("coproductionid", item.coScreenInfo.oriVideoId);
            analytics.trackEvent(event);

            endStatus = "3";
            Router.RouteBuilder builder = Router.getRouter().buildPath("/flutter/covideoaggregation");
            builder.withString("", item.coScreenInfo.oriVideoId);
            builder.addTo(this);
        }
    }

    /**
     * Error 4502 gets its own toast, and other codes get a toast that includes the code. Playback
     * is paused and onLoadingEnd is called to clear the spinner. The video_end stat here always
     * reports "6", not the shared endStatus.
     */
    @Override
    public void onPlayError(int position, int errorCode) {
        if (errorCode == 4502) {
            ToastUtils.showError(hostActivity, "").show();
        } else {
            ToastUtils.showError(hostActivity, "" + errorCode + "").show();
        }
        videoPageView.togglePause();
        onLoadingEnd(position);
        FeedItem2 item = adapter.getItem(position);
        if (item != null) {
            Analytics analytics = Analytics.getInstance();
            Analytics.CustomEvent event = Analytics.CustomEvent.create(12010, "VideoError");
            event.putString("videoid", item.getPlayableId());
            event.putInt("type", item.type);
            analytics.trackEvent(event);

            if (item.recoInfo != null) {
                StatEvent statEvent = StatEvent.get("videopage");
                statEvent.setLabel("video");
                statEvent.setCategory("video_end");
                statEvent.setAction("");
                statEvent.put("item_id", item.recoInfo.itemId);
                statEvent.put("end_status", "6");
                statEvent.put("video_tm", String.valueOf(item.duration * 1000));
                statEvent.put("duration", String.valueOf(System.currentTimeMillis() - playStartTime));
                statEvent.put("reco_id", item.recoInfo.recoId);
                statEvent.put("item_type", item.recoInfo.itemType);
                statEvent.put("reco_tm", item.recoInfo.recoTm);
                statEvent.put("page", "Page_Unboxing_VideoDetail");
                statEvent.put("", "Unboxing.VideoDetail");
                statEvent.putTime();
                statEvent.putNetwork();
                statEvent.setDeferred(true);
                statEvent.send();
            }
        }
    }

    /**
     * Stamps both timers. playStartTime restarts when loading ends, and loadDuration is measured
     * from the last onLoadingStart; for example, a start at 1000 and an end at 1350 give 350.
     */
    @Override
    public void onLoadingEnd(int position) {
        playStartTime = System.currentTimeMillis();
        loadDuration = System.currentTimeMillis() - loadStartTime;
        FeedAdapter.FeedViewHolder holder = videoPageView.findViewHolder(position);
        if (holder != null) {
            holder.setLoading(false);
        }
    }

    /**
     * Builds the dialog once and reuses it; later calls only show it again if it is hidden.
     * Tapping outside doesn't close it. The negative button leaves playback paused, while the
     * positive button allows mobile data for the process and resumes playback.
     */
    public final void showMobileDataDialog() {
        if (mobileDataDialog == null) {
            CommonDialog.DialogBuilder builder = new CommonDialog.DialogBuilder(getContext());
            builder.setMessage(R.string.dialog_mobile_data_message);
            builder.setMessageGravity(Gravity.CENTER);
            builder.setNegativeButtonText(R.string.dialog_mobile_data_negative_button_text);
            builder.setPositiveButtonText(R.string.dialog_mobile_data_positive_button_text);
            builder.setNegativeListener((dialog, which) -> {
                mobileNetworkAllowed = false;
                mobileDialogShown = true;
                dialog.dismiss();
            });
            builder.setPositiveListener((dialog, which) -> {
                mobileNetworkAllowed = true;
                mobileDialogShown = true;
                videoPageView.toggleResume();
                dialog.dismiss();
            });
            builder.setCancelableOnTouchOutside(false);
            mobileDataDialog = builder.show();
        } else if (!mobileDataDialog.isShowing()) {
            mobileDataDialog.show();
        }
    }

    /**
     * The animation plays only when the item is not yet liked; toggleLike then flips the state in
     * both cases, so this tap both likes and unlikes.
     */
    @Override
    public void onLikeClicked(int position) {
        FeedItem2 model = adapter.getItem(position);
        if (model != null) {
            if (!model.zanStatus) {
                FeedAdapter.FeedViewHolder holder = videoPageView.findViewHolder(position);
                if (holder != null) {
                    holder.playUnlikeAnimation();
                }
            }
            toggleLike(position);
        }
    }

    /**
     * A double tap always plays the favourite animation but can only like: an item that is already
     * liked is left as it is.
     */
    @Override
    public void onDoubleTapped(int position) {
        FeedAdapter.FeedViewHolder holder = videoPageView.findViewHolder(position);
        if (holder != null) {
            holder.playFavoriteAnimation();
        }
        FeedItem2 model = adapter.getItem(position);
        if (model != null && !model.zanStatus) {
            toggleLike(position);
        }
    }

    /**
     * Requires a session and otherwise posts LoginRequiredEvent. The analytics name and the stat
     * category are chosen from the state before the toggle, so liking reports Like_Click and
     * "like".
     */
    public final void toggleLike(int position) {
        if (!Session.isLoggedIn()) {
            EventBus.getDefault().post(new LoginRequiredEvent());
            return;
        }
        FeedItem2 item = adapter.getItem(position);
        if (item != null) {
            Analytics analytics = Analytics.getInstance();
            Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101(item.zanStatus ? "LikeCancel_Click" : "Like_Click");
            event.putString("videoid", item.getPlayableId());
            event.putInt("type", item.type);
            analytics.trackEvent(event);

            if (item.recoInfo != null) {
                StatEvent statEvent = StatEvent.get("videopage");
                statEvent.setLabel("video");
                statEvent.setCategory(item.zanStatus ? "dislike" : "like");
                statEvent.setAction(item.zanStatus ? "dislike" : "like");
                statEvent.put("item_id", item.recoInfo.itemId);
                statEvent.put("people_id", item.ucid);
                statEvent.put("reco_id", item.recoInfo.recoId);
                statEvent.put("item_type", item.recoInfo.itemType);
                statEvent.put("reco_tm", item.recoInfo.recoTm);
                statEvent.put("", UUID.randomUUID().toString());
                statEvent.put("page", "Page_Unboxing_VideoDetail");
                statEvent.put("", "Unboxing.VideoDetail");
                statEvent.putTime();
                statEvent.putNetwork();
                statEvent.setDeferred(true);
                statEvent.send();
            }

            FeedAdapter.FeedViewHolder holder = videoPageView.findViewHolder(position);
            if (holder != null) {
                // Updates the count and state before the request is sent. With zanNums 10 and not
                // liked, this gives 11 and liked; the request then asks for the new state.
                item.setZanNums(item.zanNums + (item.zanStatus ? -1 : 1));
                item.zanStatus = !item.zanStatus;
                holder.updateLikeState(item.zanStatus, FormatUtils.formatCount(item.zanNums));
                MtopRequestBuilder requestBuilder = MtopRequestBuilder.getInstance();
                RequestBuilderWrapper builderWrapper = requestBuilder.build(BuswayRequests.likeWithSource(item.getPlayableId(), item.isVideo() ? 1 : 3, item.zanStatus));
                builderWrapper.addListener((d_2) (apiEvent, obj) -> {
                    MtopResponse response = apiEvent.Kga();
                    if (!response.isApiSuccess()) {
                        // On failure the same formula reverts the change: the status is now true,
                        // so 11 becomes 10 and the status flips back to false, and the holder is
                        // redrawn.
                        item.setZanNums(item.zanNums + (item.zanStatus ? -1 : 1));
                        item.zanStatus = !item.zanStatus;
                        holder.updateLikeState(item.zanStatus, FormatUtils.formatCount(item.zanNums));
                        if ("".equals(response.getRetCode())) {
                            ToastUtils.showError(hostActivity, response.getRetMsg()).show();
                        } else {
                            ToastUtils.showError(hostActivity, item.zanStatus ? "" : "").show();
                        }
                    } else {
                        // On success the new state is sent to the Flutter side and posted on
                        // EventBus, so other pages can update their copies of this item.
                        TrackEvent likeEvent = new TrackEvent("");
                        likeEvent.addParam("zanStatus", item.zanStatus ? "1" : "0");
                        likeEvent.addParam("", item.getPlayableId());
                        likeEvent.addParam("type", item.isVideo() ? "1" : "2");
                        FlutterService.openPage(likeEvent);
                        EventBus.getDefault().post(likeEvent);
                    }
                });
                likeTask = builderWrapper.request();
            }
        }
    }
}
