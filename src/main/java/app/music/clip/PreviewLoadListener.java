/*
 * Handles ImageLoader results for LookupPresenter.loadFromPath; on any failure it only clears the
 * busy flag that loadFromPath raised.
 */
package app.music.clip;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import app.image.DrawableListener;

public class PreviewLoadListener implements DrawableListener {
    public final LookupPresenter presenter;

    public PreviewLoadListener(LookupPresenter lookupPresenter) {
        this.presenter = lookupPresenter;
    }

    @Override
    public void onDrawableLoaded(String str, Drawable drawable) {
        if (str == null || !(drawable instanceof BitmapDrawable)) {
            LookupPresenter.setBusy(this.presenter, false);
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        LookupPresenter.applyLookup(this.presenter, bitmap);
        LookupPresenter.setBusy(this.presenter, false);
        LookupPresenter.triggerUpdate(this.presenter);
        // The bitmap is stored only after a successful apply, so a later loadFromPath of the same
        // path can reuse it without reloading.
        LookupPresenter.setBitmapField(this.presenter, bitmap);
    }
}
