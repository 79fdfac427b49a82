/*
 * Decodes an image file into a bitmap on whatever thread runs it, then posts SetLookupTask to the
 * UI thread to apply it as the recorder's lookup.
 */
package app.music.clip;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.pool.task.TaskDispatcher;

public class LoadBitmapTask implements Runnable {

    public final RecordController recordController;
    public final String path;
    public final boolean shouldRecord;
    /**
     * shouldRecord and key are not read here; SetLookupTask reads them to decide whether to report
     * the filter.
     */
    public final String key;

    public LoadBitmapTask(RecordController recordController, String path, boolean shouldRecord, String key) {
        this.recordController = recordController;
        this.path = path;
        this.shouldRecord = shouldRecord;
        this.key = key;
    }

    @Override // java.lang.Runnable
    public void run() {
        // decodeFile returns null when the file cannot be decoded; that null is still posted, and
        // SetLookupTask then clears the lookup.
        Bitmap decodedBitmap = BitmapFactory.decodeFile(this.path, new BitmapFactory.Options());
        TaskDispatcher.post(TaskDispatcher.THREAD_UI, new SetLookupTask(this, decodedBitmap));
    }

}
