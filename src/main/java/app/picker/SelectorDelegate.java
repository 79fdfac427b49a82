/*
 * Passes every SelectorFactory call unchanged to a SelectorImpl built for the given Activity, and
 * exposes create as the static entry point. The returned builders all target the shared headless
 * SelectorFragment.
 */
package app.picker;

import android.app.Activity;

import app.crop.CropBuilder;
import app.list.ListBuilder;
import app.picker2.PickerBuilder;

public class SelectorDelegate implements SelectorFactory {
    private SelectorFactory delegate;

    public SelectorDelegate(Activity context) {
        // Building SelectorImpl adds or reuses the fragment right away, so this must run where
        // fragment transactions are allowed.
        this.delegate = new SelectorImpl(context);
    }

    public static SelectorFactory create(Activity activity) {
        return new SelectorDelegate(activity);
    }

    @Override
    public CropBuilder createCropper(String sourcePath) {
        return delegate.createCropper(sourcePath);
    }

    @Override
    public ListBuilder createMultiPicker(MediaType2 mediaType) {
        return delegate.createMultiPicker(mediaType);
    }

    @Override
    public PickerBuilder createCapture(MediaType2 mediaType) {
        return delegate.createCapture(mediaType);
    }
}
