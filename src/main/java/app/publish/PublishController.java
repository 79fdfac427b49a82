/*
 * Coordinates publishing an edited video. postTrim starts a chain: the idle check shows a
 * non-cancelable progress dialog with rotating tips, a background task mixes audio and hashes the
 * file, and the hash callback fills the publish record and opens the publish activity. The static
 * accessors let those task and callback classes read and change the controller's shared state: its
 * context, dialog, tip index, ticker, busy flag and publish record.
 */
package app.publish;

import android.app.Activity;
import android.content.Context;

import com.uc.aloha.R;

import app.video.template.TemplateConfig;
import app.cache.CacheDirs;
import app.render.RenderTask;
import dialog.builder.TitleDescDialogBuilder;
import app.ui.dialog.TitleDescDialog;
import app.session.SessionState;
import app.pool.task.TaskDispatcher;
import app.net.util.DrawableUtils;
import app.file.async.FileUtils2;
import app.effect.model.EffectInfo;
import app.media2.MediaClip;

import app.media.meta.VideoMetadata;

import java.io.File;

public class PublishController {
    public Context mContext;
    public int mFrom;
    public MediaClip publishConfig;
    public TemplateConfig clipInfo;
    public TitleDescDialog mDialog;
    public int tipIndex;
    /**
     * The tip loop currently scheduled; it is kept so it can be removed before a new one starts or
     * when publishing finishes.
     */
    public Runnable ticker;
    public String[] muggleTips = new String[]{"发现话题隐藏关卡“大片字幕”", "魔性配乐，挑动你的音乐神经", "试试变速，拥有操控时间能力", "不同曲风，不同心情", "好东西总需要耐心打磨"};
    public String[] circleTips = new String[]{"感谢真心人贡献出你的萌片", "如果发猫片，可以试试配乐", "用极慢模式，走个路都带风", "用极快模式，随便拍都鬼畜", "总有一个人能懂你的萌点"};
    /**
     * While true, startExportIfIdle does nothing; the hash callback resets it to false.
     */
    public boolean busy;

    public PublishController(Context context, TemplateConfig clipInfo, int from) {
        this.mContext = context;
        this.mFrom = from;
        this.clipInfo = clipInfo;
    }

    public final void startTipTicker() {
        // Cancels any earlier loop so that only one ticker rotates tips at a time.
        if (this.ticker != null) {
            TaskDispatcher.remove(this.ticker);
        }
        // The app id chooses which tip list rotates.
        if ("muggle".equals(SessionState.getAppId())) {
            this.ticker = new MuggleTipTicker(this);
        } else if ("circle".equals(SessionState.getAppId())) {
            this.ticker = new CircleTipTicker(this);
        }
        // Posted without delay, so the first run moves the index from 0 to 1 and shows the second
        // tip; later runs follow every three seconds.
        TaskDispatcher.post(TaskDispatcher.THREAD_UI, this.ticker);
    }

    public final String mixAudio(String path, String audioPath) {
        // The output file is named after the current time in milliseconds and placed in the record
        // directory.
        String renderOut = FileUtils2.joinPath(CacheDirs.getRecordDir(), "" + System.currentTimeMillis() + ".mp4");
        RenderTask renderTask = RenderTask.create(path, audioPath, renderOut);
        try {
            renderTask.start();
            // The path switches to the mixed file only if start returns without throwing.
            path = renderOut;
        }
        catch (Exception e) {
            // on failure the unmixed video is used
        }
        return path;
    }

    public final void prepareAndPublish(String videoPath, EffectInfo templateInfo, String musicPath, long startTimeMs) {
        // Hashing runs asynchronously, and the callback does the rest of the publish work.
        FileUtils2.getMd5Async(new File(videoPath), 1000L, new PublishCallback(this, videoPath, templateInfo, musicPath, startTimeMs));
    }

    public final void startExportIfIdle(String path, EffectInfo effectInfo, String audioPath, long finalStart, long duration) {
        // Goes ahead only when idle and when start or duration is positive; with start 0, as
        // ExportTask passes it, a zero duration skips the export.
        if (!this.busy && (finalStart > 0L || duration > 0L)) {
            this.tipIndex = 0;
            // The context must be an Activity here, because it is cast for the dialog builder.
            this.mDialog = new TitleDescDialogBuilder((Activity)this.mContext, DrawableUtils.getString(R.string.cuting_video)).create();
            this.mDialog.setCancelable(false);
            this.mDialog.show();
            // The conversion is posted 50 ms later on the background thread, after the dialog is
            // shown.
            TaskDispatcher.postDelayed(TaskDispatcher.THREAD_BACKGROUND, new ConvertTask(this, audioPath, path, effectInfo), 50L);
            this.startTipTicker();
        }
    }

    public void postTrim(VideoMetadata mediaInfo, EffectInfo effectInfo, String path, String audioPath) {
        TaskDispatcher.post(TaskDispatcher.THREAD_UI, new ExportTask(this, path, effectInfo, audioPath, mediaInfo));
    }

    public static boolean setBusy(PublishController controller, boolean busy) {
        controller.busy = busy;
        return controller.busy;
    }

    public static Context getContext(PublishController controller) {
        return controller.mContext;
    }

    public static String forwardMixAudio(PublishController controller, String videoPath, String audioPath) {
        return controller.mixAudio(videoPath, audioPath);
    }

    public static void forwardExport(PublishController controller, String videoPath, EffectInfo effectInfo, String musicPath, long startTimeMs) {
        controller.prepareAndPublish(videoPath, effectInfo, musicPath, startTimeMs);
    }

    public static void forwardStartExport(PublishController controller, String path, EffectInfo effectInfo, String audioPath, long start, long duration) {
        controller.startExportIfIdle(path, effectInfo, audioPath, start, duration);
    }

    public static int getTipIndex(PublishController controller) {
        return controller.tipIndex;
    }

    public static Runnable getTicker(PublishController controller) {
        return controller.ticker;
    }

    public static String[] getMuggleTips(PublishController controller) {
        return controller.muggleTips;
    }

    public static int setTipIndex(PublishController controller, int index) {
        controller.tipIndex = index;
        return controller.tipIndex;
    }

    public static TitleDescDialog getProgressDialog(PublishController controller) {
        return controller.mDialog;
    }

    public static String[] getCircleTips(PublishController controller) {
        return controller.circleTips;
    }

    public static int getFrom(PublishController controller) {
        return controller.mFrom;
    }

    public static MediaClip setPublishConfig(PublishController controller, MediaClip mediaClip) {
        controller.publishConfig = mediaClip;
        return controller.publishConfig;
    }

    public static MediaClip getPublishConfig(PublishController controller) {
        return controller.publishConfig;
    }

    public static TemplateConfig getClipInfo(PublishController controller) {
        return controller.clipInfo;
    }
}
