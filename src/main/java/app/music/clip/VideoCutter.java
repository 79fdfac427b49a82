/*
 * Coordinates trimming a video shown in a VideoTrimLayout. Event 22 carries the range and path and
 * starts a cut: editing pauses, a progress dialog appears, and PrepareCutTask on the serial thread
 * builds the clip. ApplyInfoTask then reports that clip on the UI thread as event 27 and dismisses
 * the dialog. On resume, LoadInfoTask is scheduled to fill mLanguage and mProbeInfo, which the cut
 * reads. Mp4Transcoder completion takes a second path through CutProgressListener and
 * ProbeCallback, and static accessors let these helpers reach the shared fields.
 */
package app.music.clip;

import android.app.Activity;

import com.uc.aloha.R;

import java.io.File;

import app.media.meta.VideoMetadata;
import app.audio.transcode.Mp4Transcoder;
import app.video.template.TemplateConfig;
import app.pool.EventBundle;
import app.pool.ItemEquivalence;
import dialog.builder.TitleDescDialogBuilder;
import app.ui.dialog.TitleDescDialog;
import app.pool.task.TaskDispatcher;
import app.net.util.DrawableUtils;
import app.file.async.FileUtils2;
import app.media2.MediaClip;
import app.event.EventKeys;
import app.tracking.VideoReport;
import app.analytics2.EventLogger;
import app.beauty.ui.VideoTrimLayout;

public class VideoCutter implements ItemEquivalence {
    public Activity mActivity;
    /**
     * While true, onResume does not restart the player; CutProgressListener resets it to false.
     */
    public boolean mCompleted;
    public Mp4Transcoder mLoader;
    public TitleDescDialog mDialog;
    public boolean mStarted = false;
    public int mDuration = 0;
    /**
     * MD5 of the source video from LoadInfoTask, used as the clip's cut name.
     */
    public String mLanguage;
    public VideoTrimLayout mPlayer;
    /**
     * Source metadata from LoadInfoTask; null until that job succeeds.
     */
    public VideoMetadata mProbeInfo;
    /**
     * Set by onPause and read by onResume to decide whether to restart the player.
     */
    public boolean mPausedByUser;
    /**
     * Guards scheduleProbe against submitting LoadInfoTask a second time.
     */
    public boolean mScheduled;
    public long mStartMillis;
    public Runnable mTimeoutTask;
    public String[] mHintTexts = new String[]{"发现话题隐藏关卡“大片字幕”", "魔性配乐，挑动你的音乐神经", "试试变速，拥有操控时间能力", "不同曲风，不同心情", "好东西总需要耐心打磨"};
    public String[] mTipTexts = new String[]{"感谢真心人贡献出你的萌片", "如果发猫片，可以试试配乐", "用极慢模式，走个路都带风", "用极快模式，随便拍都鬼畜", "总有一个人能懂你的萌点"};
    public Mp4Transcoder.Listener mPlayerListener = new CutProgressListener(this);
    public String mVideoId;
    public String mVideoPath;
    /**
     * When non-null, its description, material id and material URL are copied onto each reported
     * clip.
     */
    public TemplateConfig mHost;
    public ItemEquivalence mDelegate;

    public VideoCutter(Activity activity, String videoPath, TemplateConfig contentConfig, VideoTrimLayout layout, ItemEquivalence delegate) {
        this.mActivity = activity;
        this.mVideoPath = videoPath;
        this.mHost = contentConfig;
        this.mPlayer = layout;
        this.mDelegate = delegate;
    }

    /**
     * Notifies the delegate with event 45 and restarts the player; each step is skipped when its
     * target is null.
     */
    public void resumeEditing() {
        if (this.mDelegate != null) {
            this.mDelegate.isEquivalent(45, null, null);
        }
        if (this.mPlayer != null) {
            this.mPlayer.start();
        }
    }

    public void release() {
        if (this.mLoader != null) {
            this.mLoader.stop();
        }
        if (this.mPlayer != null) {
            this.mPlayer.stop();
        }
    }

    /**
     * Counterpart of resumeEditing: sends event 44 and stops the player.
     */
    public void pauseEditing() {
        if (this.mDelegate != null) {
            this.mDelegate.isEquivalent(44, null, null);
        }
        if (this.mPlayer != null) {
            this.mPlayer.stop();
        }
    }

    public final void scheduleProbe() {
        if (!this.mScheduled) {
            TaskDispatcher.submit(TaskDispatcher.THREAD_SERIAL, new LoadInfoTask(this));
            this.mScheduled = true;
        }
    }

    public void onPause() {
        this.mPausedByUser = true;
    }

    /**
     * Restarts playback only if onPause came before this call and mCompleted is false; the flag is
     * cleared in either case.
     */
    public void onResume() {
        scheduleProbe();
        if (this.mPausedByUser && !this.mCompleted && this.mPlayer != null) {
            this.mPlayer.start();
        }
        this.mPausedByUser = false;
    }

    public void setDuration(int duration) {
        this.mDuration = duration;
    }

    @Override
    public boolean isEquivalent(int eventId, EventBundle data, EventBundle extra) {
        boolean handled = true;
        switch (eventId) {
            case 13:
                EventLogger.reportLocalBehave(0);
                VideoReport.reportUploadBackClick(0);
                handled = false;
                break;
            case 22:
                // Event 22 must carry Long start and end times under VALUE and FIRST and the file
                // path under SECOND.
                long startMs = (Long) data.get(EventKeys.VALUE);
                long endMs = (Long) data.get(EventKeys.FIRST);
                startCutting((String) data.get(EventKeys.SECOND), startMs, endMs);
                EventLogger.reportLocalBehave(10);
                VideoReport.reportUploadSubmitClick(10);
                break;
            default:
                handled = false;
                break;
        }
        if (handled || this.mDelegate.isEquivalent(eventId, data, extra)) {
            return true;
        }
        return false;
    }

    /**
     * Does nothing unless startMs is zero or more and endMs is positive: 0 to 15000 starts a cut,
     * but 0 to 0 does not. Any earlier dialog is dismissed before a new one replaces it.
     */
    public final void startCutting(String path, long startMs, long endMs) {
        if (startMs >= 0 && endMs > 0) {
            pauseEditing();
            if (this.mDialog != null) {
                this.mDialog.dismiss();
            }
            this.mDialog = new TitleDescDialogBuilder(this.mActivity, DrawableUtils.getString(R.string.cuting_video)).create();
            // ApplyInfoTask dismisses this dialog once the clip has been reported.
            TaskDispatcher.submit(TaskDispatcher.THREAD_SERIAL, new PrepareCutTask(this, path, startMs, endMs));
            this.mDialog.show();
        }
    }

    public final void reportStats(MediaClip mediaClip, long sourceDuration, int sourceSizeMb, long elapsedMillis) {
        TaskDispatcher.submit(TaskDispatcher.THREAD_UI, new ReportStatsTask(this, mediaClip, sourceDuration, sourceSizeMb, elapsedMillis));
    }

    /**
     * Hashes outPath asynchronously; ProbeCallback then builds the clip from path and measures the
     * statistics against outPath.
     */
    public final void probeAndCut(String path, String outPath, long time, boolean withBitrate) {
        FileUtils2.Md5Callback callback = new ProbeCallback(this, path, withBitrate, outPath, time);
        FileUtils2.getMd5Async(new File(outPath), 1000, callback);
    }

    public static boolean setCompleted(VideoCutter videoCutter, boolean completed) {
        videoCutter.mCompleted = completed;
        return completed;
    }

    public static ItemEquivalence getDelegate(VideoCutter videoCutter) {
        return videoCutter.mDelegate;
    }

    public static String getVideoPath(VideoCutter videoCutter) {
        return videoCutter.mVideoPath;
    }

    public static long getStartMillis(VideoCutter videoCutter) {
        return videoCutter.mStartMillis;
    }

    public static TitleDescDialog getDialog(VideoCutter videoCutter) {
        return videoCutter.mDialog;
    }

    public static Runnable getTimeoutTask(VideoCutter videoCutter) {
        return videoCutter.mTimeoutTask;
    }

    public static String getLanguage(VideoCutter videoCutter) {
        return videoCutter.mLanguage;
    }

    public static void probeAndCutFor(VideoCutter videoCutter, String path, String outPath, long time, boolean withBitrate) {
        videoCutter.probeAndCut(path, outPath, time, withBitrate);
    }

    public static String getVideoId(VideoCutter videoCutter) {
        return videoCutter.mVideoId;
    }

    public static String setLanguage(VideoCutter videoCutter, String language) {
        videoCutter.mLanguage = language;
        return language;
    }

    public static TemplateConfig getHost(VideoCutter videoCutter) {
        return videoCutter.mHost;
    }

    public static VideoMetadata setProbeInfo(VideoCutter videoCutter, VideoMetadata videoMetadata) {
        videoCutter.mProbeInfo = videoMetadata;
        return videoMetadata;
    }

    public static void reportStatsFor(VideoCutter videoCutter, MediaClip mediaClip, long sourceDuration, int sourceSizeMb, long elapsedMillis) {
        videoCutter.reportStats(mediaClip, sourceDuration, sourceSizeMb, elapsedMillis);
    }

    public static VideoMetadata getProbeInfo(VideoCutter videoCutter) {
        return videoCutter.mProbeInfo;
    }
}
