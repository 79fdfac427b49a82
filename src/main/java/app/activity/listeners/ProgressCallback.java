package app.activity.listeners;

import app.audio.transcode.Mp4Transcoder;
import app.pool.task.TaskDispatcher;

/**
 * Progress is ignored. Finish and interrupt are each posted to the UI thread instead of
 * running on the caller's thread.
 */
public class ProgressCallback implements Mp4Transcoder.Listener {
    public final String musicPath;
    public final PreviewLoader loader;

    public ProgressCallback(PreviewLoader loader, String musicPath) {
        this.loader = loader;
        this.musicPath = musicPath;
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onFinished() {
        TaskDispatcher.post(TaskDispatcher.THREAD_UI, new ProgressFinisher(this));
    }

    @Override
    public void onInterrupted() {
        TaskDispatcher.post(TaskDispatcher.THREAD_UI, new ProgressResetter(this));
    }
}
