/*
 * Handles frames from a ThumbnailGenerator for PublishActivity. A usable bitmap switches the
 * screen to its success state and schedules a delayed task. A null or recycled bitmap makes the
 * callback pass a later offset back to the activity. frameOffset is kept across calls, so each
 * retry moves further along.
 */
package app.publish.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.aliyun.svideo.editor.R;
import com.aliyun.svideo.editor.publish.PublishActivity;

import app.util3.LogUtils2;
import bitmap.cache.ThumbnailGenerator;

public class FrameFetchCallback implements ThumbnailGenerator.ThumbnailCallback {
    /**
     * Grows by mInterval on each unusable frame, so the activity gets 101, then 201, then 301;
     * this class sets no limit on it.
     */
    private int frameOffset = 1;
    private int mInterval = 100;

    private final PublishActivity activity;

    public FrameFetchCallback(PublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFrameFetched(Bitmap bitmap, long offset) {
        // A recycled bitmap is treated like a missing one, because its pixels can no longer be
        // drawn.
        if (bitmap != null && !bitmap.isRecycled()) {
            LogUtils2.debug("frameBitmap");
            PublishActivity.g(activity).setVisibility(View.VISIBLE);
            PublishActivity.a(activity, bitmap);
            // h's enabled state follows the same l flag that PublishCancelListener and
            // PublishViewsRunnable test.
            PublishActivity.h(activity).setEnabled(PublishActivity.l(activity));
            PublishActivity.b(activity).setVisibility(View.GONE);
            PublishActivity.n(activity).setVisibility(View.GONE);
            PublishActivity.o(activity).setVisibility(View.VISIBLE);
            PublishActivity.o(activity).setActivated(true);
            PublishActivity.p(activity).setVisibility(View.GONE);
            PublishActivity.q(activity).setText(R.string.compose_success);
            // This is posted only after the success views are set, so the task from i runs 2000 ms
            // after compose_success is shown.
            PublishActivity.j(activity).postDelayed(PublishActivity.i(activity), 2000);
        } else {
            // no usable frame yet, try a later position
            frameOffset += mInterval;
            PublishActivity.a(activity, frameOffset);
        }
    }

    @Override
    public void onError(int e) {
        // The code is only logged: the screen stays as it was and frameOffset does not change.
        LogUtils2.debug("fetcher onError " + e);
    }
}
