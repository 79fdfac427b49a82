/*
 * Runnable that advances the progress index through getExtraTips, shows that tip in the dialog if
 * one exists, and reposts itself every 3000 ms on the UI thread. It shares the progress index that
 * DescriptionCycler uses.
 */
package app.activity.listeners;

import com.uc.aloha.activity.ALHAlbumPreviewActivity;

import app.pool.task.TaskDispatcher;

public class TipCycler implements Runnable {
    public final ALHAlbumPreviewActivity activity;

    public TipCycler(ALHAlbumPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ALHAlbumPreviewActivity previewActivity = this.activity;
        // The index wraps modulo the array length; with 4 tips, progress 3 becomes 0. getExtraTips
        // must be non-empty.
        ALHAlbumPreviewActivity.setProgress(previewActivity, (ALHAlbumPreviewActivity.getProgress(previewActivity) + 1) % ALHAlbumPreviewActivity.getExtraTips(this.activity).length);
        if (ALHAlbumPreviewActivity.getDialog(this.activity) != null) {
            ALHAlbumPreviewActivity.getDialog(this.activity).setDesc(ALHAlbumPreviewActivity.getExtraTips(this.activity)[ALHAlbumPreviewActivity.getProgress(this.activity)]);
        }
        // Show the next tip every three seconds.
        TaskDispatcher.postDelayed(TaskDispatcher.THREAD_UI, this, 3000L);
    }
}
