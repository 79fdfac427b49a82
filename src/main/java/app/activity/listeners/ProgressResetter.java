/*
 * Runnable that runs on the UI thread when a cut is interrupted. It tells the activity the cut was
 * cancelled, dismisses its dialog, and cancels the poll task if one is set.
 */
package app.activity.listeners;

import com.uc.aloha.activity.ALHAlbumPreviewActivity;

import app.pool.task.TaskDispatcher;

public class ProgressResetter implements Runnable {
    public final ProgressCallback callback;

    public ProgressResetter(ProgressCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.loader.activity.notifyCancel();
        ALHAlbumPreviewActivity.getDialog(this.callback.loader.activity).dismissSafely();
        if (ALHAlbumPreviewActivity.getPollTask(this.callback.loader.activity) != null) {
            TaskDispatcher.cancel(ALHAlbumPreviewActivity.getPollTask(this.callback.loader.activity));
        }
    }
}
