/*
 * Runnable that chooses the source file for a cut and then cuts it between startMillis and
 * endMillis, reporting through the given transcoder listener. When the cache file holds data,
 * pickPath chooses between the original path and the cached path; otherwise the original path is
 * used.
 */
package app.activity.listeners;

import com.uc.aloha.activity.ALHAlbumPreviewActivity;

import app.audio.transcode.Mp4Transcoder;
import app.media.config.Defaults;
import app.media.util2.MediaUtil;

import java.io.File;

public class FileSizeTask implements Runnable {
    public final ALHAlbumPreviewActivity activity;
    public final String cachePath;
    public final long endMillis;
    public final String filePath;
    public final Mp4Transcoder.Listener listener;
    public final long startMillis;

    public FileSizeTask(ALHAlbumPreviewActivity activity, String cachePath, String filePath, long startMillis, long endMillis, Mp4Transcoder.Listener listener) {
        this.activity = activity;
        this.cachePath = cachePath;
        this.filePath = filePath;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        this.listener = listener;
    }

    @Override
    public void run() {
        String videoPath = this.filePath;
        // File.length() returns 0 for a missing file, so a missing or empty cache falls back to
        // filePath.
        if (new File(this.cachePath).length() > 0) {
            videoPath = ALHAlbumPreviewActivity.pickPath(this.activity, this.filePath, this.cachePath);
        }
        // Any error from initializing and releasing MediaUtil is swallowed, so the cut below still
        // runs.
        try {
            MediaUtil.init(this.activity, Defaults.getDefaultSettings());
            MediaUtil.release(this.activity);
        } catch (Throwable ignored) {
        }
        ALHAlbumPreviewActivity.cutVideoFrom(this.activity, videoPath, this.startMillis, this.endMillis, this.listener);
    }
}
