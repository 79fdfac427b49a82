/*
 * Runs a camera recording screen around one VideoRecorder: initRecorder builds and configures the
 * recorder, stores the activity, template config, observer and event sender, and registers cache
 * and download listeners, so it must run before any other method. UI events arrive as integer
 * codes through isEquivalent and test; the codes handled here change camera, beauty, filter,
 * sticker, speed and recording state, and the others are forwarded to mObserver. Outgoing
 * notifications go to eventSender.test with pooled EventBundles. Recording moves through
 * beginRecording and stopRecording per segment, then startRecording merges segments and
 * saveSegmentFile turns the merged file into a MediaClip for recordCallback. The flags recording,
 * sessionStarted, saving and stopRequested are shared with helper callbacks built with this
 * controller, through the static accessors.
 */
package app.music.clip;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import app.video.template.FeatureFlags;
import app.video.template.TemplateConfig;
import d.x.a.constant.ConfigKeys;
import d.x.a.callback.InfoCallback;
import d.x.a.callback.PlaybackListener;
import app.aloha.core.effect.RenderEffectManager;
import app.event.EventKeys;
import app.listener2.ListenerKeys;
import app.listener2.ListenerRegistry;
import app.pool.EventBundle;
import app.pool.ItemEquivalence;
import app.pool.ItemPredicate;
import dialog.builder.ExpressionDialogBuilder;
import dialog.builder.TextDialogBuilder;
import dialog.builder.TitleDescDialogBuilder;
import app.ui.dialog.TitleDescDialog;
import app.net.util.DrawableUtils;
import app.session.SessionState;
import app.pool.task.TaskDispatcher;
import app.effect.model.Caption;
import app.effect.model.Flag;
import app.effect.model.Guide;
import app.effect.model.Material;
import app.effect.model.MusicMaterial;
import app.effect.model.PasterCategory;
import app.effect.model.Template;
import app.effect.model.TemplateItem;
import app.effect.model.TextInfo;
import app.effect.config.ConfigParser;
import app.media2.ClipEffect;
import app.media2.MediaClip;
import app.player2.LyricPlayer;
import app.aloha.core.render.effect.model.RenderEffect;
import app.tracking.VideoReport;
import app.analytics2.EventLogger;
import app.analytics2.EditStats;
import app.download3.DownloadManager;
import app.paster.cache.DataListener;
import app.paster.cache.PasterCache;
import app.paster.cache.TypedPasterCache;
import app.material.request.MaterialRequester;
import app.util5.FileNamer;
import app.util5.PrefsUtils;
import app.util5.StringUtils2;
import app.cache.CachePathUtil;
import media.config.CameraConfig;
import media.config.VideoConfig;
import media.filter.LookupType;
import d.m.a.preview.RecorderCallback;
import media.session.VideoRecorder;
import app.media.meta.VideoMetadata;
import media.model.MediaInfo;
import app.gl.CameraPreview;
import app.graphics.callback.ReadyCallback;
import app.core.ServiceFacade;
import ui.capture.callback.BitmapResultCallback;
import com.uc.aloha.R;
import com.uc.aloha.activity.ALHTemplateActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the event handler in both directions: as ItemEquivalence it takes UI commands, as
 * ItemPredicate it takes a smaller set through test, and as DataListener and DownloadListener it
 * relays cache and download results back to eventSender.
 */
public class RecordController implements ItemEquivalence, ItemPredicate, DataListener, DownloadManager.DownloadListener {
    /**
     * Paster currently applied to the recorder; set by loadPaster, event 49, applyPasterToRecorder
     * and playLyricMusic, and cleared by applyPasterToRecorder when nothing can be applied unless
     * its type is 5.
     */
    public TemplateItem currentPaster;
    public VideoRecorder recorder;
    public CameraPreview beautyEffect;
    public InfoCallback recordCallback;
    public ItemPredicate eventSender;
    public TitleDescDialog progressDialog;
    /**
     * True from beginRecording until stopRecording or onPause; helpers can also set it through
     * updateRecording.
     */
    public boolean recording;
    public String lookupName;
    /**
     * Paster chosen by the last event 49; when a different one is chosen, its swapped music is put
     * back by replaceMusicItem.
     */
    public TemplateItem previousPaster;
    /**
     * Set when the merge starts in startRecording and read in saveSegmentFile, so both reported
     * times run from the merge start, not from the first segment.
     */
    public long recordStartTime;
    /**
     * Once true, startRecording does nothing and event 7 no longer starts or stops segments; it is
     * only reset through updateSessionStarted.
     */
    public boolean sessionStarted;
    /**
     * Set at the start of saveSegmentFile and cleared on failure or in onResume; while true
     * startRecording does nothing.
     */
    public boolean saving;
    /**
     * Cleared by beginRecording and onResume; set only through updateStopRequested.
     */
    public boolean stopRequested;
    /**
     * File name for the segment being recorded, taken fresh from FileNamer on each beginRecording.
     */
    public String outputPath;
    /**
     * A non-empty path switches on the headset warnings and makes startRecording pass the music as
     * an overlay in earphone mode.
     */
    public String musicPath;
    /**
     * Stays 0 until event 101 sets it to 1; passed with the upload report of event 26.
     */
    public int exportFlag;
    /**
     * Stays 0 until event 102 sets it to 1; passed with the beauty report of event 51.
     */
    public int beautyLevel;
    public ListenerRegistry appListenerRegister;
    public boolean mirrored;
    public Activity mActivity;
    public TemplateConfig mConfig;
    public boolean mCountDown;
    public ItemEquivalence mObserver;
    public boolean mPaused;
    /**
     * Starts true to match the front facing set in initRecorder; event 2 flips it with each camera
     * switch.
     */
    public boolean frontCamera = true;
    /**
     * One ClipEffect per recorded segment; its size is the segment count used by the undo,
     * discard, delete and music rules, and event 13 removes the last entry.
     */
    public List<ClipEffect> segments = new ArrayList<>();
    /**
     * 1.0 is the starting value; event 8 replaces it, and it only reaches the recorder at the next
     * beginRecording.
     */
    public float speed = 1.0f;
    /**
     * Value from event 31; 0 turns mCountDown off and 3 turns it on, while any other value is
     * stored but leaves mCountDown as it was.
     */
    public int countDownMode = 0;
    /**
     * Earphone state captured when the first segment starts with music; event 13 clears it once no
     * segments are left.
     */
    public boolean earphoneConnected = false;
    /**
     * Set by readMusicPasterSwitch; only the config value "0" disables it.
     */
    public boolean musicEnabled = false;
    /**
     * These three are created with the field initialisers, so they exist before initRecorder hands
     * them to the recorder.
     */
    public RecorderCallback recorderListener = new RecordListener(this);
    public media.session.RecordListener recorderStateListener = new RecordUiCallback(this);
    public ReadyCallback beautyListener = new ShutterCallback(this);

    /**
     * The static accessors and call methods below only read a field or call the matching instance
     * method, for the callbacks built with this controller; they add no logic of their own.
     */
    public static ItemPredicate getEventSender(RecordController controller) {
        return controller.eventSender;
    }

    public static ListenerRegistry getListenerRegistry(RecordController controller) {
        return controller.appListenerRegister;
    }

    public static void callDismissProgress(RecordController controller) {
        controller.dismissProgress();
    }

    public static void callOnMergeFailed(RecordController controller) {
        controller.onMergeFailed();
    }

    public static void callApplyBeautyIntensities(RecordController controller) {
        controller.applyBeautyIntensities();
    }

    public static boolean callIsEarphoneInUse(RecordController controller) {
        return controller.isEarphoneInUse();
    }

    public static String getOutputPath(RecordController controller) {
        return controller.outputPath;
    }

    public static float getSpeed(RecordController controller) {
        return controller.speed;
    }

    public static List getSegments(RecordController controller) {
        return controller.segments;
    }

    public static MusicMaterial callGetCurrentMusic(RecordController controller) {
        return controller.getCurrentMusic();
    }

    public static TemplateConfig getConfig(RecordController controller) {
        return controller.mConfig;
    }

    public static Activity getActivity(RecordController controller) {
        return controller.mActivity;
    }

    public static VideoRecorder getRecorder(RecordController controller) {
        return controller.recorder;
    }

    public static String getLookupName(RecordController controller) {
        return controller.lookupName;
    }

    public static TemplateItem getCurrentPaster(RecordController controller) {
        return controller.currentPaster;
    }

    public static boolean isFrontCamera(RecordController controller) {
        return controller.frontCamera;
    }

    public static boolean isStopRequested(RecordController controller) {
        return controller.stopRequested;
    }

    /**
     * Shows the reset-or-give-up dialog only when at least one segment exists and returns true, so
     * callers skip their own exit handling; with no segments it shows nothing and returns false.
     * The listener gets the segment count at show time, for example 3 with three segments, plus
     * the auto flag.
     */
    public final boolean confirmDiscardSegments(boolean auto) {
        if (segments != null && segments.size() > 0) {
            int seg = segments.size();
            TextDialogBuilder builder = new TextDialogBuilder(mActivity, DrawableUtils.getString(R.string.exit_comfirm_dialog_title));
            builder.compact();
            builder.showButtons();
            builder.setOkText(DrawableUtils.getString(R.string.record_reset));
            builder.setSecondaryText(DrawableUtils.getString(R.string.record_giveup));
            builder.setCancelable(true);
            builder.setListener(new RecordQuitDialogListener(this, seg, auto));
            builder.create().show();

            EventLogger.reportExitDialogShow();
            VideoReport.reportQuitWindowShow();
            return true;
        } else {
            return false;
        }
    }

    /**
     * This only acts once something has been recorded and a music path is set. Unplugging during
     * an active recording also sends event 24.
     */
    public void onHeadsetChanged(boolean pluggedIn) {
        // Needs the recorder from initRecorder. earphoneConnected holds the state captured at the
        // first segment, so a warning appears only when the new plug state differs from it:
        // unplugged after starting in earphone mode, or plugged in after starting without.
        if (getRecordDuration() > 0L && !TextUtils.isEmpty(musicPath)) {
            if (earphoneConnected) {
                if (!pluggedIn) {
                    if (recorder.isRecording()) {
                        eventSender.test(24, null, null);
                    }
                    showToast("在拍摄中拔掉耳机，视频声音会受影响", Toast.LENGTH_SHORT);
                }
            } else if (pluggedIn) {
                showToast("拍摄中插入耳机，视频声音会受影响", Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * The hint task is posted to the UI thread after a 1000 ms delay and only for a non-empty
     * path; an empty or null path just clears the field.
     */
    public void setMusicPath(String musicPath) {
        this.musicPath = musicPath;
        if (!TextUtils.isEmpty(musicPath)) {
            TaskDispatcher.postOnUiDelayed(new ShowHintTask(this), 1000L);
        }
    }

    public void setEarphoneConnected(boolean earphoneConnected) {
        this.earphoneConnected = earphoneConnected;
    }

    /**
     * switchLight is called only when isCameraReady disagrees with the requested state: ready and
     * asked off, or not ready and asked on; when they match nothing is toggled.
     */
    public final void syncTorch(boolean enabled) {
        if (this.recorder != null) {
            if (this.recorder.isCameraReady() && !enabled || !this.recorder.isCameraReady() && enabled) {
                this.recorder.switchLight();
            }
        }
    }

    /**
     * Builds the MediaClip for a merged file: size from the file, duration and dimensions from
     * VideoMetadata, then music, config, fallback material, tags and timing, before handing it to
     * recordCallback. Any exception is printed and clears saving; on success saving stays true
     * until onResume.
     */
    public final void saveSegmentFile(String name) {
        MediaClip media = new MediaClip();

        try {
            this.saving = true;
            File file = new File(name);
            VideoMetadata mediaMetadataRetriever = new VideoMetadata(name);
            media.setDuration(mediaMetadataRetriever.getDuration());
            media.setSize(file.length());
            media.setWidth(mediaMetadataRetriever.getWidth());
            media.setHeight(mediaMetadataRetriever.getHeight());
            List<MediaInfo> segmentList = this.recorder.getSegmentList();
            // A null segment list from the recorder is counted as zero segments.
            int segmentCount = segmentList == null ? 0 : segmentList.size();
            // Elapsed time since startRecording stored recordStartTime, i.e. how long the merge
            // took up to this point.
            long time = System.currentTimeMillis() - this.recordStartTime;
            this.postSegmentInfo(media, segmentCount, time);
            this.postStatus(1);
            media.setCountDown(this.mCountDown);
            String coverPath = null;
            MusicMaterial music = this.getCurrentMusic();
            // Music fields are filled only for auto-play music that resolves to a non-empty cover
            // path; null values become empty strings through nullToEmpty.
            if (music != null && music.isAutoPlay()) {
                coverPath = CachePathUtil.resolveCoverPath(music);
                if (!TextUtils.isEmpty(coverPath)) {
                    media.setNote(StringUtils2.nullToEmpty(music.getId()));
                    media.setCategory(StringUtils2.nullToEmpty(music.getTitle()));
                    media.setEffectName(StringUtils2.nullToEmpty(music.getAuthor()));
                    media.setEffectId(StringUtils2.nullToEmpty(music.subtitle));
                }
            }

            // Maps the config onto the clip as the setters stand: description to mask name,
            // material URL to cache path, material id to cache URL and cover path to title.
            if (this.mConfig != null) {
                media.setMaskName(this.mConfig.getDescription());
                media.setCachePath(this.mConfig.getMaterialUrl());
                media.setCacheUrl(this.mConfig.getMaterialId());
                media.setTitle(this.mConfig.getCoverPath());
            }

            // Without a configured material, fall back to the latest segment that used one.
            if (TextUtils.isEmpty(media.getCachePath())) {
                // Walks segments newest first and takes the first paster with both a cache path
                // and a cache URL; for segments [A with such a paster, B without] it takes A's
                // values.
                for (int tag = this.segments.size() - 1; tag >= 0; --tag) {
                    ClipEffect segment = this.segments.get(tag);
                    if (segment.getPaster() != null && !TextUtils.isEmpty(segment.getPaster().getCachePath()) && !TextUtils.isEmpty(segment.getPaster().getCacheUrl())) {
                        media.setCachePath(segment.getPaster().getCachePath());
                        media.setCacheUrl(segment.getPaster().getCacheUrl());
                        break;
                    }
                }
            }

            media.setFrom(1);
            media.setPath(name);
            // A new ArrayList is built from segments, so later removals from segments do not
            // change the clip's sub-clip list.
            media.setSubClips(new ArrayList<>(this.segments));
            if (this.segments != null && this.segments.size() > 0) {
                // Tag 2 collects distinct filter ids in encounter order, adding "f90" once for the
                // first beautified segment, and tag 3 collects distinct paster ids. Segments
                // (filter a), (filter a, beautified), (filter b) give ["a", "f90", "b"].
                List<String> filterIds = new ArrayList<>();
                List<String> pasterIds = new ArrayList<>();

                for (ClipEffect segment : this.segments) {
                    if (!TextUtils.isEmpty(segment.getFilterId()) && !filterIds.contains(segment.getFilterId())) {
                        filterIds.add(StringUtils2.nullToEmpty(segment.getFilterId()));
                    }

                    if (segment.isBeautify() && !filterIds.contains("f90")) {
                        filterIds.add("f90");
                    }

                    if (segment.getPaster() != null && !pasterIds.contains(segment.getPaster().getId())) {
                        pasterIds.add(segment.getPaster().getId());
                    }
                }

                if (filterIds.size() > 0) {
                    media.putTags(2, filterIds);
                }

                if (pasterIds.size() > 0) {
                    media.putTags(3, pasterIds);
                }
            }

            // Tag 1 uses the same condition as the music fields above, so a clip carries the music
            // id only when it also carries the music metadata.
            if (music != null && !TextUtils.isEmpty(coverPath) && music.isAutoPlay()) {
                List<String> materialIds = new ArrayList<>();
                materialIds.add(music.getId());
                media.putTags(1, materialIds);
            }

            // Tag 4 is added only when the config's nested material has a non-empty id.
            if (this.mConfig != null && this.mConfig.getMaterial() != null && this.mConfig.getMaterial().getMaterial() != null
                    && !StringUtils2.isEmpty(this.mConfig.getMaterial().getMaterial().getId())) {
                List<String> materialIds = new ArrayList<>();
                materialIds.add(this.mConfig.getMaterial().getMaterial().getId());
                media.putTags(4, materialIds);
            }

            // Reported with the merge time measured from recordStartTime at this point.
            EditStats.reportRecordMergeTask(media, System.currentTimeMillis() - this.recordStartTime);
            if (recordCallback != null) {
                recordCallback.onInfoReady(media);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            this.saving = false;
        }
    }

    /**
     * Event 4 carries the flash state in EXTRA; the bundle is recycled as soon as test returns, so
     * a receiver should not keep it.
     */
    public final void sendFlashState(boolean enabled) {
        if (eventSender != null) {
            EventBundle bundle = EventBundle.obtain();
            bundle.put(EventKeys.EXTRA, enabled);
            eventSender.test(4, bundle, null);
            bundle.recycle();
        }
    }

    /**
     * Uses a persisted show count: counts 0 and 1 show the dialog and store count plus one, and
     * from 2 on all activities are finished at once; for example the first two exits show the
     * dialog and the third closes directly. Without a config or activity it also finishes at once.
     */
    public final void showExitDialog() {
        if (this.mConfig != null && this.mActivity != null) {
            int showCount = PrefsUtils.getInt("aloha_record_exit_dialog_show_count", 0);
            if (showCount > 1) {
                SessionState.finishAllActivities();
                return;
            }
            int newCount = showCount + 1;
            ExpressionDialogBuilder dialogBuilder = new ExpressionDialogBuilder(this.mActivity);
            dialogBuilder.setExpressionType(this.mConfig.getFrameRate());
            dialogBuilder.compact();
            dialogBuilder.showButtons();
            dialogBuilder.setOkText(DrawableUtils.getString(R.string.camera_record_upload));
            // A frame rate of 1 picks a different leave-button text.
            dialogBuilder.setSecondaryText(DrawableUtils.getString(this.mConfig.getFrameRate() == 1 ? R.string.camera_record_new_year_tip_exit : R.string.camera_record_exit));
            dialogBuilder.setCancelable(true);
            dialogBuilder.setListener(new AlbumPreviewDialogListener(this));
            dialogBuilder.create().show();
            VideoReport.reportQuitDialogShow();
            PrefsUtils.putInt("aloha_record_exit_dialog_show_count", newCount);
            return;
        }
        SessionState.finishAllActivities();
    }

    /**
     * Same dialog pattern as confirmDiscardSegments, with delete and cancel buttons and the
     * segment count passed to RepeatConfirmListener; returns false and shows nothing with no
     * segments.
     */
    public final boolean showDeletePasterDialog() {
        if (segments != null && segments.size() > 0) {
            int seg = segments.size();
            TextDialogBuilder builder = new TextDialogBuilder(mActivity, DrawableUtils.getString(R.string.record_music_paster_delete_title));
            builder.compact();
            builder.showButtons();
            builder.setOkText(DrawableUtils.getString(R.string.record_music_paster_delete));
            builder.setSecondaryText(DrawableUtils.getString(R.string.dialog_cancel));
            builder.setCancelable(true);
            builder.setListener(new RepeatConfirmListener(this, seg));
            builder.create().show();

            EventLogger.reportExitDialogShow();
            VideoReport.reportQuitWindowShow();
            return true;
        } else {
            return false;
        }
    }

    // Merges the recorded segments into one output file.
    public final void startRecording() {
        // The sessionStarted and saving guards let only one merge run; status 0 is posted and the
        // start time stored before combineSegments is called.
        if (!sessionStarted && !saving) {
            postStatus(0);
            recordStartTime = System.currentTimeMillis();
            String outFile = FileNamer.nextVideoFileName();
            // The music is overlaid only in earphone mode with a music path; otherwise the overlay
            // is set to null so a path from an earlier merge is not reused.
            if (earphoneConnected && !TextUtils.isEmpty(musicPath)) {
                recorder.setOverlayPath(musicPath);
            } else {
                recorder.setOverlayPath(null);
            }
            recorder.combineSegments(outFile);
            showMergingDialog();
            // Set after the merge is started, which also blocks event 7 from here on.
            sessionStarted = true;
        }
    }

    /**
     * Missing music or config is reported as an empty string instead of an id or URL.
     */
    public final void reportAction(int actionId) {
        Material music = getCurrentMusic();
        String musicId = music != null ? music.getId() : "";
        TemplateConfig config = this.mConfig;
        EventLogger.reportMainBehave(actionId, musicId, config != null ? config.getMaterialUrl() : "");
    }

    public final void dismissProgress() {
        if (this.progressDialog != null) {
            this.progressDialog.dismissSafely();
        }
    }

    /**
     * Runs ReportResultTask on the UI thread; the codes used here are 0 when a merge starts, 1
     * after a segment file is saved and 2 when a merge fails.
     */
    public final void postStatus(int status) {
        TaskDispatcher.post(TaskDispatcher.THREAD_UI, new ReportResultTask(this, status));
    }

    /**
     * Asks the observer with event 29 to put the current music under TEMPLATE_KEY; needs mObserver
     * set in initRecorder and may return null when nothing is selected.
     */
    public final MusicMaterial getCurrentMusic() {
        EventBundle bundle = EventBundle.obtain();
        mObserver.isEquivalent(29, null, bundle);
        MusicMaterial tmaterial = (MusicMaterial) bundle.get(EventKeys.TEMPLATE_KEY);
        bundle.recycle();
        return tmaterial;
    }

    /**
     * Registers three result listeners and immediately requests two of them, then runs InitTask on
     * the UI thread after 2000 ms.
     */
    public final void initResourceDownloader() {
        this.appListenerRegister = new ListenerRegistry();
        this.appListenerRegister.register(new ShareResultListener(this), "7918cb4f79ae2f527ec52dab0f967ab6");
        this.appListenerRegister.register(new SaveResultListener(this), "7d487f5990cb87d930135e7ca8567b42");
        this.appListenerRegister.register(new UploadResultListener(this), ListenerKeys.key);
        this.appListenerRegister.request("7d487f5990cb87d930135e7ca8567b42");
        this.appListenerRegister.request(ListenerKeys.key);
        TaskDispatcher.postDelayed(TaskDispatcher.THREAD_UI, new InitTask(this), 2000L);
    }

    /**
     * Depends on readMusicPasterSwitch having run first, which initRecorder does just before
     * calling this.
     */
    public final void initMusicPlayer() {
        if (musicEnabled) {
            LyricPlayer.getInstance().init(mActivity);
        }
    }

    /**
     * The observer must store a Boolean for event 68; unboxing a missing value throws a
     * NullPointerException.
     */
    public final boolean isVolumeMax() {
        EventBundle bundle = EventBundle.obtain();
        mObserver.isEquivalent(68, null, bundle);
        boolean volumeMax = (Boolean) bundle.get(EventKeys.TEMPLATE_KEY);
        bundle.recycle();
        return volumeMax;
    }

    /**
     * Also removes this controller from the type 3 paster cache listeners added in initRecorder.
     */
    public void release() {
        if (recorder != null) {
            recorder.release();
        }
        LyricPlayer.getInstance().release();
        TypedPasterCache.getInstance().removeListener(3, this);
    }

    /**
     * Posts status 2 before showing the failure toast with the application context, so it also
     * shows without an activity.
     */
    public final void onMergeFailed() {
        postStatus(2);
        Toast.makeText(SessionState.getAppContext(), "合成视频失败！", Toast.LENGTH_SHORT).show();
    }

    /**
     * The whole config is passed as the "config" extra, and FLAG_ACTIVITY_NEW_TASK is set on the
     * intent.
     */
    public final void openTemplateActivity() {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(mActivity, ALHTemplateActivity.class);
        intent.putExtra("config", mConfig);
        mActivity.startActivity(intent);
    }

    /**
     * Sends event 22 once per segment, for example three times with three segments; the list
     * itself is not cleared here.
     */
    public void sendUndoAll() {
        if (segments != null && segments.size() > 0) {
            int segCount = segments.size();
            for (int i = 0; i < segCount; i++) {
                eventSender.test(22, null, null);
            }
        }
    }

    /**
     * Only broadcasts the off state through event 4; the recorder light is not touched.
     */
    public final void resetTorch() {
        this.sendFlashState(false);
    }

    /**
     * Dismisses any earlier progress dialog first so progressDialog never points at a stale one;
     * uses the current session activity rather than mActivity and shows nothing when there is
     * none.
     */
    public final void showMergingDialog() {
        dismissProgress();
        Activity activity = SessionState.getCurrentActivity();
        if (activity != null) {
            TitleDescDialogBuilder dialogBuilder = new TitleDescDialogBuilder(activity, DrawableUtils.getString(R.string.merge_video_dialog_title));
            // The description text depends on whether the app id is "muggle".
            dialogBuilder.setDesc("muggle".equals(SessionState.getAppId()) ? "音乐&变速，让视频魔性起来" : "正在处理视频");
            progressDialog = dialogBuilder.create();
            progressDialog.show();
        }
    }

    /**
     * Needs the recorder from initRecorder; callers use it as the recorded length so far.
     */
    public final long getRecordDuration() {
        return this.recorder.getDuration();
    }

    /**
     * An active segment is stopped with no callback; recorder.onPause runs only when the config
     * has a video stuff cover, and event 2 is always sent.
     */
    public void onPause() {
        this.mPaused = true;
        if (this.recorder != null) {
            if (this.recording) {
                VideoRecorder.invokeStop(this.recorder, null);
            }

            if (CachePathUtil.hasVideoStuffCover(this.mConfig)) {
                this.recorder.onPause();
            }

            this.recording = false;
        }

        this.eventSender.test(2, null, null);
    }

    /**
     * Clears stopRequested and saving and sends event 1, so a merge that left saving set can be
     * retried after returning.
     */
    public void onResume() {
        this.mPaused = false;
        stopRequested = false;
        if (this.recorder != null) {
            this.recorder.onResume();
        }

        this.eventSender.test(1, null, null);
        this.saving = false;
    }

    /**
     * Any value other than "0", including a missing one, enables music.
     */
    public final void readMusicPasterSwitch() {
        if ("0".equals(SessionState.getConfigValue("aloha_music_paster_category"))) {
            musicEnabled = false;
        } else {
            musicEnabled = true;
        }
    }

    public void reset() {
        resetTorch();
    }

    public void setALHRecordFinishCallback(InfoCallback listener) {
        this.recordCallback = listener;
    }

    /**
     * The defaults depend on FeatureFlags.ALWAYS_ON: with it on, smoothing 0.5, slimming 0.4 and
     * eyes 0.5; with it off, 1.0, 0.6 and 0.4. Saved preference values override them.
     */
    public final void applyBeautyIntensities() {
        float smooth = PrefsUtils.getFloat(ConfigKeys.faceGuassIntensity, FeatureFlags.ALWAYS_ON.booleanValue() ? 0.5F : 1.0F);
        recorder.setFaceGuassIntensitys(smooth);
        float slim = PrefsUtils.getFloat(ConfigKeys.faceTinyIntensity, FeatureFlags.ALWAYS_ON.booleanValue() ? 0.4F : 0.6F);
        recorder.setFaceTinyIntensitys(slim);
        float eye = PrefsUtils.getFloat(ConfigKeys.eyeIntensity, !FeatureFlags.ALWAYS_ON.booleanValue() ? 0.4F : 0.5F);
        recorder.setEyeIntensitys(eye);
    }

    /**
     * The observer must store a Boolean for event 67, as with isVolumeMax.
     */
    public final boolean isEarphoneInUse() {
        EventBundle bundle = EventBundle.obtain();
        mObserver.isEquivalent(67, null, bundle);
        boolean earphoneInUse = (Boolean) bundle.get(EventKeys.TEMPLATE_KEY);
        bundle.recycle();
        return earphoneInUse;
    }

    public final void showToast(String text, int duration) {
        Toast.makeText(mActivity, text, duration).show();
    }

    public static void callSaveSegment(RecordController controller, String path) {
        controller.saveSegmentFile(path);
    }

    public static void callPlayLyricMusic(RecordController controller, TemplateItem paster) {
        controller.playLyricMusic(paster);
    }

    public static void callApplyPasterToRecorder(RecordController controller, TemplateItem paster) {
        controller.applyPasterToRecorder(paster);
    }

    /**
     * A null paster stops lyric playback and clears the recorder; a paster without content starts
     * a loading task and a media type check in the background; a loaded one is applied only once
     * beautyEffect is set, playing its lyric music first when its type is 5.
     */
    public final void loadPaster(TemplateItem paster) {
        if (paster != null) {
            currentPaster = paster;
            if (!paster.hasContent()) {
                TaskDispatcher.execute(TaskDispatcher.THREAD_BACKGROUND, new MusicInfoLoader(this, paster), new MediaTypeCheckTask(this, paster));
            } else if (beautyEffect != null) {
                if (paster != null && paster.getType() == 5) {
                    playLyricMusic(paster);
                }
                applyPasterToRecorder(paster);
            }
        } else {
            LyricPlayer.getInstance().stopAndClear(false);
            applyPasterToRecorder(null);
        }
    }

    /**
     * Nothing is requested when both ids are empty; UploadCallback gets the music id and type.
     */
    public final void downloadMusic(String materialId, String musicId, int type) {
        if (!TextUtils.isEmpty(materialId) || !TextUtils.isEmpty(musicId)) {
            MaterialRequester.getInstance().requestMaterial(materialId, musicId, new UploadCallback(this, musicId, type));
        }
    }

    /**
     * An effect in the bundle's EXTRA wins over the manager's current one; the effect is applied
     * by EffectApplyTask on the UI thread and nothing happens when both are null.
     */
    public final void applyRenderEffect(EventBundle bundle) {
        RenderEffect effect;
        if (bundle != null && bundle.get(EventKeys.EXTRA) instanceof RenderEffect) {
            effect = (RenderEffect) bundle.get(EventKeys.EXTRA);
        } else {
            effect = RenderEffectManager.getInstance().getCurrentEffect();
        }
        if (effect != null) {
            EffectApplyTask task = new EffectApplyTask(this, effect);
            TaskDispatcher.post(TaskDispatcher.THREAD_UI, task);
        }
    }

    /**
     * The next drawn frame goes, as a pair, to the bundle's callback or, when the shutter passes
     * none, to the host on ServiceFacade.
     */
    public final void capturePhoto(EventBundle bundle) {
        BitmapResultCallback callback = bundle != null && bundle.get(EventKeys.KEY_CAPTURE_CALLBACK) instanceof BitmapResultCallback
                ? (BitmapResultCallback) bundle.get(EventKeys.KEY_CAPTURE_CALLBACK) : ServiceFacade.getInstance().getStatsHelper();
        if (recorder != null && callback != null) {
            recorder.setBitmapCallback(new BitmapPairCallback(this, callback));
        }
    }

    @SuppressWarnings("unchecked")
    public final void applyMusicSelection(EventBundle eventBundle) {
        List asterCats = PasterCache.getInstance().getSavedItems();
        if (asterCats != null && asterCats.size() > 0
                && !EventBundle.getOrDefault(eventBundle, EventKeys.EXTRA, Boolean.class, Boolean.valueOf(true)).booleanValue()) {
            for (PasterCategory cat : (List<PasterCategory>) asterCats) {
                TypedPasterCache.getInstance().refreshType(cat.getCategoryId());
            }
        } else {
            TypedPasterCache.getInstance().refreshType("default_paster_key");
        }
    }

    /**
     * Returns the first MusicMaterial among the sub-materials, or null for a null paster or no
     * music.
     */
    public final MusicMaterial findMusicItem(TemplateItem paster) {
        if (paster == null) {
            return null;
        }
        List<Material> subMaterials = paster.getSubMaterials();
        if (subMaterials != null && subMaterials.size() > 0) {
            for (Material material : subMaterials) {
                if (material instanceof MusicMaterial) {
                    return (MusicMaterial) material;
                }
            }
        }
        return null;
    }

    // Puts the paster's original music back in place of the one chosen for it.
    public final void replaceMusicItem(TemplateItem paster) {
        // Acts only when setSegmentMusic stored the original music as parent; the first music item
        // is removed, the parent appended and then cleared, so a second call does nothing.
        if (paster != null && paster.getParent() != null) {
            List<Material> subMaterials = paster.getSubMaterials();
            if (subMaterials != null && paster.getParent() != null) {
                for (Material musicMaterial : subMaterials) {
                    if (musicMaterial instanceof MusicMaterial) {
                        subMaterials.remove(musicMaterial);
                        // Breaking right after the removal keeps the loop from going on over the
                        // changed list.
                        break;
                    }
                }

                subMaterials.add(paster.getParent());
                paster.setParent(null);
            }
        }
    }

    public static void callShowToast(RecordController ct, String toast, int duration) {
        ct.showToast(toast, duration);
    }

    /**
     * These setters return the value they store so a helper can assign and test in one expression.
     */
    public static boolean updateStopRequested(RecordController controller, boolean stopRequested) {
        controller.stopRequested = stopRequested;
        return stopRequested;
    }

    public static boolean updateSessionStarted(RecordController controller, boolean sessionStarted) {
        controller.sessionStarted = sessionStarted;
        return sessionStarted;
    }

    public static void callLoadPaster(RecordController controller, TemplateItem paster) {
        controller.loadPaster(paster);
    }

    @Override
    public boolean isEquivalent(int eventCode, EventBundle input, EventBundle output) {
        // Handled codes return true; 25, 26 and unknown codes return whatever mObserver returns
        // for them.
        switch (eventCode) {
            case 2: {
                // FROM_USER defaults to false here, so only an explicit true is reported as a user
                // action.
                boolean fromUser = input != null && input.get(EventKeys.FROM_USER) instanceof Boolean
                        ? ((Boolean) input.get(EventKeys.FROM_USER)).booleanValue() : false;
                if (recorder != null) {
                    // On the back camera, switchLight is called when the camera is ready and flash
                    // off is broadcast; output gets the new front flag.
                    frontCamera = !frontCamera;
                    recorder.switchCamera();
                    if (!frontCamera) {
                        if (recorder.isCameraReady()) {
                            recorder.switchLight();
                        }
                        sendFlashState(false);
                    }
                    if (output != null) {
                        output.put(EventKeys.TEMPLATE_KEY, frontCamera);
                    }
                    if (fromUser) {
                        reportAction(7);
                        // The report code is 27 after switching to the front camera and 7 after
                        // switching to the back.
                        VideoReport.reportSwitchCameraClick(frontCamera ? 27 : 7);
                    }
                }
                break;
            }
            case 20:
                // EXTRA must hold a Boolean when input is present, since it is unboxed directly.
                if (input != null && (Boolean) input.get(EventKeys.EXTRA)) {
                    reportAction(6);
                    VideoReport.reportToolClick(6);
                }
                break;
            case 31:
                if (input != null && input.get(EventKeys.EXTRA) instanceof Integer) {
                    countDownMode = (Integer) input.get(EventKeys.EXTRA);
                    if (countDownMode == 0) {
                        mCountDown = false;
                    } else if (countDownMode == 3) {
                        mCountDown = true;
                    }
                }
                break;
            case 57:
                if (output != null && recorder != null) {
                    // Duration is written only when both output and recorder exist.
                    output.put(EventKeys.TEMPLATE_KEY, getRecordDuration());
                }
                break;
            case 62:
                // Event 62 applies a render effect and then arms the next frame capture with the
                // same bundle.
                applyRenderEffect(input);
                capturePhoto(input);
                break;
            case 66:
                if (input != null && input.get(EventKeys.COUNTDOWN_TIME) instanceof Long) {
                    long time = (Long) input.get(EventKeys.COUNTDOWN_TIME);
                    // Only a positive countdown time is passed on.
                    if (time > 0L) {
                        seekRecording(time);
                    }
                }
                break;
            case 124:
                openTemplateActivity();
                VideoReport.reportFormworkShow();
                break;
            case 160:
                if (recorder != null) {
                    // Each event 160 flips mirroring and pushes the new state to the recorder.
                    mirrored = !mirrored;
                    recorder.setMirrored(mirrored);
                }
                break;
            case 163:
                if (recorder != null) {
                    output.put(EventKeys.TEMPLATE_KEY, recorder);
                }
                break;
            case 25:
                // Events 25 and 26 are reported here and then still handled by the observer.
                reportAction(15);
                VideoReport.reportToolClick(15);
                return mObserver.isEquivalent(eventCode, input, output);
            case 26:
                reportAction(14);
                VideoReport.reportUploadingClick(14, exportFlag);
                return mObserver.isEquivalent(eventCode, input, output);
            case 89:
                if (input != null) {
                    // Values are divided by 100, so 60 becomes an intensity of 0.6; the same scale
                    // is used for events 90 and 100.
                    int value = (Integer) input.get(EventKeys.EXTRA);
                    beautyEffect.setFaceGuassIntensitys(value / 100.0F);
                }
                break;
            case 90:
                if (input != null) {
                    int value = (Integer) input.get(EventKeys.EXTRA);
                    beautyEffect.setFaceTinyIntensitys(value / 100.0F);
                }
                break;
            case 5: {
                boolean fromUser = input != null && input.get(EventKeys.FROM_USER) instanceof Boolean
                        ? ((Boolean) input.get(EventKeys.FROM_USER)).booleanValue() : false;
                if (recorder != null) {
                    if (fromUser) {
                        reportAction(4);
                        VideoReport.reportBeautifyClick(4);
                    }
                    recorder.setBeauty(true);
                    if (output != null) {
                        output.put(EventKeys.TEMPLATE_KEY, true);
                    }
                }
                break;
            }
            case 6:
                if (input != null && (Boolean) input.get(EventKeys.EXTRA)) {
                    reportAction(5);
                    VideoReport.reportRecordFilterClick(5);
                }
                break;
            case 7:
                // Ignored while paused or once a merge started. Input must hold PLAYBACK_LISTENER,
                // START and FORCE, and TRIGGER_TYPE when starting; trigger 1 reports action 0,
                // trigger 2 action 1 and other triggers no action, while the click report sends 0
                // for trigger 1 and 1 otherwise.
                if (!mPaused && !sessionStarted) {
                    PlaybackListener listener = (PlaybackListener) input.get(EventKeys.PLAYBACK_LISTENER);
                    boolean start = (Boolean) input.get(EventKeys.START);
                    boolean force = (Boolean) input.get(EventKeys.FORCE);
                    if (start) {
                        int trigger = (Integer) input.get(EventKeys.TRIGGER_TYPE);
                        if (trigger == 1) {
                            reportAction(0);
                        } else if (trigger == 2) {
                            reportAction(1);
                        }
                        Material music = getCurrentMusic();
                        String musicId = music != null ? music.getId() : "";
                        String materialUrl;
                        int maxDuration;
                        if (mConfig != null) {
                            materialUrl = mConfig.getMaterialUrl();
                            maxDuration = (int) mConfig.getMaxDuration();
                        } else {
                            materialUrl = "";
                            maxDuration = 0;
                        }
                        VideoReport.reportVideoRecordClick(trigger == 1 ? 0 : 1, maxDuration, musicId, materialUrl);
                        beginRecording(listener);
                    } else {
                        stopRecording(listener, force);
                    }
                }
                break;
            case 8: {
                float newSpeed = (Float) input.get(EventKeys.EXTRA);
                int mode = (Integer) input.get(EventKeys.EXTRA2);
                int action;
                // Modes 1 to 4 map to actions 10 to 13 and anything else to 9; the speed itself is
                // stored and used at the next beginRecording.
                switch (mode) {
                    case 1:
                        action = 10;
                        break;
                    case 2:
                        action = 11;
                        break;
                    case 3:
                        action = 12;
                        break;
                    case 4:
                        action = 13;
                        break;
                    default:
                        action = 9;
                        break;
                }
                reportAction(action);
                VideoReport.reportSpeedChoose(action);
                speed = newSpeed;
                break;
            }
            case 9:
                // Flash changes are honoured only on the front camera; turning it on reports
                // action 20 and off reports 21.
                if (frontCamera && input != null) {
                    boolean enabled = (Boolean) input.get(EventKeys.EXTRA);
                    syncTorch(enabled);
                    sendFlashState(enabled);
                    reportAction(!enabled ? 21 : 20);
                }
                break;
            case 10:
                // Starts the merge only when no segment is being recorded.
                if (!recorder.isRecording()) {
                    startRecording();
                    reportAction(19);
                    VideoReport.reportToolClick(19);
                }
                break;
            case 13:
                // Removes the last segment entry, undoes it in the recorder, and when the list is
                // empty but the recorder still counts segments clears them so both agree; emptying
                // the list also drops the earphone state.
                if (segments.size() > 0) {
                    segments.remove(segments.size() - 1);
                }
                if (segments.size() <= 0) {
                    setEarphoneConnected(false);
                }
                if (recorder != null) {
                    recorder.undoLastSegment();
                }
                if (recorder != null && segments.size() == 0 && recorder.getSegmentCount() > 0) {
                    recorder.clearSegments();
                }
                reportAction(17);
                VideoReport.reportToolClick(17);
                break;
            case 14:
                reportAction(2);
                // The discard dialog takes precedence; the exit dialog appears only when there are
                // no segments.
                if (!confirmDiscardSegments(false)) {
                    showExitDialog();
                }
                break;
            case 15:
                applyLookupFilter(input);
                break;
            case 16:
                if (recorder != null) {
                    recorder.setFilterType(LookupType.NONE);
                }
                break;
            case 17:
                resetTorch();
                break;
            case 40:
                reportAction(8);
                VideoReport.reportTimingClick(8);
                break;
            case 41:
                reportAction(16);
                VideoReport.reportToolClick(16);
                break;
            case 42:
                reportAction(18);
                VideoReport.reportToolClick(18);
                break;
            case 46:
                // A true EXTRA clears the paster cache and false clears the typed paster cache; a
                // missing or non-Boolean EXTRA clears nothing.
                if (input != null && input.get(EventKeys.EXTRA) instanceof Boolean) {
                    if ((Boolean) input.get(EventKeys.EXTRA)) {
                        PasterCache.getInstance().clearCache();
                    } else {
                        TypedPasterCache.getInstance().clearCache();
                    }
                }
                break;
            case 47:
                PasterCache.getInstance().reload();
                applyMusicSelection(input);
                break;
            case 48:
                if (input != null) {
                    Material material = (Material) input.get(EventKeys.EXTRA);
                    // EXTRA must be a Material; its id and type drive the download request.
                    EditStats.reportMaterialDownloadReq(2, material.getId());
                    // The start time is passed as the download extra, and onDownloadResult turns
                    // it into the elapsed time.
                    DownloadManager.getInstance().requestDownloadUrl(material.getId(), material.getType(),
                            Long.valueOf(System.currentTimeMillis()), this);
                    VideoReport.reportStickerChoose(material.getId(), material.getTitle(), material.getType(), 0);
                }
                break;
            case 49:
                // Choosing a different paster first restores the previous one's original music,
                // then both current and previous point to the new one; a missing or
                // non-TemplateItem EXTRA unloads the paster.
                if (input != null && input.get(EventKeys.EXTRA) instanceof TemplateItem) {
                    TemplateItem paster = (TemplateItem) input.get(EventKeys.EXTRA);
                    TemplateItem previous = previousPaster;
                    if (paster != previous) {
                        replaceMusicItem(previous);
                    }
                    currentPaster = paster;
                    previousPaster = paster;
                    loadPaster(paster);
                    VideoReport.reportStickerChoose(paster.getId(), paster.getTitle(), paster.getType(), 1);
                    break;
                }
                loadPaster(null);
                break;
            case 50:
                // Reapplies the current paster, for example after its content finished loading.
                if (currentPaster != null) {
                    loadPaster(currentPaster);
                }
                break;
            case 51:
                reportAction(26);
                if (input != null && input.get(EventKeys.EXTRA) instanceof Integer) {
                    int value = (Integer) input.get(EventKeys.EXTRA);
                    VideoReport.reportBeautifyParams(26, beautyLevel, value);
                }
                break;
            case 100:
                if (input != null) {
                    int value = (Integer) input.get(EventKeys.EXTRA);
                    beautyEffect.setEyeIntensitys(value / 100.0F);
                }
                break;
            case 101:
                exportFlag = 1;
                break;
            case 102:
                beautyLevel = 1;
                break;
            case 106:
                if (input != null) {
                    // EXTRA and EXTRA2 are material and music ids, and EXTRA3 must be an Integer
                    // type.
                    downloadMusic((String) input.get(EventKeys.EXTRA), (String) input.get(EventKeys.EXTRA2),
                            ((Integer) input.get(EventKeys.EXTRA3)).intValue());
                }
                break;
            case 107:
                if (output != null && segments != null) {
                    output.put(EventKeys.TEMPLATE_KEY, segments.size());
                }
                break;
            case 108:
                // Undoes every segment through event 22, then hides the lyrics and stops lyric
                // playback.
                sendUndoAll();
                LyricPlayer.getInstance().setLyricsVisible(false);
                LyricPlayer.getInstance().setEnded(false);
                LyricPlayer.getInstance().stopPlayback();
                break;
            case 109:
                showDeletePasterDialog();
                break;
            default:
                // Events not handled here are passed on to the observer.
                return mObserver.isEquivalent(eventCode, input, output);
        }
        return true;
    }

    @Override
    public void onDataRefreshed(boolean success, int type) {
        if (eventSender != null) {
            EventBundle bundle = EventBundle.obtain();
            bundle.put(EventKeys.EXTRA, success);
            eventSender.test(40, bundle, null);
            bundle.recycle();
        }
    }

    public final void applyLookupFilter(EventBundle bundle) {
        if (bundle == null) {
            return;
        }
        // Unlike events 2 and 5, a missing FROM_USER counts as a user action here.
        boolean fromUser = bundle.get(EventKeys.FROM_USER) instanceof Boolean
                ? ((Boolean) bundle.get(EventKeys.FROM_USER)).booleanValue() : true;
        if (recorder != null && bundle != null && bundle.get(EventKeys.EXTRA2) instanceof String
                && bundle.get(EventKeys.LOOKUP_PATH) instanceof String) {
            String name = (String) bundle.get(EventKeys.EXTRA2);
            String path = (String) bundle.get(EventKeys.LOOKUP_PATH);
            // The name is stored before the bitmap loads; an empty path clears the lookup at once,
            // otherwise LoadBitmapTask loads it in the background.
            lookupName = name;
            if (TextUtils.isEmpty(path)) {
                recorder.setLookup(null);
            } else {
                TaskDispatcher.post(TaskDispatcher.THREAD_BACKGROUND, new LoadBitmapTask(this, path, fromUser, name));
            }
        }
    }

    public static boolean updateRecording(RecordController controller, boolean recording) {
        controller.recording = recording;
        return recording;
    }

    public void initRecorder(Activity mActivity, CameraPreview preview, TemplateConfig mConfig, ItemEquivalence mObserver, ItemPredicate sender) {
        // The recorder is set to 720x1280 at bitrate 4000 with the front camera and both focus
        // modes; the activity is stored before initMusicPlayer needs it, and
        // applyBeautyIntensities runs after the recorder exists.
        VideoConfig.Builder videoBuilder = new VideoConfig.Builder();
        videoBuilder.setSize(720, 1280);
        videoBuilder.setBps(4000);
        VideoConfig videoConfig = videoBuilder.build();
        CameraConfig.Builder cameraBuilder = new CameraConfig.Builder();
        cameraBuilder.setFacing(CameraConfig.Facing.FRONT);
        cameraBuilder.setFocusMode(CameraConfig.FocusMode.BOTH);
        CameraConfig cameraConfig = cameraBuilder.build();

        this.mActivity = mActivity;
        readMusicPasterSwitch();
        initMusicPlayer();
        this.beautyEffect = preview;
        this.recorder = new VideoRecorder(SessionState.getAppContext());
        this.recorder.setRenderView(preview);
        this.recorder.setStateListener(recorderListener);
        this.recorder.setReadyCallback(beautyListener);
        this.recorder.setLowBeauty(true);
        this.recorder.setBeauty(true);
        this.recorder.setMirrored(false);
        this.recorder.setRecordConfig(videoConfig);
        this.recorder.setCameraConfig(cameraConfig);
        this.recorder.setListener(recorderStateListener);
        this.recorder.onSavePathChanged(SessionState.getSessionId());
        this.recorder.initSdk(SessionState.getAppContext(), SessionState.getAppKey(), SessionState.getAppSecret());
        this.applyBeautyIntensities();
        // Config, observer and sender are stored only after the recorder is configured, and most
        // handlers depend on them, so no events should arrive before this method returns.
        this.mConfig = mConfig;
        this.mObserver = mObserver;
        this.eventSender = sender;
        TypedPasterCache.getInstance().addListener(3, this);
        PasterCache.getInstance().addListener(this);
        this.initResourceDownloader();
    }

    public final void applyPasterToRecorder(TemplateItem item) {
        // Events 38 with false and 39 with true, plus clearing effects and sticker path, first
        // reset the overlay before anything is applied.
        EventBundle eventbundle = EventBundle.obtain();
        eventbundle.put(EventKeys.EXTRA, false);
        eventSender.test(38, eventbundle, null);
        eventbundle.recycle();
        EventBundle enableBundle = EventBundle.obtain();
        Boolean enabled = true;
        enableBundle.put(EventKeys.EXTRA, enabled);
        eventSender.test(39, enableBundle, null);
        enableBundle.recycle();
        recorder.setEffects(null);
        recorder.setStickerPath(null);
        if (recorder != null && item != null && item.hasContent()) {
            Template template = item.getTemplate();
            if (template == null) {
                return;
            }
            currentPaster = item;
            Guide route = template.getRoute();
            // A "pyramid" route with a non-empty path is loaded as a sticker file under the
            // paster's directory; any other template uses its subtitles as effects.
            if (route != null && "pyramid".equals(route.type) && !TextUtils.isEmpty(route.route)) {
                String baseDir = CachePathUtil.getPasterPath(currentPaster.getId());
                recorder.setStickerPath(ConfigParser.findFile(baseDir, route.route));
            } else {
                recorder.setEffects(template.getSubtitles());
            }
            TextInfo textInfo = currentPaster.getTemplate().getTextInfo();
            // Route and text info are each sent as their own event 38, and the template flag is
            // sent inverted as event 39.
            if (route != null) {
                EventBundle bundle = EventBundle.obtain();
                bundle.put(EventKeys.EXTRA, enabled);
                bundle.put(EventKeys.EXTRA2, currentPaster.getId());
                bundle.put(EventKeys.EXTRA4, route);
                eventSender.test(38, bundle, null);
                bundle.recycle();
            }
            if (textInfo != null) {
                EventBundle bundle = EventBundle.obtain();
                bundle.put(EventKeys.EXTRA, enabled);
                bundle.put(EventKeys.EXTRA4, textInfo);
                eventSender.test(38, bundle, null);
                bundle.recycle();
            }
            Flag flag = currentPaster.getTemplate().getFlag();
            if (flag != null) {
                EventBundle bundle = EventBundle.obtain();
                bundle.put(EventKeys.EXTRA, !flag.isEnabled());
                eventSender.test(39, bundle, null);
                bundle.recycle();
            }
        } else {
            recorder.setEffects(null);
            recorder.setStickerPath(null);
            // With nothing to apply, currentPaster is cleared unless it is a type 5 lyric paster.
            Material paster = currentPaster;
            if (paster != null && paster.getType() != 5) {
                currentPaster = null;
            }
        }
        // Music follows the visuals on every path except the early return for a paster with
        // content but no template.
        applyPasterMusic(item);
    }

    public final void applyPasterMusic(TemplateItem item) {
        // Type 5 pasters are skipped because their music plays through playLyricMusic.
        if (item != null && item.getType() == 5) {
            return;
        }
        if (item != null && item.getTemplate() != null) {
            Template template = item.getTemplate();
            MusicMaterial musicmaterial = findMusicItem(item);
            // With no music sub-material, the template description is used as a music id.
            if (musicmaterial == null && !TextUtils.isEmpty(template.getDescription())) {
                musicmaterial = new MusicMaterial();
                musicmaterial.setId(template.getDescription());
            }
            // Scene types 2 and 4 never take paster music; a toast appears only when the paster
            // had music.
            if (mConfig.getSceneType() == 2 || mConfig.getSceneType() == 4) {
                if (musicmaterial != null) {
                    Toast.makeText(this.mActivity, DrawableUtils.getString(R.string.duet_can_not_use_music), Toast.LENGTH_SHORT).show();
                }
                return;
            }
            if (musicmaterial != null) {
                // Any existing segment blocks the music change and shows a hint instead.
                if (segments.size() > 0 || getCurrentMusic() != null && segments.size() > 0) {
                    if (mActivity != null) {
                        Toast.makeText(mActivity, DrawableUtils.getString(R.string.record_apply_sticker_music_inner_hint), Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                boolean autoPlay;
                if (template != null) {
                    autoPlay = template.isEnabled();
                    musicmaterial.setAutoPlay(autoPlay);
                } else {
                    autoPlay = true;
                }
                EventBundle eventBundle = EventBundle.obtain();
                eventBundle.put(EventKeys.EXTRA4, musicmaterial);
                eventBundle.put(EventKeys.MODULE, 2);
                // Code 103 has no case in isEquivalent, so the music goes to mObserver through the
                // default branch.
                isEquivalent(103, eventBundle, null);
                eventBundle.recycle();
                EventBundle tipBundle = EventBundle.obtain();
                boolean usePasterText = false;
                Guide guide;
                if (template != null && (guide = template.getRoute()) != null) {
                    Caption caption = guide.caption;
                    if (caption != null && !TextUtils.isEmpty(caption.text)) {
                        tipBundle.put(EventKeys.EXTRA, caption.text);
                        // Caption duration is multiplied by 1000, so 3 becomes 3000.
                        tipBundle.put(EventKeys.Duration, caption.duration * 1000f);
                        usePasterText = true;
                    }
                }
                if (!usePasterText) {
                    if (autoPlay) {
                        tipBundle.put(EventKeys.EXTRA, DrawableUtils.getString(R.string.music_select_tip));
                    } else {
                        tipBundle.put(EventKeys.EXTRA, DrawableUtils.getString(R.string.music_select_tip2));
                    }
                }

                eventSender.test(32, tipBundle, null);
                tipBundle.recycle();
                return;
            }
            // A paster without music clears the selected music, and the caption tip is shown only
            // before the first segment.
            EventBundle clearBundle = EventBundle.obtain();
            clearBundle.put(EventKeys.EXTRA4, null);
            clearBundle.put(EventKeys.MODULE, 2);
            isEquivalent(103, clearBundle, null);
            clearBundle.recycle();
            if (segments.size() == 0) {
                Guide guide;
                if (template != null && (guide = template.getRoute()) != null) {
                    Caption caption = guide.caption;
                    if (caption != null && !TextUtils.isEmpty(caption.text)) {
                        EventBundle tipBundle = EventBundle.obtain();
                        tipBundle.put(EventKeys.EXTRA, caption.text);
                        tipBundle.put(EventKeys.Duration, caption.duration * 1000f);
                        eventSender.test(32, tipBundle, null);
                        tipBundle.recycle();
                    }
                }
            }
        }

        // A null paster or template reaches only this clear, which is skipped for scene types 2
        // and 4.
        if (mConfig.getSceneType() != 2 && mConfig.getSceneType() != 4) {
            EventBundle eventBundle = EventBundle.obtain();
            eventBundle.put(EventKeys.EXTRA4, null);
            eventBundle.put(EventKeys.MODULE, 2);
            isEquivalent(103, eventBundle, null);
            eventBundle.recycle();
        }
    }

    public final void playLyricMusic(TemplateItem iM) {
        currentPaster = iM;
        // Uses the mp3 named after the template description inside the paster directory, falling
        // back to the music cache path when it is missing or empty.
        Template template = currentPaster.getTemplate();
        String musicFile;
        if (template != null) {
            musicFile = CachePathUtil.getPasterPathForWrite(currentPaster.getId() + "/" + template.getDescription() + ".mp3");
            File f = new File(musicFile);
            if (!f.exists() || f.length() <= 0L) {
                musicFile = CachePathUtil.getMusicPathForWrite(template.getDescription());
            }
        } else {
            musicFile = "";
        }
        // The lyric file sits beside the mp3 with the same name; the player is restarted, given
        // the music path and synced to position 0 in that order.
        LyricPlayer.getInstance().setLyricPath(CachePathUtil.getPasterPathForWrite(iM.getId()) + "/" + template.getDescription() + ".lrc");
        LyricPlayer.getInstance().restart();
        LyricPlayer.getInstance().setPath(musicFile);
        LyricPlayer.getInstance().syncLyricPosition(0);
    }

    @Override
    public boolean test(int eventCode, EventBundle input, EventBundle output) {
        // With SHORT_TIMEOUT on, event 7 is handled as an exit: action 25 is reported and the
        // discard dialog or exit dialog shown, returning whether the discard dialog appeared.
        if (FeatureFlags.SHORT_TIMEOUT && eventCode == 7) {
            reportAction(25);
            boolean success = confirmDiscardSegments(true);
            if (!success) {
                showExitDialog();
            }
            return success;
        }
        if (eventCode == 6) {
            // Event 6 swaps the current paster's music for the MusicMaterial in EXTRA3, if any;
            // everything ends up returning false.
            setSegmentMusic(EventBundle.getOrDefault(input, EventKeys.EXTRA3, MusicMaterial.class, null));
        }
        return false;
    }

    public final void setSegmentMusic(MusicMaterial tag) {
        // Only the first MusicMaterial in the paster is considered; when it is already tag nothing
        // changes.
        if (currentPaster == null || tag == null) {
            return;
        }
        List<Material> subMaterials = currentPaster.getSubMaterials();
        if (subMaterials == null) {
            return;
        }
        for (Material material : subMaterials) {
            if (material instanceof MusicMaterial) {
                MusicMaterial pasterMusic = (MusicMaterial) material;
                if (pasterMusic != tag) {
                    subMaterials.remove(material);
                    // The original music is stored as parent only on the first swap, so after
                    // several swaps replaceMusicItem still restores the paster's own music.
                    if (currentPaster.getParent() == null) {
                        currentPaster.setParent(pasterMusic);
                    }
                    subMaterials.add(tag);
                }
                // Returning right after the list is changed keeps the loop from going on over it.
                return;
            }
        }
    }

    public final void beginRecording(PlaybackListener rr) {
        // Starts a segment only when neither this controller nor the recorder is recording.
        if (!recording && !recorder.isRecording()) {
            // Checked only before the first segment with a music path: earphones show one warning,
            // otherwise a volume warning appears unless the volume is at maximum, and the earphone
            // state is captured for the whole session.
            if (getRecordDuration() <= 0 && !TextUtils.isEmpty(musicPath)) {
                boolean earphone = isEarphoneInUse();
                if (earphone) {
                    showToast("耳机模式拍摄途中不可拔掉耳机", Toast.LENGTH_SHORT);
                } else {
                    boolean fullVolume = isVolumeMax();
                    if (!earphone && !fullVolume) {
                        showToast("建议将外放音量调到最大", Toast.LENGTH_SHORT);
                    }
                }
                setEarphoneConnected(earphone);
            }
            boolean auto = false;
            Material paster = currentPaster;
            // A type 5 paster plays its lyric music once, with lyrics hidden and looping off.
            if (paster != null && paster.getType() == 5) {
                auto = true;
                LyricPlayer player = LyricPlayer.getInstance();
                player.setLyricsVisible(false);
                player.setEnded(true);
                player.setLooping(false);
                player.play();
            }
            MusicMaterial music = getCurrentMusic();
            String coverPath = CachePathUtil.resolveCoverPath(music);
            // Needs mConfig set. The plain case is selected music with no lyric paster, no video
            // stuff cover and no scene bits 2 or 4: the auto-play cover becomes a looping
            // transcoded source.
            if (!(auto ||
                    music == null ||
                    CachePathUtil.hasVideoStuffCover(mConfig) ||
                    (mConfig.getSceneType() & 6) != 0)) {
                if (!TextUtils.isEmpty(coverPath) && music.isAutoPlay()) {
                    recorder.setSourcePath(coverPath);
                    recorder.setTranscode(true);
                } else {
                    recorder.setSourcePath(null);
                    recorder.setTranscode(false);
                }
                recorder.setLooping(true);
            } else {
                if (music != null && currentPaster != null && currentPaster.getType() != 5) {
                    music.setLocalPath(CachePathUtil.getPasterPathForWrite(currentPaster.getId()));
                }
                // Scene bit 2 uses the music cover, else the config video path, without looping;
                // for example scene type 4 has 4 & 6 = 4 but 4 & 2 = 0, so it records without a
                // source and loops.
                if ((mConfig.getSceneType() & 2) > 0) {
                    if (!TextUtils.isEmpty(coverPath) && music.isAutoPlay()) {
                        recorder.setSourcePath(coverPath);
                        recorder.setTranscode(true);
                    } else if (!TextUtils.isEmpty(mConfig.getVideoPath())) {
                        recorder.setSourcePath(mConfig.getVideoPath());
                        recorder.setTranscode(true);
                    } else {
                        recorder.setSourcePath(null);
                        recorder.setTranscode(false);
                    }
                    recorder.setLooping(false);
                } else {
                    recorder.setSourcePath(null);
                    recorder.setTranscode(false);
                    recorder.setLooping(true);
                }
            }
            recorder.setSpeed(speed);
            // Each segment gets a new output name before recording starts, then flags are updated
            // and the listener notified.
            outputPath = FileNamer.nextVideoFileName();
            recorder.startRecording(outputPath);
            recording = true;
            stopRequested = false;
            if (rr != null) {
                rr.onReady();
            }
        }
    }

    public final void stopRecording(PlaybackListener listener, boolean force) {
        if (!recording) {
            return;
        }
        // recording is cleared right after the stop is issued, before ClipRecordCallback runs with
        // the force flag and listener.
        VideoRecorder.invokeStop(recorder, new ClipRecordCallback(this, force, listener));
        recording = false;
    }

    public final void postSegmentInfo(MediaClip media, int segmentCount, long time) {
        // Runs ReportMediaTask on the UI thread with the clip, segment count and elapsed time.
        TaskDispatcher.post(TaskDispatcher.THREAD_UI, new ReportMediaTask(this, media, segmentCount, time));
    }

    @Override
    public void onDataLoaded(boolean success, int type, boolean hasMore, String errorMsg) {
        if (eventSender != null) {
            // Relays load results as event 8: success in EXTRA, type in EXTRA2, more-pages flag in
            // EXTRA3 and error message in EXTRA5.
            EventBundle outputBundle = EventBundle.obtain();
            outputBundle.put(EventKeys.EXTRA, success);
            outputBundle.put(EventKeys.EXTRA2, type);
            outputBundle.put(EventKeys.EXTRA3, hasMore);
            outputBundle.put(EventKeys.EXTRA5, errorMsg);
            eventSender.test(8, outputBundle, null);
            outputBundle.recycle();
        }
    }

    /**
     * extra is the start time passed in case 48, and timing stats are reported only for store
     * type 3. Success needs a non-empty picPath. markItemDone runs whatever the outcome.
     */
    @Override
    public void onDownloadResult(boolean success, String productId, int storeType, String picPath, long totalBytes, Object extra) {
        EventBundle outputBundle = EventBundle.obtain();
        if (extra instanceof Long) {
            long startTime = (Long) extra;
            // With a start time of 1000 and a current time of 1800 the reported cost is 800 ms.
            long costTime = System.currentTimeMillis() - startTime;
            if (storeType == 3) {
                EditStats.reportMaterialDownload(2, productId, totalBytes, costTime);
            }
        }
        if (success && !TextUtils.isEmpty(picPath)) {
            TypedPasterCache.getInstance().markItemsDownloaded(storeType, productId, true);
            outputBundle.put(EventKeys.EXTRA, true);
            outputBundle.put(EventKeys.EXTRA2, productId);
            outputBundle.put(EventKeys.EXTRA3, storeType);
        } else {
            outputBundle.put(EventKeys.EXTRA, false);
        }

        PasterCache.getInstance().markItemDone(productId, storeType, picPath);
        ItemPredicate sender = eventSender;
        if (sender != null) {
            sender.test(9, outputBundle, null);
        }

        outputBundle.recycle();
    }

    public final void seekRecording(long position) {
    }
}
