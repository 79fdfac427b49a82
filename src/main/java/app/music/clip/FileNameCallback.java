/*
 * Receives the MD5 computed for a local file and uses it as a stable name. The track's id becomes
 * "local_" plus that name, the cut output path is derived from it, and cutAudio runs with
 * LocalNameCallback. An empty result stops playback and dismisses the dialog.
 */
package app.music.clip;

import android.app.Dialog;
import android.text.TextUtils;

import app.cache.CachePathUtil;
import app.effect.model.MusicMaterial;
import app.file.async.FileUtils2;

public class FileNameCallback implements FileUtils2.Md5Callback {
    public final Dialog dialog;
    public final String sourcePath;
    public final MusicTabPresenter presenter;
    public final MusicMaterial track;

    public FileNameCallback(MusicTabPresenter presenter, String sourcePath, MusicMaterial track, Dialog dialog) {
        this.presenter = presenter;
        this.sourcePath = sourcePath;
        this.track = track;
        this.dialog = dialog;
    }

    @Override
    public void onResult(String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            String id = "local_" + fileName;
            // The flag is true only when the presenter's from value is 2, the same test cutAndSave
            // uses.
            String outputPath = CachePathUtil.getCutAudioPathForWrite(id, MusicTabPresenter.getFrom(this.presenter) == 2);
            MusicTabPresenter.clipAudio(this.presenter, id, this.sourcePath, outputPath, new LocalNameCallback(this, id));
            return;
        }
        MusicTabPresenter.haltPlayer(this.presenter);
        this.dialog.dismiss();
    }
}
