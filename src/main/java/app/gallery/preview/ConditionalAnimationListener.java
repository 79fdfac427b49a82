/*
 * Handles an EffectController's edit button and animating flag around an animation: the button is
 * unclickable and the flag is true while it runs. When shouldNotify is true, it also reports the
 * current photo to the controller's listener under EventKeys.CURRENT_PHOTO. The start sends event
 * 133 with the photo's bitmap, and the end sends event 129 with the list entry itself.
 */
package app.gallery.preview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.event.EventKeys;
import app.pool.EventBundle;

public class ConditionalAnimationListener extends AnimatorListenerAdapter {
    public final EffectController imagePreviewView;
    /**
     * Fixed at construction, so one instance either always sends both events or never sends them.
     */
    public final boolean shouldNotify;

    public ConditionalAnimationListener(EffectController imagePreviewView, boolean shouldNotify) {
        this.imagePreviewView = imagePreviewView;
        this.shouldNotify = shouldNotify;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);

        EffectController.getEditButton(imagePreviewView).setClickable(true);
        EffectController.setAnimating(imagePreviewView, false);

        // Sends the current photo with the event
        if (shouldNotify) {
            EventBundle extras = EventBundle.obtain();
            // The photo is looked up again at end time. If the current index changed during the
            // animation, the end event names a different photo than the start event did.
            extras.put(EventKeys.CURRENT_PHOTO, EffectController.getPhotos(imagePreviewView).get(EffectController.getCurrentIndex(imagePreviewView)));
            EffectController.getListener(imagePreviewView).isEquivalent(129, extras, null);
            // The bundle is recycled right after the call returns, so receivers must copy anything
            // they need.
            extras.recycle();
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        EffectController.getEditButton(imagePreviewView).setClickable(false);
        EffectController.setAnimating(imagePreviewView, true);

        // Sends the current photo's bitmap with the event
        if (shouldNotify) {
            EventBundle extras = EventBundle.obtain();
            // Only the bitmap is sent here, while the end event sends the whole entry. Receivers
            // must read this key as a different type for each event.
            extras.put(EventKeys.CURRENT_PHOTO, EffectController.getPhotos(imagePreviewView).get(EffectController.getCurrentIndex(imagePreviewView)).mBitmap);
            EffectController.getListener(imagePreviewView).isEquivalent(133, extras, null);
            extras.recycle();
        }
    }
}
