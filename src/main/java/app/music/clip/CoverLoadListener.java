/*
 * Handles ImageLoader results for LookupPresenter.loadCover, storing the loaded bitmap on the
 * presenter and applying it as the lookup.
 */
package app.music.clip;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import app.image.DrawableListener;

public class CoverLoadListener implements DrawableListener {
    public final LookupPresenter presenter;

    public CoverLoadListener(LookupPresenter lookupPresenter) {
        this.presenter = lookupPresenter;
    }

    @Override
    public void onDrawableLoaded(String str, Drawable drawable) {
        // Results for any path other than the presenter's current mFilePath are stale and dropped,
        // as are drawables that are not bitmaps.
        if (str != null && str.equals(LookupPresenter.getFilePath(this.presenter)) && (drawable instanceof BitmapDrawable)) {
            LookupPresenter.setBitmapField(this.presenter, ((BitmapDrawable) drawable).getBitmap());
            LookupPresenter.applyLookup(this.presenter, LookupPresenter.getBitmap(this.presenter));
        }
    }
}
