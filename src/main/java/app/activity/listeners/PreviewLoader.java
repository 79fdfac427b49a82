/*
 * Runnable that stores the chosen video path on the activity and cuts the whole clip, from 0 to
 * its metadata duration, together with the music path taken from the bundle. A ProgressCallback
 * built from this loader handles the finish or the interruption.
 */
package app.activity.listeners;

import com.uc.aloha.activity.ALHAlbumPreviewActivity;

import app.event.EventKeys;
import app.media.meta.VideoMetadata;
import app.pool.EventBundle;

public class PreviewLoader implements Runnable {
    public final ALHAlbumPreviewActivity activity;
    public final EventBundle bundle;
    public final VideoMetadata metadata;
    public final String path;

    public PreviewLoader(ALHAlbumPreviewActivity activity, String path, EventBundle bundle, VideoMetadata metadata) {
        this.activity = activity;
        this.path = path;
        this.bundle = bundle;
        this.metadata = metadata;
    }

    @Override
    public void run() {
        ALHAlbumPreviewActivity.setVideoPath(this.activity, this.path);
        // A missing or non-String PATH gives an empty music path instead of null.
        String musicPath = this.bundle.get(EventKeys.PATH) instanceof String ? (String) this.bundle.get(EventKeys.PATH) : "";
        ALHAlbumPreviewActivity.cutVideoRange(this.activity, this.path, musicPath, 0L, this.metadata.getDuration(), new ProgressCallback(this, musicPath));
    }
}
