/*
 * Continues the download path of resolveAndPlay. After a successful download it reports the size
 * and elapsed time, then cuts the track. A failed download only dismisses the dialog.
 */
package app.music.clip;

import android.app.Dialog;

import app.analytics2.EditStats;
import app.cache.CachePathUtil;
import app.download3.DownloadManager;
import app.effect.model.MusicMaterial;

public class DownloadResultCallback implements DownloadManager.DownloadListener {
    public final MusicMaterial track;
    public final Dialog dialog;
    public final long startTime;
    public final MusicTabPresenter presenter;

    public DownloadResultCallback(MusicTabPresenter presenter, long startTime, MusicMaterial track, Dialog dialog) {
        this.presenter = presenter;
        this.startTime = startTime;
        this.track = track;
        this.dialog = dialog;
    }

    @Override
    public void onDownloadResult(boolean success, String name, int type, String path, long downloaded, Object extra) {
        if (success) {
            EditStats.reportMaterialDownload(1, name, downloaded, System.currentTimeMillis() - this.startTime);
            // The cut source is the music cache path for the track id, not the path argument of
            // this result.
            MusicTabPresenter.cutAndSaveFor(this.presenter, CachePathUtil.getMusicPath(this.track.getId()), this.track, this.dialog);
            return;
        }
        this.dialog.dismiss();
    }
}
