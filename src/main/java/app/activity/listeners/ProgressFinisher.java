/*
 * Runnable that runs on the UI thread when a cut finishes. It prepares the video from the
 * activity's output path and video path with the loader's music path, passing the time elapsed
 * since getStartTime.
 */
package app.activity.listeners;

import com.uc.aloha.activity.ALHAlbumPreviewActivity;

public class ProgressFinisher implements Runnable {
    public final ProgressCallback callback;

    public ProgressFinisher(ProgressCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // getStartTime is subtracted from System.currentTimeMillis, so it must be a wall-clock
        // value in milliseconds.
        ALHAlbumPreviewActivity.prepareVideo(this.callback.loader.activity, ALHAlbumPreviewActivity.getOutputPath(this.callback.loader.activity), ALHAlbumPreviewActivity.getVideoPath(this.callback.loader.activity), this.callback.musicPath, System.currentTimeMillis() - ALHAlbumPreviewActivity.getStartTime(this.callback.loader.activity));
    }
}
