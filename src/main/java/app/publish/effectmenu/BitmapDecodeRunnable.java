/*
 * Decodes the lookup image at `path` off the UI thread, then posts the resulting bitmap to the UI
 * thread in a LookupUpdateRunnable, which sets or clears the lookup on the view's player.
 */
package app.publish.effectmenu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.pool.task.TaskDispatcher;

/**
 * 异步decode这个lookup图片
 */
public class BitmapDecodeRunnable implements Runnable {
    public final VideoPublishView view;
    public final String path;
    public final boolean reportFilter;
    public final String filterId;

    BitmapDecodeRunnable(VideoPublishView view, String path, boolean reportFilter, String filterId) {
        this.view = view;
        this.path = path;
        this.reportFilter = reportFilter;
        this.filterId = filterId;
    }

    @Override
    public void run() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap bmp = BitmapFactory.decodeFile(path, options);
        // The bitmap is null when decoding fails; the UI-side task handles that case by clearing
        // the lookup.
        TaskDispatcher.post(TaskDispatcher.THREAD_UI, new LookupUpdateRunnable(this, bmp));
    }
}
