/*
 * Receives the rendered bitmap requested by LookupPresenter.requestBitmap, clears the busy flag,
 * then forwards the bitmap as event 52.
 */
package app.music.clip;

import android.graphics.Bitmap;

import app.graphics.callback.BitmapCallback;

public class BitmapReadyListener implements BitmapCallback {
    public final LookupPresenter presenter;

    public BitmapReadyListener(LookupPresenter lookupPresenter) {
        this.presenter = lookupPresenter;
    }

    @Override
    public void onBitmap(Bitmap bitmap) {
        LookupPresenter.setBusy(this.presenter, false);
        LookupPresenter.sendBitmapTo(this.presenter, bitmap);
    }
}
