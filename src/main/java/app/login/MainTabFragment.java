/*
 * Hosts the four bottom tabs, a publish button and an upload status strip, switching between child
 * tab fragments and driving the video publish flow. Child fragments are built through the router
 * from the Tab paths, then either loaded fresh or recovered by class after a restore. Tab clicks
 * and deep-link bundles go through onClick and updateTabs. EventBus events reach the subscriber
 * methods below. Publishing runs a login check, then a permission request through ResultListener,
 * then a choice dialog. The VideoUploader singleton then reports back through the UploadListener
 * callbacks, which update the strip, hold a wake lock during the upload and send the release
 * request once the file is up.
 */
package app.login;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.cyrano.common.network.MTRequest;
import com.cyrano.openbox.R;
import com.cyrano.openbox.flutter.FlutterService;
import com.cyrano.openbox.view.CommonDialog;

import app.video.upload.UploadListener;
import app.video.upload.UploadParams;
import app.video.upload.VideoUploader;
import app.image.ImageRequest;
import app.util3.LogUtils2;
import app.base.SupportFragment;
import app.theme.ThemeData;
import app.theme.ThemeManager;
import app.flutter.model.TrackEvent;
import app.feed.model.MessageModel;
import app.feed.model.FeedItem2;
import app.comment.dialog.CommentDialog;
import app.util3.ScreenUtils;
import app.permission.PermissionItem;
import app.permission.PermissionListener;
import app.permission.PermissionProxy;
import app.flutter.model.PagePosition;
import app.flutter.model.PublishEvent;
import app.flutter.model.RouteOptions;
import app.flutter.model.BrowserRequest;
import app.flutter.model.SearchUserEvent;
import app.flutter.page.FlutterTabFragment;
import app.request.BuswayRequests;
import app.router.Router;
import publish.PublishDialogs;
import app.account.Session;
import app.account.UserInfo;
import app.comment.dialog.LoginRequiredEvent;
import app.comment.dialog.PublishChoiceDialog;
import app.analytics.Analytics;
import app.network.RequestBuilderWrapper;
import app.network.MtopRequestBuilder;
import app.util3.FileUtils2;
import app.util3.TrackerManager;
import app.toast.ToastUtils;
import app.power.WakeLocks;

import mtopsdk.mtop.domain.MtopResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Description : Tab fragment
 */

@Route(path = "/main/tab")
public class MainTabFragment extends SupportFragment implements View.OnClickListener, UploadListener {

    /**
     * Each constant's ordinal is used three ways: as the index into fragments, as the theme slot
     * passed to ThemeManager, and as the value kept in currentTab. So the declaration order must
     * match the tab order. Each path is a child fragment's route and is matched against deep-link
     * paths in onNewBundle.
     */
    private enum Tab {
        FIRST("/main/tab/home"),
        SECOND("/main/tab/found"),
        THIRD("/main/tab/message"),
        FOURTH("/main/tab/mine");

        public String path;

        Tab(String path) {
            this.path = path;
        }

        public String getPath() {
            return this.path;
        }

    }

    /**
     * Child tab fragments indexed by Tab ordinal; filled in onLazyInitView and passed to
     * showHideFragment on tab clicks.
     */
    public final SupportFragment[] fragments = new SupportFragment[Tab.values().length];

    public View homeTab;
    public TextView homeTabText;
    public ImageView homeTabIcon;

    public View foundTab;
    public TextView foundTabText;
    public ImageView foundTabIcon;

    public View messageTab;
    public TextView messageTabText;
    public ImageView messageTabIcon;

    public View mineTab;
    public TextView mineTabText;
    public ImageView mineTabIcon;

    public View publishButton;
    public View uploadLayout;
    public ImageView uploadCover;
    public TextView uploadProgressText;
    public ImageView uploadCancelButton;
    public ImageView uploadRetryButton;

    public TextView messageBadge;

    public CommentDialog videoPlayer;

    /**
     * The last upload started, kept so the retry button can resubmit it after onUploadFailed.
     */
    public UploadParams uploadTask;

    /**
     * Requested together before publishing, though ResultListener only looks at camera and audio
     * when deciding the outcome.
     */
    public String[] permissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * Per-tab theme overrides read from ThemeManager's cache; when one is null, updateTabs falls
     * back to the built-in selected and normal drawables for that tab.
     */
    public ThemeData.ThemeTab homeTabConfig;
    public ThemeData.ThemeTab foundTabConfig;
    public ThemeData.ThemeTab messageTabConfig;
    public ThemeData.ThemeTab mineTabConfig;

    @Override
    public void onNewBundle(Bundle bundle) {
        super.onNewBundle(bundle);
        // Only the path of the url picks the tab, so scheme, host and query are ignored; for
        // example a url whose path is /main/tab/mine clicks mineTab. Going through callOnClick
        // reuses onClick, so the switch also reports the click and prompts login where that tab
        // does. An empty url or a path matching no tab changes nothing.
        String uri = bundle.getString("url");
        if (!TextUtils.isEmpty(uri)) {
            Uri targetUri = Uri.parse(uri);
            if (Tab.FIRST.getPath().equals(targetUri.getPath())) {
                homeTab.callOnClick();
            } else if (Tab.SECOND.getPath().equals(targetUri.getPath())) {
                foundTab.callOnClick();
            } else if (Tab.THIRD.getPath().equals(targetUri.getPath())) {
                messageTab.callOnClick();
            } else if (Tab.FOURTH.getPath().equals(targetUri.getPath())) {
                mineTab.callOnClick();
            }
        }
    }

    @Override
    public void onLazyInitView(@Nullable Bundle bundle) {
        super.onLazyInitView(bundle);
        homeTabConfig = ThemeManager.getCachedTab(Tab.FIRST.ordinal());
        foundTabConfig = ThemeManager.getCachedTab(Tab.SECOND.ordinal());
        messageTabConfig = ThemeManager.getCachedTab(Tab.THIRD.ordinal());
        mineTabConfig = ThemeManager.getCachedTab(Tab.FOURTH.ordinal());

        // The router builds a new instance for every tab on each call; in the restore branch below
        // these are used only for their classes.
        SupportFragment fragmentHome = Router.getRouter().buildPath(Tab.FIRST.getPath()).fragment();
        SupportFragment fragmentFound = Router.getRouter().buildPath(Tab.SECOND.getPath()).fragment();
        SupportFragment fragmentMessage = Router.getRouter().buildPath(Tab.THIRD.getPath()).fragment();
        SupportFragment fragmentMine = Router.getRouter().buildPath(Tab.FOURTH.getPath()).fragment();

        // Reuse the child fragments restored by the system instead of loading new ones
        SupportFragment fragmentMainTab = findChildFragment(fragmentHome.getClass());
        // No home child found means nothing was restored, so the new instances are loaded with the
        // home tab shown first and the tab bar styled for it.
        if (fragmentMainTab == null) {
            fragments[Tab.FIRST.ordinal()] = fragmentHome;
            fragments[Tab.SECOND.ordinal()] = fragmentFound;
            fragments[Tab.THIRD.ordinal()] = fragmentMessage;
            fragments[Tab.FOURTH.ordinal()] = fragmentMine;
            loadMultipleRootFragment(R.id.container, Tab.FIRST.ordinal(), fragments);
            updateTabs(Tab.FIRST.ordinal());
        } else {
            // After a restore, each slot takes the existing child of the matching class, so
            // showHideFragment acts on the fragments that are actually attached.
            fragments[Tab.FIRST.ordinal()] = fragmentMainTab;
            fragments[Tab.SECOND.ordinal()] = findChildFragment(fragmentFound.getClass());
            fragments[Tab.THIRD.ordinal()] = findChildFragment(fragmentMessage.getClass());
            fragments[Tab.FOURTH.ordinal()] = findChildFragment(fragmentMine.getClass());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // CommentDialog wraps the inflated layout and its view becomes this fragment's root, so
        // every tab and upload view below is looked up inside it; the same dialog is used later by
        // comment, searchUser and back handling.
        videoPlayer = CommentDialog.create(inflater.inflate(R.layout.fragment_comment, container, false));
        View view = videoPlayer.getView();
        videoPlayer.setListener(new ProfileOpenListener(this));
        homeTab = view.findViewById(R.id.tab_home);
        homeTabText = view.findViewById(R.id.tab_home_text);
        homeTabIcon = view.findViewById(R.id.tab_home_icon);
        foundTab = view.findViewById(R.id.tab_found);
        foundTabText = view.findViewById(R.id.tab_found_text);
        foundTabIcon = view.findViewById(R.id.tab_found_icon);
        messageTab = view.findViewById(R.id.tab_message);
        messageTabText = view.findViewById(R.id.tab_message_text);
        messageTabIcon = view.findViewById(R.id.tab_message_icon);
        mineTab = view.findViewById(R.id.tab_mine);
        mineTabText = view.findViewById(R.id.tab_mine_text);
        mineTabIcon = view.findViewById(R.id.tab_mine_icon);
        messageBadge = view.findViewById(R.id.message_tips);

        // The comment sheet's send button has the same id and comes first: look it up in the tab bar.
        publishButton = ((View) homeTab.getParent()).findViewById(R.id.publish);

        uploadLayout = view.findViewById(R.id.upload_layout);
        uploadCover = view.findViewById(R.id.iv_cover);
        uploadProgressText = view.findViewById(R.id.loading);
        uploadCancelButton = view.findViewById(R.id.close);
        uploadRetryButton = view.findViewById(R.id.re_upload);

        // The upload strip starts hidden and is shown only by onUploadStarted.
        uploadLayout.setVisibility(View.GONE);

        homeTab.setOnClickListener(this);
        foundTab.setOnClickListener(this);
        messageTab.setOnClickListener(this);
        mineTab.setOnClickListener(this);
        publishButton.setOnClickListener(this);
        uploadRetryButton.setOnClickListener(this);
        uploadCancelButton.setOnClickListener(this);
        return view;
    }
    /**
     * Ordinal of the selected tab, written only by updateTabs and defaulting to 0, the home tab.
     * onMessageModelChanged reads it to leave the badge alone while the message tab is shown.
     */
    public int currentTab;

    @Override
    public void onClick(View view) {
        // Publishing needs a logged-in user; otherwise only a LoginRequiredEvent is posted and no
        // permission request starts. The true flag travels through ResultListener to
        // PublishChoiceDialog.
        if (view == publishButton) {
            if (!Session.isLoggedIn()) {
                EventBus.getDefault().post(new LoginRequiredEvent());
            } else {
                Analytics.getInstance().trackEvent(Analytics.CustomEvent.newEvent2101("Publisher_Click"));
                checkPublishPermissions(true);
            }
        } else if (view == uploadCancelButton) {
            // Cancel releases the wake lock taken in onUploadStarted, as the success and failure
            // callbacks also do.
            uploadLayout.setVisibility(View.GONE);
            VideoUploader.getInstance().cancel();
            WakeLocks.hold().release();
        } else if (view == uploadRetryButton) {
            // uploadTask stays null until an upload has started, so retry does nothing before
            // then.
            if (uploadTask != null) {
                VideoUploader.getInstance().uploadVideo(uploadTask);
            }
        } else if (view == homeTab) {
            // The outgoing tab is flushed before showHideFragment changes which child is on top.
            // The order matters because resetCurrentTab reads getTopChildFragment.
            resetCurrentTab();
            showHideFragment(fragments[Tab.FIRST.ordinal()]);
            updateTabs(Tab.FIRST.ordinal());
            reportTabClick("home");
        } else if (view == mineTab) {
            resetCurrentTab();
            showHideFragment(fragments[Tab.FOURTH.ordinal()]);
            // The mine tab is still shown when logged out; the login prompt is posted on top of
            // it.
            if (!Session.isLoggedIn()) {
                EventBus.getDefault().post(new LoginRequiredEvent());
            }
            updateTabs(Tab.FOURTH.ordinal());
            reportTabClick("profile");
        } else if (view == foundTab) {
            resetCurrentTab();
            showHideFragment(fragments[Tab.SECOND.ordinal()]);
            updateTabs(Tab.SECOND.ordinal());
            reportTabClick("found");
        } else if (view == messageTab) {
            resetCurrentTab();
            showHideFragment(fragments[Tab.THIRD.ordinal()]);
            if (!Session.isLoggedIn()) {
                EventBus.getDefault().post(new LoginRequiredEvent());
            }
            updateTabs(Tab.THIRD.ordinal());
            reportTabClick("message");
            // Opening the message tab hides the badge, and onMessageModelChanged will not show it
            // again while this tab stays current.
            messageBadge.setVisibility(View.GONE);
        }
    }

    /**
     * Records the selected tab and restyles all four tab slots. A themed tab always gets its icon
     * from localPath, gray text and its configured name, whatever the index. An unthemed tab picks
     * its selected or normal drawable and its color by index. For example, with no themes and
     * index 2, only the message tab gets tab_message_selected and color_ffda44; the other three
     * get their normal drawables and color_999999.
     */
    public final void updateTabs(int index) {
        currentTab = index;
        if (homeTabConfig != null) {
            ImageRequest homeIconRequest = new ImageRequest();
            homeIconRequest.load(getContext(), homeTabConfig.localPath);
            homeIconRequest.into(homeTabIcon);
            homeTabText.setTextColor(getResources().getColor(R.color.color_999999));
            homeTabText.setText(homeTabConfig.tabName);
        } else if (index == Tab.FIRST.ordinal()) {
            homeTabIcon.setImageResource(R.drawable.tab_home_selected);
            homeTabText.setTextColor(getResources().getColor(R.color.color_ffda44));
        } else {
            homeTabIcon.setImageResource(R.drawable.tab_home_normal);
            homeTabText.setTextColor(getResources().getColor(R.color.color_999999));
        }

        if (foundTabConfig != null) {
            ImageRequest foundIconRequest = new ImageRequest();
            foundIconRequest.load(getContext(), foundTabConfig.localPath);
            foundIconRequest.into(foundTabIcon);
            foundTabText.setTextColor(getResources().getColor(R.color.color_999999));
            foundTabText.setText(foundTabConfig.tabName);
        } else if (index == Tab.SECOND.ordinal()) {
            foundTabIcon.setImageResource(R.drawable.tab_found_selected);
            foundTabText.setTextColor(getResources().getColor(R.color.color_ffda44));
        } else {
            foundTabIcon.setImageResource(R.drawable.tab_found_normal);
            foundTabText.setTextColor(getResources().getColor(R.color.color_999999));
        }

        if (messageTabConfig != null) {
            ImageRequest messageIconRequest = new ImageRequest();
            messageIconRequest.load(getContext(), messageTabConfig.localPath);
            messageIconRequest.into(messageTabIcon);
            messageTabText.setTextColor(getResources().getColor(R.color.color_999999));
            messageTabText.setText(messageTabConfig.tabName);
        } else if (index == Tab.THIRD.ordinal()) {
            messageTabIcon.setImageResource(R.drawable.tab_message_selected);
            messageTabText.setTextColor(getResources().getColor(R.color.color_ffda44));
        } else {
            messageTabIcon.setImageResource(R.drawable.tab_message_normal);
            messageTabText.setTextColor(getResources().getColor(R.color.color_999999));
        }

        if (mineTabConfig != null) {
            ImageRequest mineIconRequest = new ImageRequest();
            mineIconRequest.load(getContext(), mineTabConfig.localPath);
            mineIconRequest.into(mineTabIcon);
            mineTabText.setTextColor(getResources().getColor(R.color.color_999999));
            mineTabText.setText(mineTabConfig.tabName);
        } else if (index == Tab.FOURTH.ordinal()) {
            mineTabIcon.setImageResource(R.drawable.tab_mine_selected);
            mineTabText.setTextColor(getResources().getColor(R.color.color_ffda44));
        } else {
            mineTabIcon.setImageResource(R.drawable.tab_mine_normal);
            mineTabText.setTextColor(getResources().getColor(R.color.color_999999));
        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and undone in onDestroyView, so events and upload callbacks arrive only
        // while this fragment's view exists.
        EventBus.getDefault().register(this);

        VideoUploader.getInstance().setListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void publish(PublishEvent openPublish) {
        if (!Session.isLoggedIn()) {
            EventBus.getDefault().post(new LoginRequiredEvent());
        } else {
            checkPublishPermissions(false);
        }
    }

    /**
     * Kept so a new publish request can dismiss a choice dialog that is still open, and so the
     * permission dialog is built only once.
     */
    public Dialog publishDialog;
    public Dialog cameraPermissionDialog;

    public final void checkPublishPermissions(final boolean fromVideo) {
        // The listener holds the fragment weakly, so a permission result that arrives after the
        // fragment is gone is dropped instead of keeping the fragment alive.
        PermissionProxy.create(getActivity()).requestPermissions(permissions, new ResultListener(this, fromVideo));
    }

    private static class ResultListener implements PermissionListener {

        private final boolean fromVideo;
        private final WeakReference<MainTabFragment> fragment;

        ResultListener(MainTabFragment fragment, boolean fromVideo) {
            this.fragment = new WeakReference<>(fragment);
            this.fromVideo = fromVideo;
        }

        @Override
        public void onGranted() {
            // An empty denied list means both checks in onResult pass.
            onResult(true, new ArrayList<String>());
        }

        @Override
        public void onDenied(PermissionItem[] deniedList) {
            // Collects the denied permission names so onResult can test membership by permission
            // string.
            List<String> denyPermissions = new ArrayList<>();
            for (PermissionItem item : deniedList) {
                denyPermissions.add(item.name);
            }
            onResult(false, denyPermissions);
        }

        /**
         * The outcome depends only on whether camera or audio is in the denied list; for example,
         * if only WRITE_EXTERNAL_STORAGE is denied, both checks pass and the publish dialog still
         * opens. Exceptions thrown while showing either dialog are printed and swallowed, so the
         * permission callback does not throw.
         */
        public void onResult(boolean success, List<String> denyPermissions) {
            boolean cameraGranted = !denyPermissions.contains(Manifest.permission.CAMERA);
            boolean recordGranted = !denyPermissions.contains(Manifest.permission.RECORD_AUDIO);

            if (cameraGranted && recordGranted) {
                try {
                    MainTabFragment fragmentTmp = fragment.get();
                    if (fragmentTmp != null) {
                        fragmentTmp.displayPublishDialog(fromVideo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    MainTabFragment fragmentTmp = fragment.get();
                    if (fragmentTmp != null) {
                        fragmentTmp.displayCameraPermissionDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    public final void displayPublishDialog(final boolean fromVideo) {
        // Only one choice dialog is kept: one still showing is dismissed, and a new one is always
        // built with the current flag.
        if (null != publishDialog && publishDialog.isShowing()) {
            publishDialog.dismiss();
        }
        publishDialog = new PublishChoiceDialog(getActivity(), fromVideo);
        publishDialog.show();
    }

    public final void displayCameraPermissionDialog() {
        // Built once and cached; later calls show the same dialog again.
        if (cameraPermissionDialog == null) {
            CommonDialog.DialogBuilder builder = new CommonDialog.DialogBuilder(getActivity());

            builder.setMessage("请为古桃开放相关相机权限：权限设置->古桃->开启相机、麦克风、照片写入权限");
            builder.setMessageGravity(Gravity.CENTER);
            builder.setNegativeButtonText("放弃");
            builder.setPositiveButtonText("去设置");
            builder.setNegativeListener((dialog, which) -> {
                dialog.dismiss();
            });
            builder.setPositiveListener((dialog, which) -> {
                // Opens the general system settings screen, then closes the dialog.
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                getActivity().startActivity(intent);
                dialog.dismiss();
            });

            builder.setCancelableOnTouchOutside(true);
            cameraPermissionDialog = builder.show();
        } else {
            cameraPermissionDialog.show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void publishSuccess(RouteOptions flutterRouteReq) {
        flutterRouteReq.isCacheable();
    }

    @Override
    public void onUploadStarted(UploadParams task) {
        uploadTask = task;
        publishButton.setClickable(false);

        uploadLayout.setVisibility(View.VISIBLE);
        uploadRetryButton.setVisibility(View.GONE);
        uploadCancelButton.setVisibility(View.VISIBLE);
        RoundedCorners rc = new RoundedCorners(ScreenUtils.dpToPx(mContext, 10.0F));
        RequestBuilder<Drawable> rb = Glide
                .with(mContext)
                .load(task.getImagePath());
        rb.apply(RequestOptions.bitmapTransform(rc));
        rb.into(uploadCover);

        uploadProgressText.setText(getString(R.string.upload_progress, 0));
        WakeLocks.hold().acquire(mContext);
    }

    @Override
    public void onUploadProgress(long uploadedSize, long totalSize) {
        // Integer percentage: for example 512 of 2048 bytes gives 512*100/2048 = 25. totalSize
        // must be positive. The long arithmetic keeps large sizes from overflowing before the
        // divide.
        uploadProgressText.setText(mContext.getString(R.string.upload_progress, uploadedSize * 100 / totalSize));
    }

    @Override
    public void onUploadSucceeded(UploadParams task) {
        // The strip is hidden and the lock released as soon as the file is up, before the release
        // request answers; if the release then fails, only a toast is shown and the strip does not
        // return.
        publishButton.setClickable(true);
        uploadLayout.setVisibility(View.GONE);
        WakeLocks.hold().release();

        MTRequest request = BuswayRequests.releaseVideo(
                task.getVideoId(),
                task.getDesc(),
                ""
        );
        // These fields are sent whenever getKeywords is non-null, even when it is empty, whereas
        // the feed item below gets poiInfo only when it is non-empty.
        if (task.getKeywords() != null) {
            request.addBody("poi_id", task.getKeywords());
            request.addBody("poi_name", task.getTags());
            request.addBody("poi_lbs", task.getLatitude());
            request.addBody("address", task.getAddress());
            request.addBody("city_code", task.getCoverUrl());
            request.addBody("city_name", task.getCategoryName());
        }
        if (!TextUtils.isEmpty(task.getExtra())) {
            request.addBody("extra", task.getExtra());
        }
        request.addBody("materials", task.getLongitude());
        // Sent as 1 or 0 rather than as a boolean.
        request.addBody("is_public", task.isPublic() ? 1 : 0);
        if (!TextUtils.isEmpty(task.getUserId())) {
            request.addBody("co_video_id", task.getUserId());
        }
        // The listener is attached before request() sends the call.
        RequestBuilderWrapper builder = MtopRequestBuilder.getInstance().build(request);
        builder.addListener((h.d.c.d_2) (result, tag) -> {
            MtopResponse response = result.getMtopResponse();
            // On API success, a FeedItem2 for the new post is assembled from the logged-in user's
            // data and the task, with type 1 and a fixed display string as createTime.
            if (response != null && response.isApiSuccess()) {
                FeedItem2 item = new FeedItem2();
                item.ucid = UserInfo.getUcid();
                item.nickname = UserInfo.getNickName();
                item.avatar = UserInfo.getAvatar();
                item.id = task.getVideoId();
                item.videoId = task.getVideoId();
                item.title = task.getTitle();
                item.createTime = "刚刚";
                item.type = 1;

                if (!TextUtils.isEmpty(task.getKeywords())) {
                    FeedItem2.PoiInfo poiInfo = new FeedItem2.PoiInfo();
                    poiInfo.poiId = task.getKeywords();
                    poiInfo.poiName = task.getTags();
                    poiInfo.lbs = task.getLatitude();
                    item.poiInfo = poiInfo;
                }

                // The draft and publish source are cleared and the local files deleted only after
                // the server accepts the release, so a failed release keeps them.
                PublishDialogs.clearDraft(mContext, 1);
                PublishDialogs.clearPublishSource(mContext);

                FileUtils2.delete(task.getVideoPath());
                if (!TextUtils.isEmpty(task.getUserName())) {
                    FileUtils2.delete(task.getUserName());
                }

                // Titles containing the fixed tag string get a different success toast with its
                // own duration; every other title gets the plain one.
                if (!TextUtils.isEmpty(task.getTitle()) && task.getTitle().contains("#悬赏！点亮广州打卡征集 ")) {
                    ToastUtils.showSuccessWithDuration(mContext, getResources().getString(R.string.toast_battle_upload_success), 1).show();
                } else {
                    ToastUtils.showSuccess(mContext, "发布成功").show();
                }

                // extra is parsed as JSON: share equal to 1 sets the share flag on RouteOptions,
                // and backToRouter equal to /main/web also posts a BrowserRequest. For example,
                // {"share":1} posts RouteOptions(item, true, true) and no BrowserRequest. If
                // parsing fails, the exception is printed and no RouteOptions is posted for this
                // post.
                if (!TextUtils.isEmpty(task.getExtra())) {
                    try {
                        JSONObject extraObject = new JSONObject(task.getExtra());

                        String backToRouter = extraObject.optString("backToRouter");
                        int needShare = extraObject.optInt("share");

                        EventBus.getDefault().post(new RouteOptions(item, true, needShare == 1));
                        if (!TextUtils.isEmpty(backToRouter) && backToRouter.equals("/main/web")) {
                            EventBus.getDefault().post(new BrowserRequest(true, "gutao://www.host.example/main/web"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    EventBus.getDefault().post(new RouteOptions(item));
                }
            } else if (response != null && "FAIL_BIZ_2010".equals(response.getRetCode())) {
                ToastUtils.showError(getContext(), response.getRetMsg()).show();
            } else {
                ToastUtils.showError(mContext, "发布失败，请重试").show();
            }
        });
        builder.request();
    }

    @Override
    public void onUploadFailed(String code, String error) {
        // The strip stays visible with retry in place of cancel, so the user can resubmit
        // uploadTask; the publish button is enabled again and the wake lock released.
        publishButton.setClickable(true);
        uploadRetryButton.setVisibility(View.VISIBLE);
        uploadCancelButton.setVisibility(View.GONE);
        WakeLocks.hold().release();

        ToastUtils.showError(mContext, error).show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the uploader listener keeps later upload callbacks away from this view's
        // widgets once they are destroyed.
        VideoUploader.getInstance().setListener(null);
        EventBus.getDefault().unregister(this);

        TrackerManager.track(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageModelChanged(MessageModel model) {
        LogUtils2.debug("onMessageModelChanged: " + model);
        if (currentTab != Tab.THIRD.ordinal()) {
            int message = model.getTotal() + model.getImTotal();
            if (message > 0) {
                if (message > 99) {
                    messageBadge.setText("99+");
                } else {
                    messageBadge.setText(String.valueOf(message));
                }
                messageBadge.setVisibility(View.VISIBLE);
            } else {
                messageBadge.setText("1");
                messageBadge.setVisibility(View.GONE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void searchUser(SearchUserEvent followerSearch) {
        // The comment input is dismissed before the follower search page is pushed on top of this
        // fragment.
        videoPlayer.dismissInputDialog();
        Router.getRouter().buildPath("/flutter/followersearch").addTo(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void comment(PagePosition commentEvent) {
        videoPlayer.show(commentEvent.getPosition(), commentEvent.getPage(), commentEvent.isFullScreen());
    }

    @Override
    public boolean onBackPressedSupport() {
        // Back closes the comment sheet first and consumes the event; the default handling runs
        // only when the sheet is not showing.
        if (videoPlayer.isShowing()) {
            videoPlayer.dismiss();
            return true;
        }
        return super.onBackPressedSupport();
    }

    public final void resetCurrentTab() {
        // Calls flushFlutter only when the top child is a FlutterTabFragment, as the message and
        // mine tabs are; other children are left untouched.
        SupportFragment tab = getTopChildFragment();
        if (tab instanceof FlutterTabFragment) {
            ((FlutterTabFragment) tab).flushFlutter();
        }
    }

    public final void reportTabClick(String tabName) {
        // Tab clicks are reported through FlutterService.openPage as a tabClick TrackEvent
        // carrying the tab name.
        TrackEvent trackEvent = new TrackEvent("tabClick");
        trackEvent.addParam("tabName", tabName);
        FlutterService.openPage(trackEvent);
    }
}
