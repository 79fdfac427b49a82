/*
 * Runnable that advances the preview activity's progress index through getTips and shows that tip
 * in the dialog if one exists. It then reposts itself on the UI thread every 3000 ms, so it
 * repeats until TaskDispatcher drops it.
 */
package app.activity.listeners;

import com.uc.aloha.activity.ALHAlbumPreviewActivity;

import app.pool.task.TaskDispatcher;

public class DescriptionCycler implements Runnable {
    public final ALHAlbumPreviewActivity activity;

    public DescriptionCycler(ALHAlbumPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ALHAlbumPreviewActivity previewActivity = this.activity;
        // The index wraps around: with 3 tips, progress 2 becomes (2 + 1) % 3 = 0. getTips must be
        // non-empty.
        ALHAlbumPreviewActivity.setProgress(previewActivity, (ALHAlbumPreviewActivity.getProgress(previewActivity) + 1) % ALHAlbumPreviewActivity.getTips(this.activity).length);
        if (ALHAlbumPreviewActivity.getDialog(this.activity) != null) {
            ALHAlbumPreviewActivity.getDialog(this.activity).setDesc(ALHAlbumPreviewActivity.getTips(this.activity)[ALHAlbumPreviewActivity.getProgress(this.activity)]);
        }
        // Show the next tip every three seconds.
        TaskDispatcher.postDelayed(TaskDispatcher.THREAD_UI, this, 3000L);
    }
}
