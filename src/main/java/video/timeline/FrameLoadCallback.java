/*
 * Delivers a loaded frame bitmap to the FrameView that requested it, and ignores the result when
 * that view now shows another timestamp.
 */
package video.timeline;

import android.graphics.Bitmap;

import app.bitmap.cache.FrameLoader;

public class FrameLoadCallback implements FrameLoader.FrameListener {

    public final TimelineAdapter adapter;
    public final FrameView frameView;

    public FrameLoadCallback(TimelineAdapter adapter, FrameView frameView) {
        this.adapter = adapter;
        this.frameView = frameView;
    }

    @Override
    public void onFrame(Bitmap bitmap, long ptsMs) {
        // the view may have been recycled for another timestamp meanwhile
        if (frameView.getPtsMs() == ptsMs) {
            frameView.setImageBitmap(bitmap);
            // A true tag marks the cell as loaded; start() restarts loading while any FrameView
            // tag is false.
            frameView.setTag(true);
        }
    }

    @Override
    public void onNoFrame() {
    }
}
