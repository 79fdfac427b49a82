/*
 * Runs the publish screen for one video clip. User edits (filter, volume, gallery flag, title,
 * location) are written onto the MediaClip and, where it applies, the player. The clip is then
 * either imported as a draft through VideoManager or sent down the publish path. startPublish
 * posts the clip on the event bus and may stop at a blur dialog; otherwise it sets the title and
 * calls checkAndPublish, which applies the mute/cache and Wi-Fi checks before startUpload hands
 * the clip to a new PublishPipeline. One-shot flags make each tracked interaction report only once
 * per instance, and setPresenter must be called before any path that reads the title.
 */
package app.publish.effectmenu;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.uc.aloha.R;

import app.analytics2.EventLogger;
import app.core.ServiceFacade;
import app.core.VideoManager;
import app.event.EventKeys;
import app.location.PoiLocation;
import app.media.reverse.MagicPlayerView;
import app.media2.MediaClip;
import app.net.util.DrawableUtils;
import app.net.util.NetworkStatus;
import app.pool.EventBundle;
import app.pool.ItemEquivalence;
import app.pool.task.TaskDispatcher;
import app.session.SessionState;
import d.x.a.task.TaskManager;
import app.tracking.VideoReport;
import app.ui.dialog.TitleDescDialog;
import app.util5.StringUtils2;
import app.util5.VideoSizeChecker;
import app.video.template.EditorHost;
import app.video.template.TemplateConfig;
import dialog.builder.ImageDialogBuilder;
import dialog.builder.TitleDescDialogBuilder;

import org.json.JSONObject;

public class VideoPublishView implements PublishPresenter {

    /**
     * Used for the blur and Wi-Fi dialogs and finished by exitPublish; the progress dialog uses
     * SessionState's current activity instead.
     */
    public Activity mActivity;
    public MagicPlayerView player;
    public MediaClip videoInfo;
    /**
     * Replaced by a fresh PublishPipeline on each startUpload call that gets past the running-task
     * check.
     */
    public PublishPipeline uploader;
    /**
     * Flipped by toggleGallery, passed to PublishOptions, and reported as 1 or 0 in
     * checkAndPublish.
     */
    public boolean gallery;
    /**
     * Kept so setProgress can retitle the dialog and dismissProgress can close it; null until
     * showProgress finds a current activity.
     */
    public TitleDescDialog progressDialog;
    /**
     * Source of the title and location; updateTitle dereferences it without a null check, so
     * setPresenter must run first.
     */
    public PublishView2 mPresenter;
    public TemplateConfig publishConfig;
    public long sessionId;
    public int mFrom;
    /**
     * May be null; every event post checks it first.
     */
    public ItemEquivalence eventBus;

    /**
     * One-shot flags, so each interaction's analytics go out only the first time per instance.
     */
    public boolean editReported = false;
    public boolean galleryReported = false;
    /**
     * Two separate flags, so a music change and a plain volume change each report once.
     */
    public boolean volumeOffReported;
    public boolean volumeOnReported;

    public VideoPublishView(MagicPlayerView player,
                            Activity activity,
                            MediaClip videoClip,
                            TemplateConfig publishConfig,
                            long sessionId,
                            int from,
                            ItemEquivalence eventBus) {
        this.player = player;
        this.mActivity = activity;
        this.videoInfo = videoClip;
        this.publishConfig = publishConfig;
        this.sessionId = sessionId;
        this.mFrom = from;
        this.eventBus = eventBus;
    }

    /**
     * These static forwarders give callback objects built with this instance access to its fields
     * and steps.
     */
    public static MagicPlayerView playerOf(VideoPublishView view) {
        return view.player;
    }

    public static void startUploadOf(VideoPublishView view) {
        view.startUpload();
    }

    public static void notifyFinishedOf(VideoPublishView view) {
        view.notifyFinished();
    }

    public static void dismissProgressOf(VideoPublishView view) {
        view.dismissProgress();
    }

    public static int fromOf(VideoPublishView view) {
        return view.mFrom;
    }

    public static boolean galleryOf(VideoPublishView view) {
        return view.gallery;
    }

    public static void updateTitleOf(VideoPublishView view) {
        view.updateTitle();
    }

    public static void checkAndPublishOf(VideoPublishView view) {
        view.checkAndPublish();
    }

    public static void setProgressOf(VideoPublishView view, float progress) {
        view.setProgress(progress);
    }

    /**
     * Truncates to a whole percent: 0.456 times 100 is 45.6, which casts to 45. Does nothing when
     * no dialog is held.
     */
    public final void setProgress(float progress) {
        if (progressDialog != null) {
            progressDialog.setTitle("正在处理视频 " + (int) (progress * 100) + "%");
        }
    }

    /**
     * Posts event 44 with no bundle, and notifyFinished posts 45; both are skipped when eventBus
     * is null.
     */
    public final void notifyStarted() {
        if (eventBus != null)
            eventBus.isEquivalent(44, null, null);
    }

    public final void notifyFinished() {
        if (eventBus != null)
            eventBus.isEquivalent(45, null, null);
    }

    public final void importDraft() {
        // Runs first so the clip's camera-mode field holds the location JSON before the clip is
        // reported and imported.
        syncLocation();
        EventLogger.reportSubmitBehave(10);
        EventLogger.reportDraftsSave(0);
        VideoReport.reportPublishFromVideoInfo(4, 2, SessionState.getAppId(), videoInfo, 0, 0, mFrom, false);

        // The stats helper is fetched here and passed, together with this view, to
        // MergeDoneCallback, which receives the import result.
        final EditorHost editorHost = ServiceFacade.getInstance().getStatsHelper();
        VideoManager.getInstance().importVideo(sessionId, videoInfo,
                new MergeDoneCallback(this, editorHost));
    }

    @Override
    public void saveDraft() {
        // The title goes onto the clip before importDraft, so the imported draft carries it.
        updateTitle();
        importDraft();
    }

    public final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public final void showProgress() {
        // Closing any earlier dialog first keeps at most one progress dialog open. If there is no
        // current activity, the field still holds the old, dismissed dialog.
        dismissProgress();
        Activity activity = SessionState.getCurrentActivity();
        if (activity != null) {
            progressDialog = new TitleDescDialogBuilder(activity, "正在处理视频").create();
            progressDialog.show();
        }
    }

    @Override
    public void startPublish() {
        if (eventBus != null) {
            // The pooled bundle carries the clip for event 153 and is recycled once isEquivalent
            // returns.
            EventBundle bundle = EventBundle.obtain();
            bundle.put(EventKeys.VideoInfo, videoInfo);
            eventBus.isEquivalent(153, bundle, null);
            bundle.recycle();
        }
        // The blur check runs only for a clip that is not selected while an activity exists;
        // otherwise publishing goes straight on.
        if (videoInfo != null && !videoInfo.isSelected() && mActivity != null) {
            // The blur dialog appears only when the config value is exactly "0" and the size
            // checker calls the clip small; for example, value "1" with a small clip still
            // publishes.
            if (!"0".equals(SessionState.getConfigValue("publish_video_blur_detect")) || !VideoSizeChecker.isSmallVideo(videoInfo.getPath())) {
                updateTitle();
                checkAndPublish();
            } else {
                showBlurDialog();
            }
        } else {
            updateTitle();
            checkAndPublish();
        }
    }

    /**
     * 清晰度过低提示
     */
    public final void showBlurDialog() {
        ImageDialogBuilder builder = new ImageDialogBuilder(mActivity, DrawableUtils.getString(R.string.publish_videoblur_tip_dialog_content));
        builder.compact();
        builder.showButtons();
        // The ok button carries the cancel string and the secondary button the confirm string;
        // RetryDialogListener handles each choice.
        builder.setOkText(DrawableUtils.getString(R.string.publish_videoblur_tip_dialog_cancel));
        builder.setSecondaryText(DrawableUtils.getString(R.string.publish_videoblur_tip_dialog_sure));
        // The dialog cannot be cancelled and its close icon is hidden, so the user has to pick one
        // of the two buttons.
        builder.setCancelable(false);
        // Colors are ARGB ints with full alpha.
        builder.setOkTextColor(0xfffe386a);
        builder.setCancelTextColor(0xff999999);
        builder.setCloseVisibility(View.INVISIBLE);
        builder.setListener(new RetryDialogListener(this));
        builder.create().show();
    }

    @Override
    public void exitPublish() {
        EventLogger.reportSubmitBehave(0);
        VideoReport.reportPublishBackClick(0);
        // mActivity must be non-null here.
        mActivity.finish();
    }

    @Override
    public void openMusicPicker(int from) {
        EventLogger.reportSubmitBehave(8);
        VideoReport.reportPublishMusicClick(8);
        if (eventBus != null) {
            EventBundle bundle = EventBundle.obtain();
            // The caller's from value goes under the ProgressValue key, and the duration is added
            // only when a clip exists.
            bundle.put(EventKeys.ProgressValue, from);
            if (videoInfo != null)
                bundle.put(EventKeys.Duration, videoInfo.getDuration());
            eventBus.isEquivalent(25, bundle, null);
            bundle.recycle();
        }
    }

    @Override
    public void applyFilter(String filterId, String filterPath, boolean reportFilter) {
        // With no player nothing changes, not even the clip's transition id.
        if (player == null) {
            return;
        }
        String filter = StringUtils2.nullToEmpty(filterId);
        String path = StringUtils2.nullToEmpty(filterPath);
        videoInfo.setTransitionId(filter);
        // An empty path clears the lookup at once. A non-empty one is decoded through
        // a background thread, so the lookup changes later.
        if (TextUtils.isEmpty(filterPath)) {
            player.setLookup(null);
        } else {
            TaskDispatcher.post(TaskDispatcher.THREAD_BACKGROUND, new BitmapDecodeRunnable(this, path, reportFilter, filter));
        }
        // Analytics fire only when a report is requested and the filter id is non-empty, so
        // clearing a filter is never reported.
        if (reportFilter && !TextUtils.isEmpty(filter)) {
            EventLogger.reportFilterClick(filter, 2);
            VideoReport.reportPublishFilter(filter);
        }
    }

    @Override
    public void setContent(Editable editable) {
        // The editable is never read; only the first call reports.
        if (!editReported) {
            editReported = true;
            EventLogger.reportSubmitBehave(3);
            VideoReport.reportPublishTitleClick(3);
        }
    }

    @Override
    public boolean toggleGallery() {
        if (!galleryReported) {
            EventLogger.reportSubmitBehave(4);
            galleryReported = true;
        }
        // Returns the new state: starting from false, the first call returns true and the second
        // false. Only the first toggle is reported.
        this.gallery = !this.gallery;
        return this.gallery;
    }

    @Override
    public void onVolumeChanged(boolean musicIsChanged, float volume, float musicVolume) {
        // The clip is updated even without a player, so draft and upload keep these levels;
        // videoInfo must be non-null.
        videoInfo.setVolume(volume);
        videoInfo.setMusicVolume(musicVolume);
        if (player != null) {
            player.setVolume(volume);
            player.setMusicVolume(musicVolume);
        }
        // musicIsChanged picks which once-only report fires: code 2 when true, 9 when false.
        if (musicIsChanged) {
            if (!volumeOnReported) {
                volumeOnReported = true;
                EventLogger.reportSubmitBehave(2);
                VideoReport.reportPublishVolumeClick(2);
            }
        } else {
            if (!volumeOffReported) {
                volumeOffReported = true;
                EventLogger.reportSubmitBehave(9);
                VideoReport.reportPublishVolumeClick(9);
            }
        }
    }

    @Override
    public void setPresenter(PublishView2 presenter) {
        mPresenter = presenter;
    }

    public final void startUpload() {
        // A running task blocks a new upload with a toast, before any event is posted or dialog
        // shown.
        if (TaskManager.getInstance().isRunning()) {
            Toast.makeText(SessionState.getAppContext(),
                    DrawableUtils.getString(R.string.upload_waitting),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // Read once so the callback and the options see the same value; when it is false, a
        // progress dialog is shown.
        boolean upload = publishConfig.isEnabled();
        notifyStarted();
        if (!upload) showProgress();
        uploader = new PublishPipeline();
        PublishResultCallback callback = new PublishResultCallback(this, upload);
        PublishOptions params = new PublishOptions();
        // The clip's selected range bounds the output, and the music, filter and capture flags are
        // always set to true.
        params.startTime = videoInfo.getRangeStartMs();
        params.endTime = videoInfo.getRangeEndMs();
        params.upload = upload;
        params.withMusic = true;
        params.withFilter = true;
        params.gallery = gallery;
        params.fromCapture = true;
        uploader.publishVideo(videoInfo, params,
                sessionId, callback);
    }

    public final void updateTitle() {
        // A non-empty user title wins; otherwise the clip title falls back to publishConfig's
        // cover path, or to an empty string if that is null.
        String title = StringUtils2.nullToEmpty(mPresenter.getPublishTitle());
        if (!TextUtils.isEmpty(title)) {
            videoInfo.setTitle(title);
        } else {
            videoInfo.setTitle(StringUtils2.nullToEmpty(publishConfig.getCoverPath()));
        }
    }

    public final void checkAndPublish() {
        // With publishConfig disabled, the location, report, mute and network checks are all
        // skipped and startUpload runs directly.
        if (publishConfig.isEnabled()) {
            syncLocation();
            VideoReport.reportPublishFromVideoInfo(5, gallery ? 1 : 0, SessionState.getAppId(),
                    videoInfo, 0, 0, mFrom, true);
            // When the stats helper reports muted and the clip has no cache path, a toast shows
            // the cache URL and publishing stops.
            if (ServiceFacade.getInstance().getStatsHelper() != null && ServiceFacade.getInstance().getStatsHelper().isMuted()
                    && StringUtils2.isEmpty(videoInfo.getCachePath())) {
                Toast.makeText(SessionState.getAppContext(), videoInfo.getCacheUrl(), Toast.LENGTH_LONG).show();
                return;
            }
            // Off Wi-Fi, the user decides through a dialog handled by PublishDialogListener; on
            // Wi-Fi, the upload starts at once.
            if (!NetworkStatus.isWifiNetwork()) {
                TitleDescDialogBuilder builder = new TitleDescDialogBuilder(mActivity,
                        DrawableUtils.getString(R.string.publish_video_nowifi_dialog_title));
                builder.compact();
                builder.showButtons();
                builder.setSecondaryText(DrawableUtils.getString(R.string.publish_video_nowifi_dialog_btn1));
                builder.setOkText(DrawableUtils.getString(R.string.publish_video_nowifi_dialog_btn2));
                builder.setListener(new PublishDialogListener(this));
                builder.create().show();
                EventLogger.reportWifiDialogShow();
                VideoReport.reportUnwifiWindowShow();
            } else {
                EventLogger.reportSubmitBehave(5);
                startUpload();
            }
            return;
        }
        startUpload();
    }

    public final void syncLocation() {
        // Location is written only once: an existing camera-mode value is kept, and a null
        // location stores null.
        if (videoInfo != null && TextUtils.isEmpty(videoInfo.getCameraMode())) {
            if (mPresenter != null) {
                videoInfo.setCameraMode(locationToJson(mPresenter.getLocation()));
            }
        }
    }

    /**
     * Builds a JSON string with short keys for the coordinates, area code and address parts.
     * Returns null for a null location or if any put throws.
     */
    public final String locationToJson(PoiLocation selectedPoiLocation) {
        if (selectedPoiLocation == null) {
            return null;
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("lon", selectedPoiLocation.longitude);
            obj.put("lat", selectedPoiLocation.latitude);
            obj.put("ac", selectedPoiLocation.areaCode);
            obj.put("prov", selectedPoiLocation.province);
            obj.put("city", selectedPoiLocation.city);
            obj.put("district", selectedPoiLocation.area);
            obj.put("addr", selectedPoiLocation.snippet);
            obj.put("site", selectedPoiLocation.title);
            return obj.toString();
        } catch (Exception e) {
            return null;
        }
    }

}
