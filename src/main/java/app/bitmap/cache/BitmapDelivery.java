/*
 * Holds one loaded bitmap and its time so the listener's onFrame call can run later as a Runnable,
 * on whichever thread executes it.
 */
package app.bitmap.cache;

import android.graphics.Bitmap;

public class BitmapDelivery implements Runnable {

    private final Bitmap bitmap;
    private final FrameLoader frameLoader;
    private final FrameLoader.FrameListener listener;
    private final long time;

    public BitmapDelivery(FrameLoader frameLoader, FrameLoader.FrameListener listener, Bitmap bitmap, long time) {
        this.frameLoader = frameLoader;
        this.listener = listener;
        this.bitmap = bitmap;
        this.time = time;
    }

    @Override
    public void run() {
        // A null listener makes run do nothing.
        if (this.listener != null) {
            this.listener.onFrame(this.bitmap, this.time);
        }
    }
}
