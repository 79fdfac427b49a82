/*
 * Lets a click through at most once per 2000 ms. An accepted click sends every photo of the
 * EffectController to its own isEquivalent as event 134, stored under EventKeys.PHOTO_ARRAY.
 */
package app.gallery.preview;

import android.view.View;

import app.event.EventKeys;
import d.x.a.label.LabeledBitmap;
import app.pool.EventBundle;

public class DebouncedClickListener implements View.OnClickListener{
    public final EffectController imagePreviewView;

    public DebouncedClickListener(EffectController imagePreviewView) {
        this.imagePreviewView = imagePreviewView;
    }

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();

        // Prevents double tapping of same button
        if (currentTime - EffectController.getLastTapTime(imagePreviewView) < 2000L) {
            return;
        }

        EffectController.setLastTapTime(imagePreviewView, currentTime);

        // Sends all photos along with the event
        EventBundle extras = EventBundle.obtain();
        // toArray builds a separate array, so later edits to the photo list do not change what was
        // sent.
        extras.put(EventKeys.PHOTO_ARRAY, EffectController.getPhotos(imagePreviewView).toArray(new LabeledBitmap[0]));
        imagePreviewView.isEquivalent(134, extras, null);
        extras.recycle();
    }
}
