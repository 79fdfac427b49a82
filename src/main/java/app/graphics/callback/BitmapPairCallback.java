package app.graphics.callback;

import android.graphics.Bitmap;

public interface BitmapPairCallback {

    /**
     * Callback with a pair of bitmaps.
     */
    void onPair(Bitmap originalBitmap, Bitmap mixBitmap);
}
