/*
 * When the gallery loader refreshes its directories, updates the title and gallery to show the
 * loader's current directory.
 */
package editor.media.listeners;

import com.aliyun.svideo.editor.MediaActivity;
import com.aliyun.svideo.media.MediaDir;

import app.editor.importer.gallery.MediaLoader;

public class MediaDirRefreshListener implements MediaLoader.OnDirRefreshListener {
    public final MediaActivity activity;

    public MediaDirRefreshListener(MediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDirectoryRefresh() {
        MediaDir dir = activity.galleryLoader.getCurrentDir();
        // A null directory or id -1 is skipped and the screen is left as it was; the select
        // listener instead shows the all-media title for -1.
        if (dir != null && dir.id != -1) {
            activity.title.setText(dir.dirName);
            activity.galleryPresenter.showMediaDir(dir);
        }
    }
}
