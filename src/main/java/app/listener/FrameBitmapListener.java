/*
 * Handles frames fetched as thumbnails for the publish screen. A usable bitmap is shown as the
 * cover and saved to the activity's thumbnail path. A null or recycled one asks the activity for
 * another frame after a longer delay.
 */
package app.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.cyrano.openbox.activity.PublishActivity;

import app.util3.FileUtils2;
import app.util3.LogUtils2;
import bitmap.cache.ThumbnailGenerator;

public class FrameBitmapListener implements ThumbnailGenerator.ThumbnailCallback {

    public final PublishActivity activity;
    public int nextDelay;
    public int mInterval;

    public FrameBitmapListener(PublishActivity activity) {
        this.activity = activity;
        nextDelay = 1;
        // Added to nextDelay on each failed frame, so successive retries wait 101, 201, 301 and so
        // on.
        mInterval = 100;
    }


    @Override
    public void onFrameFetched(Bitmap bitmap, long time) {
        if (bitmap == null || bitmap.isRecycled()) {
            // 取帧失败，延后再取
            nextDelay += mInterval;
            PublishActivity.callRequestThumbnailImage(activity, nextDelay);
            return;
        }

        LogUtils2.debug("frameBitmap");
        PublishActivity.getCoverImageView(activity).setVisibility(View.VISIBLE);
        FileUtils2.saveBitmap(PublishActivity.getThumbnailPath(activity), bitmap);
        activity.setCoverBitmap(bitmap);
    }

    @Override
    public void onError(int id) {
        // An error is only logged; no new frame is requested.
        LogUtils2.debug("fetcher onError " + id);
    }
}
