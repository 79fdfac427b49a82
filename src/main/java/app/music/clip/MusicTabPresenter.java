/*
 * Drives the music picker. It sets duration limits and tabs on the view, answers the view's
 * numbered actions in isEquivalent, and plays, cuts and returns tracks. Remote tabs load through
 * MaterialApi, while tab 3 uses the local scanner and local files. Picking a track runs copyTrack
 * or resolveAndPlay, then the download, MD5 and clip callbacks, ending in cutAudio and
 * returnPickedTrack (host action 76). One AudioPlayer is shared by every path.
 */
package app.music.clip;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;

import com.uc.aloha.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.analytics2.EditStats;
import app.analytics2.EventLogger;
import app.audio.AudioPlayer;
import app.audio.PreparedCallback;
import app.audio.transcode.Mp3Transcoder;
import app.cache.CachePathUtil;
import app.download3.DownloadManager;
import app.effect.model.MusicMaterial;
import app.event.EventKeys;
import app.file.async.FileUtils2;
import app.floatmenu.MenuExtraInfo;
import app.localmusic.scan.LocalScanner;
import d.x.a.material.MaterialApi;
import app.net.util.DrawableUtils;
import app.pool.EventBundle;
import app.pool.ItemEquivalence;
import app.session.SessionState;
import app.tab.ui.TabContainerView;
import app.tracking.VideoReport;
import app.video.template.TemplateConfig;
import dialog.builder.TitleDescDialogBuilder;

public class MusicTabPresenter implements ItemEquivalence {
    public TabContainerView view;
    public int mFrom;
    /**
     * Id of the last track opened by openTrackAt. updateTab marks this item, so states reported
     * later by callbacks land on it.
     */
    public String currentTrackId;
    /**
     * Created lazily by startPlaying and reused; it stays null until the first play, which is why
     * every player helper checks it.
     */
    public AudioPlayer player;
    public ItemEquivalence host;
    /**
     * Set by onPause only when the player was playing, and cleared by onResume, so playback
     * resumes at most once.
     */
    public boolean resumeAfterPause;

    /**
     * Only a from value of 2 with a maxDuration above the template minimum keeps the caller's
     * maxDuration, and it then also becomes the limit. Example: from 2, maxDuration 30000, min
     * 5000 gives max 30000 and limit 30000. From 1 uses the config max and the export timeout.
     */
    public MusicTabPresenter(TabContainerView view, ItemEquivalence host, TemplateConfig config, long maxDuration, int from) {
        this.view = view;
        this.mFrom = from;
        this.host = host;
        long max = config.getMaxDuration();
        long min = config.getMinDuration();
        long limit = config.getExportTimeout();
        if (from != 2 || maxDuration <= min) {
            maxDuration = max;
        } else {
            limit = maxDuration;
        }
        LocalScanner.getInstance().setRange(min, maxDuration);
        view.setDurationLimits(maxDuration, min, limit);
        List<MenuExtraInfo> tabs = new ArrayList();
        MenuExtraInfo hot = new MenuExtraInfo();
        hot.itemType = 1;
        hot.itemLabel = DrawableUtils.getString(R.string.music_tab_hot);
        tabs.add(hot);
        view.setTabItems(tabs);
        view.setUiObserver(this);
    }

    /**
     * Loads one page for a tab. Tab 3 scans local files from offset position, clamped at 0 and
     * cast to int; any other tab requests materials by position. ScanCallback or ListLoadCallback
     * report the result to the view.
     */
    public final void scanLocal(long position, int tabId) {
        if (tabId != 3) {
            MaterialApi.loadMaterialsByPosition(position, new ListLoadCallback(this, tabId));
        } else {
            LocalScanner.getInstance().scan(SessionState.getAppContext(), (int) Math.max(0, position), 15, new ScanCallback(this, tabId));
        }
    }

    /**
     * Nothing happens without a selected position, a track and a non-empty id. Current playback is
     * stopped and the id stored as currentTrackId before either branch, then state 2 is set while
     * loading.
     */
    public final void openTrackAt(MusicMaterial track, int tabId) {
        if (this.view.getSelectedPosition() >= 0 && track != null) {
            if (!TextUtils.isEmpty(track.getId())) {
                stopPlayer();
                EventLogger.reportPlayMusic(track.getId(), this.mFrom);
                int position = this.view.getSelectedPosition();
                this.currentTrackId = track.getId();
                // Remote tracks first fetch their download URL. DownloadPlayCallback plays it only
                // if position and tab still match.
                if (tabId != 3) {
                    MaterialApi.loadMaterialsById(track.getId(), new DownloadPlayCallback(this, track, position, tabId));
                } else if (this.view.getSelectedPosition() == position && this.view.getCurTabId() == tabId) {
                    EventBundle bundle = EventBundle.obtain();
                    bundle.put(EventKeys.data, track.getLocalPath());
                    bundle.put(EventKeys.ID, track.getId());
                    bundle.put(EventKeys.callback, new CopyPlayCallback(this));
                    isEquivalent(33, bundle, null);
                    bundle.recycle();
                } else {
                    updateTab(0);
                    return;
                }
                updateTab(2);
            }
        }
    }

    @Override
    public boolean isEquivalent(int action, EventBundle mail, EventBundle result) {
        boolean handled = true;
        switch (action) {
            case 14:
                stopPlayer();
                // Stopping does not consume action 14, so the host still receives it.
                handled = false;
                break;
            case 19:
                scanLocal(((Long) mail.get(EventKeys.position)).longValue(), ((Integer) mail.get(EventKeys.ID)).intValue());
                break;
            case 23:
                if (this.player != null) {
                    this.player.setRange(((Long) mail.get(EventKeys.data)).longValue(), ((Long) mail.get(EventKeys.end)).longValue());
                    break;
                }
                break;
            case 33:
                // Playback starts only when the host reports neither locked (action 78) nor paused
                // (action 77); otherwise the request is dropped.
                if (!isLocked() && !isPaused()) {
                    startPlaying((String) mail.get(EventKeys.data), (PreparedCallback) mail.get(EventKeys.callback));
                }
                break;
            case 34:
                resumePlayer();
                break;
            case 35:
                pausePlayer();
                break;
            case 36:
                stopPlayer();
                break;
            case 37:
                openTrackAt((MusicMaterial) mail.get(EventKeys.data), ((Integer) mail.get(EventKeys.ID)).intValue());
                break;
            case 38:
                if (!(result == null || this.player == null)) {
                    result.put(EventKeys.value, this.player.getDataSource());
                }
                break;
            case 39:
                if (!(result == null || this.player == null)) {
                    result.put(EventKeys.value, this.player.isPlaying());
                }
                break;
            case 24:
                // shouldSkip returns false for any bundle, so every action 24 reaches
                // handleCopyOrDownload.
                if (!shouldSkip(EventBundle.copyOf(mail))) {
                    handleCopyOrDownload(mail);
                    break;
                }
                break;
            case 75:
                stopPlayer();
                break;
            default:
                switch (action) {
                    case 70:
                        setRange(((Integer) mail.get(EventKeys.data)).intValue(), ((Integer) mail.get(EventKeys.end)).intValue());
                        break;
                    case 71:
                        if (!(result == null || this.player == null)) {
                            result.put(EventKeys.value, this.player.getDuration());
                        }
                        break;
                    case 72:
                        if (result != null) {
                            int key = EventKeys.value;
                            boolean ready = this.player != null && this.player.isReady();
                            result.put(key, ready);
                        }
                        break;
                    default:
                        handled = false;
                        break;
                }
        }
        // Actions not handled here are passed on to the host
        if (handled || this.host.isEquivalent(action, mail, result)) {
            return true;
        }
        return false;
    }

    /**
     * The bundle's ID value is the tab. Tab 3 copies a local file under a copying dialog. Other
     * tabs show a downloading dialog, log the choice, and either fetch the download URL first or
     * go straight to resolveAndPlay. The dialog travels down the callback chain, and each step
     * that stops dismisses it.
     */
    public final void handleCopyOrDownload(EventBundle bundle) {
        int position = ((Integer) bundle.get(EventKeys.ID)).intValue();
        if (bundle != null && (bundle.get(EventKeys.data) instanceof MusicMaterial)) {
            if (position == 3) {
                Dialog copyDialog = new TitleDescDialogBuilder(SessionState.getCurrentActivity(), DrawableUtils.getString(R.string.copying_music)).create();
                copyDialog.show();
                copyTrack((MusicMaterial) bundle.get(EventKeys.data), copyDialog);
                return;
            }
            Dialog dialog = new TitleDescDialogBuilder(SessionState.getCurrentActivity(), DrawableUtils.getString(R.string.downing_music)).create();
            dialog.show();
            MusicMaterial track = (MusicMaterial) bundle.get(EventKeys.data);
            EventLogger.reportChooseMusic(track.getId(), this.mFrom);
            VideoReport.reportMusicChoose(track.getId());
            if (TextUtils.isEmpty(track.getDownloadUrl())) {
                MaterialApi.loadMaterialsById(track.getId(), new UrlFetchCallback(this, track, dialog));
            } else {
                resolveAndPlay(track, dialog);
            }
        }
    }

    /**
     * Asks the host with action 77 and reads a Boolean from EventKeys.data of the result bundle;
     * isLocked does the same with action 78. The host must fill the value, since unboxing a
     * missing one fails.
     */
    public final boolean isPaused() {
        EventBundle bundle = EventBundle.obtain();
        this.host.isEquivalent(77, null, bundle);
        boolean result = ((Boolean) bundle.get(EventKeys.data)).booleanValue();
        bundle.recycle();
        return result;
    }

    public final boolean isLocked() {
        EventBundle bundle = EventBundle.obtain();
        this.host.isEquivalent(78, null, bundle);
        boolean result = ((Boolean) bundle.get(EventKeys.data)).booleanValue();
        bundle.recycle();
        return result;
    }

    public final boolean shouldSkip(EventBundle bundle) {
        return false;
    }

    public final void pausePlayer() {
        if (this.player != null) {
            this.player.pause();
        }
    }

    public final void resumePlayer() {
        if (this.player != null) {
            this.player.resume();
        }
    }

    public void setRange(int start, int end) {
        if (this.player != null) {
            this.player.setRange(start, end);
        }
    }

    public final void stopPlayer() {
        if (this.player != null) {
            this.player.stop();
        }
    }

    /**
     * Callbacks use 0 after stops, pauses, preparation and failures, 1 when playback starts, and 2
     * while openTrackAt loads.
     */
    public final void updateTab(int state) {
        this.view.updateItemState(state, this.currentTrackId);
    }

    public void onDestroy() {
        stopPlayer();
    }

    /**
     * Sends view action 2, then pauses a playing player and remembers to resume it. A player that
     * was not playing is left as it is.
     */
    public void onPause() {
        if (this.view != null) {
            this.view.test(2, null, null);
        }
        if (this.player != null) {
            if (this.player.isPlaying()) {
                this.resumeAfterPause = true;
                pausePlayer();
            }
        }
    }

    public void onResume() {
        if (this.resumeAfterPause) {
            this.resumeAfterPause = false;
            resumePlayer();
        }
    }

    /**
     * The callback is replaced before each play, so only the latest PreparedCallback gets
     * onPrepared.
     */
    public final void startPlaying(String data, PreparedCallback listener) {
        if (this.player == null) {
            this.player = new AudioPlayer();
        }
        this.player.setCallback(new PlayerListener(this, listener));
        this.player.play(data);
    }

    /**
     * The Intent carries the track as "music" plus "clear_paster" true. The dialog is dismissed
     * first. The bundle is recycled right after the host call, so the host must use it
     * synchronously.
     */
    public final void returnPickedTrack(MusicMaterial track, Dialog dialog) {
        Intent intent = new Intent();
        intent.putExtra("music", track);
        intent.putExtra("clear_paster", true);
        dialog.dismiss();
        EventBundle bundle = EventBundle.obtain();
        bundle.put(EventKeys.data, intent);
        this.host.isEquivalent(76, bundle, null);
        bundle.recycle();
    }

    /**
     * Only a local track with a local path is copied; anything else just closes the dialog.
     */
    public final void copyTrack(MusicMaterial track, Dialog dialog) {
        if (track.isLocal() && !TextUtils.isEmpty(track.getLocalPath())) {
            verifyLocalFile(track.getLocalPath(), track, dialog);
        } else {
            dialog.dismiss();
        }
    }

    public final void verifyLocalFile(String path, MusicMaterial track, Dialog dialog) {
        FileUtils2.getMd5Async(new File(path), 2000L, new FileNameCallback(this, path, track, dialog));
    }

    /**
     * Transcodes the player's selected range of source into output and stops the player on every
     * path. Each failure found here calls listener (which may be null) with false at once. Success
     * or interruption arrives later through ClipTask.
     */
    public final void cutAudio(String name, String source, String output, ClipResultListener listener) {
        if (this.player == null || TextUtils.isEmpty(source) || TextUtils.isEmpty(output)) {
            if (listener != null) {
                listener.onClipFinished(false);
            }
            stopPlayer();
            return;
        }
        long[] times = this.player.getRange();
        // The range must be non-empty and shorter than the whole track. Example: with duration
        // 30000, a range of 5000 to 20000 is cut, while 0 to 30000 or 20000 to 20000 fails.
        if (times[0] >= times[1] || times[1] - times[0] >= this.player.getDuration()) {
            if (listener != null) {
                listener.onClipFinished(false);
            }
            stopPlayer();
            return;
        }
        long startTime = System.currentTimeMillis();
        EditStats.reportMusicClipReq();
        File outputFile = new File(output);
        // Any old output is deleted and a fresh empty file created; if creation fails, the cut
        // reports failure.
        if (outputFile.exists()) {
            outputFile.delete();
        }
        try {
            outputFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            stopPlayer();
            if (listener != null) {
                listener.onClipFinished(false);
            }
            return;
        }
        Mp3Transcoder transcoder = new Mp3Transcoder(SessionState.getAppContext());
        transcoder.setPaths(source, output);
        // The range is multiplied by 1000 for the transcoder, so 5000 to 20000 becomes 5000000 to
        // 20000000.
        transcoder.setRange(times[0] * 1000, times[1] * 1000);
        transcoder.setListener(new ClipTask(this, source, output, startTime, name, listener));
        // prepare() returns 10000 when the transcoder is ready to start
        if (transcoder.prepare() == 10000) {
            stopPlayer();
            transcoder.start();
        } else {
            transcoder.stop();
            if (listener != null) {
                listener.onClipFinished(false);
            }
        }
        stopPlayer();
    }

    /**
     * The start time lets DownloadResultCallback report how long the download took before it cuts.
     */
    public final void downloadTrack(MusicMaterial track, Dialog dialog) {
        long time = System.currentTimeMillis();
        EditStats.reportMaterialDownloadReq(1, track.getId());
        DownloadManager.getInstance().enqueueDownload(track.getDownloadUrl(), track.getId(), 1, null, new DownloadResultCallback(this, time, track, dialog));
    }

    public final void cutAndSave(String source, MusicMaterial track, Dialog dialog) {
        cutAudio(track.getId(), source, CachePathUtil.getCutAudioPathForWrite(track.getId(), this.mFrom == 2), new ClipSaveCallback(this, track, dialog));
    }

    /**
     * A cached resource file found by CachePathUtil is cut at once. With no path, the track is
     * downloaded first and then cut from the music cache.
     */
    public final void resolveAndPlay(MusicMaterial track, Dialog dialog) {
        String path = CachePathUtil.getResourcePath(track);
        if (TextUtils.isEmpty(path)) {
            downloadTrack(track, dialog);
        } else {
            cutAndSave(path, track, dialog);
        }
    }

    public static TabContainerView getView(MusicTabPresenter presenter) {
        return presenter.view;
    }

    public static void returnPickedTrackFor(MusicTabPresenter presenter, MusicMaterial track, Dialog dialog) {
        presenter.returnPickedTrack(track, dialog);
    }

    public static void updateTabStatic(MusicTabPresenter presenter, int state) {
        presenter.updateTab(state);
    }

    public static void cutAndSaveFor(MusicTabPresenter presenter, String path, MusicMaterial track, Dialog dialog) {
        presenter.cutAndSave(path, track, dialog);
    }

    public static int getFrom(MusicTabPresenter presenter) {
        return presenter.mFrom;
    }

    public static void playResolved(MusicTabPresenter presenter, MusicMaterial track, Dialog dialog) {
        presenter.resolveAndPlay(track, dialog);
    }

    public static void clipAudio(MusicTabPresenter presenter, String name, String source, String output, ClipResultListener listener) {
        presenter.cutAudio(name, source, output, listener);
    }

    public static AudioPlayer getPlayer(MusicTabPresenter presenter) {
        return presenter.player;
    }

    public static void haltPlayer(MusicTabPresenter presenter) {
        presenter.stopPlayer();
    }

    /**
     * Result of one cut: true once the transcode finishes, false for each failure found by
     * cutAudio and for an interrupted transcode.
     */
    interface ClipResultListener {
        void onClipFinished(boolean success);
    }
}
