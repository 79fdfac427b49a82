/*
 * Takes a single bitmap, clears the presenter's busy flag and shows the bitmap in the presenter's
 * cover holder, reaching both through LookupPresenter's static accessors.
 */
package app.music.clip;

import android.graphics.Bitmap;

import app.graphics.callback.BitmapCallback;

public class PhotoCallback implements BitmapCallback {
    private final LookupPresenter presenter;

    public PhotoCallback(LookupPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onBitmap(Bitmap bitmap) {
        LookupPresenter.setBusy(presenter, false);
        LookupPresenter.getCoverHolder(presenter).setBitmap(bitmap);
    }
}
