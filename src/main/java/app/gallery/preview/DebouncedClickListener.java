package app.gallery.preview;

import android.view.View;

import app.events.EventKeys;
import d.x.a.label.LabeledBitmap;
import app.pool.EventBundle;

public class DebouncedClickListener implements View.OnClickListener{
    public final ImagePreviewView imagePreviewView;

    public DebouncedClickListener(ImagePreviewView imagePreviewView) {
        this.imagePreviewView = imagePreviewView;
    }

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();

        // Prevents double tapping of same button
        if (currentTime - ImagePreviewView.getLastTapTime(imagePreviewView) < 2000L) {
            return;
        }

        ImagePreviewView.setLastTapTime(imagePreviewView, currentTime);

        // Sends all photos along with the event
        EventBundle extras = EventBundle.obtain();
        // The photos are copied into an array, and the bundle is recycled right after dispatch.
        extras.put(EventKeys.PHOTO_ARRAY, ImagePreviewView.getPhotos(imagePreviewView).toArray(new LabeledBitmap[0]));
        imagePreviewView.dispatchEvent(134, extras, null);
        extras.recycle();
    }
}
