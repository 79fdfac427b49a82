/*
 * Drives the trimmed-video preview. initialize builds a looping player limited to the clip's trim
 * range, a TrimEditorView that also serves as the event dispatcher, and two child presenters that
 * share the clip. Event queries go first to the children, then to this class's own switch, and
 * last to the parent handler. pause and stop reach the children before the player. A single
 * playTask is either run at once or posted to the UI thread after a delay.
 */
package app.music.clip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;

import app.media.meta.VideoMetadata;
import app.media.reverse.MagicPlayerView;
import app.video.template.TemplateConfig;
import app.pool.EventBundle;
import app.pool.ItemEquivalence;
import app.pool.ItemPredicate;
import app.net.util.DrawableUtils;
import app.pool.task.TaskDispatcher;
import dialog.builder.TitleDescDialogBuilder;
import app.ui.dialog.TitleDescDialog;
import app.media2.MediaClip;
import app.effect.model.MusicMaterial;
import app.event.EventKeys;
import app.ui.animation.TrimEditorView;
import com.uc.aloha.R;

public class PreviewPlayerPresenter implements ItemEquivalence {
    public ItemEquivalence parentHandler;
    /**
     * Holds a MusicPresenter and then an EmptyPresenter; events and lifecycle calls visit them in
     * that order.
     */
    public BasePresenter[] presenters;
    public TrimEditorView playerView;
    public ItemPredicate dispatcher;
    public MagicPlayerView player;
    public VideoMetadata mediaInfo;
    public String mediaPath;
    public MediaClip editorData;
    public TemplateConfig mConfig;
    public Context mContext;

    /**
     * Set by event 58 and cleared by 59 or 60; while it is set, resume does not start playback.
     */
    public boolean seeking;
    /**
     * Set after an item change, so the next pending resume calls restartPlayer instead of running
     * playTask.
     */
    public boolean restartOnResume;
    public boolean paused;
    /**
     * Stays -1 until something sets it through setProgress.
     */
    public double mProgress = -1.0d;
    /**
     * Degrees in steps of 90, kept within 0 to 270.
     */
    public int rotation = 0;
    public long mDurationMs;
    /**
     * -1 means unset; initialize reads both ends from the clip.
     */
    public long rangeStartMs = -1;
    public long rangeEndMs = -1;
    /**
     * Target of the next seek; event 23 stores it and events 59 and 60 use it.
     */
    public long seekPosition;
    /**
     * Created last in initialize, so schedulePlay and startFromBeginning must not run before
     * construction ends.
     */
    public Runnable playTask;
    public boolean pendingResume;

    public PreviewPlayerPresenter(Activity activity, Intent intent, TemplateConfig config, MediaClip item, ItemEquivalence handler) {
        this.mContext = activity;
        this.parentHandler = handler;
        this.mConfig = config;
        this.editorData = item;
        initialize(intent);
    }

    /**
     * These static helpers give other classes of the package access to the presenter's fields and
     * actions.
     */
    public static MagicPlayerView getPlayer(PreviewPlayerPresenter presenter) {
        return presenter.player;
    }

    public static BasePresenter[] getPresenters(PreviewPlayerPresenter presenter) {
        return presenter.presenters;
    }

    public static void callStartPlayer(PreviewPlayerPresenter presenter) {
        presenter.startPlayer();
    }

    public static double getProgress(PreviewPlayerPresenter presenter) {
        return presenter.mProgress;
    }

    public static long getDuration(PreviewPlayerPresenter presenter) {
        return presenter.mDurationMs;
    }

    public static ItemPredicate getDispatcher(PreviewPlayerPresenter presenter) {
        return presenter.dispatcher;
    }

    public static void rotateVideo(PreviewPlayerPresenter presenter) {
        presenter.rotate();
    }

    public final void schedulePlay(long delay) {
        // Removing any pending run first keeps at most one playTask queued.
        TaskDispatcher.removeCallbacks(playTask);
        // A delay of 0 or less runs the task at once on the calling thread; otherwise it is posted
        // to the UI thread.
        if (delay <= 0) {
            playTask.run();
        } else {
            TaskDispatcher.postDelayed(TaskDispatcher.THREAD_UI, playTask, delay);
        }
    }

    public View getView() {
        return this.playerView;
    }

    public final void releasePlayer() {
        MagicPlayerView player2 = this.player;
        if (player2 != null) {
            player2.stop();
            this.player.release();
        }
    }

    public final void pausePlayer() {
        TaskDispatcher.removeCallbacks(playTask);
        this.player.pause();
    }

    public final void startPlayer() {
        TaskDispatcher.removeCallbacks(playTask);
        MagicPlayerView player2 = this.player;
        // start is skipped while the player is already playing, but any queued playTask is still
        // cancelled.
        if (player2 != null && !player2.isPlaying()) {
            this.player.start();
        }
    }

    public final void restartPlayer() {
        TaskDispatcher.removeCallbacks(playTask);
        MagicPlayerView player2 = this.player;
        if (player2 != null) {
            player2.stop();
            this.player.restart();
        }
    }

    public final void rotate() {
        // Adds 90 and wraps, so 270 becomes 0. The angle goes to the player and the clip, and then
        // event 64 tells the view.
        int i = (this.rotation + 90) % 360;
        this.rotation = i;
        this.player.setRotate(i);
        this.editorData.setRotate(this.rotation);
        this.dispatcher.test(64, null, null);
    }

    public void pause() {
        // Children pause first, then the view, then the player, which also cancels any queued
        // playTask.
        for (BasePresenter pre : this.presenters) {
            pre.onPause();
        }
        this.playerView.pause();
        this.paused = true;
        pausePlayer();
    }

    public void resume() {
        this.paused = false;
        if (this.pendingResume && !this.seeking && !this.paused) {
            // Playback restarts only if a resume is pending and no seek is in progress.
            // restartOnResume picks restartPlayer over an immediate playTask run, and the flag is
            // cleared either way.
            if (this.restartOnResume) {
                restartPlayer();
            } else {
                startFromBeginning();
            }
            this.restartOnResume = false;
        }
        for (BasePresenter pre : this.presenters) {
            pre.onResume();
        }
        this.playerView.resume();
    }

    public void stop() {
        // Children stop before the player is stopped and released; the release is skipped when
        // there is no player.
        for (BasePresenter pre : this.presenters) {
            pre.onStop();
        }
        releasePlayer();
    }

    public final void startFromBeginning() {
        schedulePlay(0);
    }

    public final void setupPlayListener() {
        this.player.setOnPlayListener(new RoundedProgressListener(this));
    }

    public final void initialize(Intent intent) {
        this.rangeStartMs = this.editorData.getRangeStartMs();
        this.rangeEndMs = this.editorData.getRangeEndMs();
        String videoPath = this.editorData.getPath();
        this.player = new MagicPlayerView(this.mContext);
        this.player.setDisplayType(1);
        this.player.setLooping(true);
        // The trim ends may still be -1 here; the player gets them exactly as read from the clip.
        this.player.setTrim(this.rangeStartMs, this.rangeEndMs);
        this.player.setDataSource(videoPath);
        this.mediaPath = videoPath;
        // The metadata supplies the full file length, which is used when the range is unset or not
        // positive.
        this.mediaInfo = new VideoMetadata(videoPath);
        long mLength = this.mediaInfo.getDuration();
        // An unset start (-1) counts as 0 and an unset end as the file's length. Example: 2000 to
        // 7000 gives 5000 ms. If end is before start, the difference is not positive and the
        // file's full length is used.
        long startMs = this.rangeStartMs > 0 ? this.rangeStartMs : 0;
        long endMs = this.rangeEndMs > 0 ? this.rangeEndMs : mLength;
        long value = endMs - startMs;
        this.mDurationMs = value > 0 ? value : mLength;
        this.playerView = new TrimEditorView((Activity) this.mContext);
        // The view is assigned as dispatcher before the children are built, because each child
        // stores the dispatcher it is given.
        this.dispatcher = this.playerView;
        this.presenters = new BasePresenter[]{
            new MusicPresenter((Activity) this.mContext, intent, this.mConfig, this.editorData, this, this.dispatcher),
            new EmptyPresenter((Activity) this.mContext, this.mConfig, this.editorData, this, this.dispatcher)
        };
        // The view is laid out with this presenter as its handler before the children apply their
        // initial music, which sends events to it.
        this.playerView.initLayout(this.player, this.mConfig, this.editorData, this);
        setupPlayListener();
        for (BasePresenter pre : this.presenters) {
            pre.applyInitialMusic();
        }
        this.playTask = new ResumePlayerTask(this);
    }

    public void onItemChanged(MusicMaterial material, int position) {
        for (BasePresenter pre : this.presenters) {
            pre.onItemChanged(material, position);
        }
        this.restartOnResume = true;
    }

    public static boolean setPendingResume(PreviewPlayerPresenter presenter, boolean value) {
        presenter.pendingResume = value;
        return value;
    }

    public static double setProgress(PreviewPlayerPresenter presenter, double progress) {
        presenter.mProgress = progress;
        return progress;
    }

    @Override
    public boolean isEquivalent(int code, EventBundle input, EventBundle output) {
        boolean handled = true;
        // The first child that claims the code ends the query; MusicPresenter sees 141, 143 and
        // 112 before this switch does.
        for (BasePresenter pre : this.presenters) {
            if (pre.isEquivalent(code, input, output)) {
                return true;
            }
        }
        switch (code) {
            case 23:
                // Stores the Long from the first key; the seek itself waits for event 59 or 60.
                this.seekPosition = (Long) input.get(EventKeys.KEY_FIRST);
                break;
            case 44:
                pausePlayer();
                break;
            case 45:
                startFromBeginning();
                break;
            case 58:
                this.seeking = true;
                pausePlayer();
                break;
            case 59:
            case 60:
                this.seeking = false;
                pausePlayer();
                // After the seek, playTask is posted with a 100 ms delay and replaces any queued
                // run.
                this.player.seek(this.seekPosition);
                schedulePlay(100);
                break;
            case 136:
                // consumed without a result
                break;
            case 137:
                output.put(EventKeys.KEY_RESULT, this.mediaPath);
                break;
            case 138:
                output.put(EventKeys.KEY_RESULT, this.mediaInfo);
                break;
            case 139:
                output.put(EventKeys.KEY_RESULT, this.player);
                break;
            case 140:
                output.put(EventKeys.KEY_FIRST, this.rangeStartMs);
                output.put(EventKeys.KEY_SECOND, this.rangeEndMs);
                break;
            case 142: {
                int[] whArr = {0, 0};
                if (this.player != null) {
                    whArr[0] = this.player.getDisplayWidth();
                    whArr[1] = this.player.getDisplayHeight();
                }
                output.put(EventKeys.KEY_RESULT, whArr);
                break;
            }
            // Sent by MusicPresenter.sendMusicRange: path, start and end arrive under the first
            // three keys, and both bounds must be present as Long values.
            case 144: {
                String path = (String) input.get(EventKeys.KEY_FIRST);
                long start = (Long) input.get(EventKeys.KEY_SECOND);
                long end = (Long) input.get(EventKeys.KEY_THIRD);
                this.player.setAudioTrack(path, start, end);
                break;
            }
            case 154:
                output.put(EventKeys.KEY_RESULT, this.mDurationMs);
                break;
            case 161: {
                int[] whArr = {0, 0};
                if (this.player != null) {
                    whArr[0] = this.player.getVideoWidth();
                    whArr[1] = this.player.getVideoHeight();
                }
                output.put(EventKeys.KEY_RESULT, whArr);
                break;
            }
            case 162: {
                EventBundle bundle = EventBundle.obtain();
                // Asks the view, through event 65, for a count that comes back under the result
                // key.
                this.dispatcher.test(65, null, bundle);
                int musicCount = (Integer) bundle.get(EventKeys.KEY_RESULT);
                bundle.recycle();
                // A positive count shows a confirm dialog whose OK rotates through
                // EditExitDialogListener; a count of 0 rotates at once.
                if (musicCount > 0) {
                    TitleDescDialogBuilder builder = new TitleDescDialogBuilder((Activity) this.mContext, DrawableUtils.getString(R.string.editvideo_tip));
                    builder.setDesc(DrawableUtils.getString(R.string.video_editor_subtitle_cancel_text));
                    builder.setOkText(DrawableUtils.getString(R.string.editvideo_sure));
                    builder.setSecondaryText(DrawableUtils.getString(R.string.editvideo_cancel));
                    builder.showButtons();
                    builder.compact();
                    builder.setCancelable(true);
                    TitleDescDialog dialog = builder.create();
                    // The title and description sizes are set in pixels converted from 23 dp and
                    // 15 dp.
                    dialog.getTitle().setTextSize(TypedValue.COMPLEX_UNIT_PX, DrawableUtils.dipToPixelsInt(23.0f));
                    dialog.getDescView().setSingleLine(false);
                    dialog.getDescView().setTextSize(TypedValue.COMPLEX_UNIT_PX, DrawableUtils.dipToPixelsInt(15.0f));
                    dialog.setListener(new EditExitDialogListener(this));
                    dialog.show();
                    break;
                } else {
                    rotate();
                    break;
                }
            }
            default:
                handled = false;
                break;
        }
        // Codes this class handled return true; every code that reached the default branch goes on
        // to the parent handler.
        return handled || this.parentHandler.isEquivalent(code, input, output);
    }
}
