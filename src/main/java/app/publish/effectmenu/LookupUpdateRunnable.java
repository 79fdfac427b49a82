/*
 * Runs on the UI thread after BitmapDecodeRunnable: if the decoded bitmap is usable it may log a
 * filter click and sets the lookup path on the view's player, otherwise it clears the lookup.
 */
package app.publish.effectmenu;

import android.graphics.Bitmap;
import android.text.TextUtils;

import app.analytics2.EventLogger;

/**
 * bitmap解码完成后更新lookup
 */
public class LookupUpdateRunnable implements Runnable {
    private final BitmapDecodeRunnable decodeTask;
    private final Bitmap thumbnail;

    LookupUpdateRunnable(BitmapDecodeRunnable decodeTask, Bitmap thumbnail) {
        this.decodeTask = decodeTask;
        this.thumbnail = thumbnail;
    }

    @Override
    public void run() {
        // A null bitmap from a failed decode and a recycled bitmap both take the else branch,
        // which passes null to setLookup.
        if (thumbnail != null && !thumbnail.isRecycled()) {
            // Reported only when `reportFilter` is set and a filter id exists.
            if (decodeTask.reportFilter && !TextUtils.isEmpty(decodeTask.filterId)) {
                EventLogger.reportFilterClick(decodeTask.filterId, 2);
            }

            // The path is passed, not the bitmap; the bitmap is only checked for validity.
            VideoPublishView.playerOf(decodeTask.view).setLookup(decodeTask.path);
        } else {
            VideoPublishView.playerOf(decodeTask.view).setLookup(null);
        }
    }
}
