package app.graphics.callback;

import android.graphics.Bitmap;

public interface BitmapCallback {

    /**
     * Callback with a bitmap.
     *
     * @param bitmap result
     */
    void onBitmap(Bitmap bitmap);
}
