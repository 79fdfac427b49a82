/*
 * Turns a click on any view into event 65, sent to the given EffectController's isEquivalent with
 * no bundle and no third argument.
 */
package app.gallery.preview;

import android.view.View;

public class ActionClickListener implements View.OnClickListener{
    public final EffectController imagePreviewView;

    public ActionClickListener(EffectController imagePreviewView) {
        this.imagePreviewView = imagePreviewView;
    }

    @Override
    public void onClick(View v) {
        imagePreviewView.isEquivalent(65, null, null);
    }
}
