/*
 * On directory selection, sets the title and shows the loader's current directory in the gallery
 * presenter.
 */
package editor.media.listeners;

import com.aliyun.svideo.editor.MediaActivity;
import com.aliyun.svideo.editor.R;
import com.aliyun.svideo.media.MediaDir;

import app.editor.importer.gallery.MediaLoader;

public class MediaDirSelectListener implements MediaLoader.OnDirSelectListener {
    public final MediaActivity activity;

    public MediaDirSelectListener(MediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDirectorySelected() {
        MediaDir dir = activity.galleryLoader.getCurrentDir();
        // Id -1 takes the gallery_all_media string instead of a directory name. There is no null
        // check here, so a null current directory throws.
        if (dir.id == -1) {
            activity.title.setText(activity.getString(R.string.gallery_all_media));
        } else {
            activity.title.setText(dir.dirName);
        }
        activity.galleryPresenter.showMediaDir(dir);
    }
}
