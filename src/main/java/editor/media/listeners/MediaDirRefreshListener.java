package editor.media.listeners;

import com.aliyun.svideo.editor.MediaActivity;
import com.aliyun.svideo.media.MediaDir;

import app.editor.media.widget.MediaChooser;

public class MediaDirRefreshListener implements MediaChooser.OnDirRefreshListener {
    public final MediaActivity activity;

    public MediaDirRefreshListener(MediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDirectoryRefresh() {
        MediaDir dir = MediaActivity.q(activity).getCurrentDir();
        // A null directory or id -1 updates nothing, leaving the current label and list as they
        // are.
        if (dir != null && dir.id != -1) {
            MediaActivity.r(activity).setText(dir.dirName);
            MediaActivity.s(activity).showMediaDir(dir);
        }
    }
}
