/*
 * Attaches one headless SelectorFragment to the Activity under the tag "FastSelector", or reuses
 * the one already there, for example after the Activity is recreated. Each factory method wraps
 * that fragment in a new builder primed with the source path or media type, so every started
 * intent returns its result to the same fragment.
 */
package app.picker;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import app.crop.CropBuilder;
import app.list.ListBuilder;
import app.picker2.PickerBuilder;

public class SelectorImpl implements SelectorFactory {
    private SelectorFragment fragment;

    private String fragmentTag = "FastSelector";

    public SelectorImpl(Activity context) {
        fragment = findFragment(context);
        if (fragment == null) {
            fragment = new SelectorFragment();
            FragmentManager manager = context.getFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(fragment, fragmentTag);
            // commitAllowingStateLoss lets the add go ahead even after the Activity has saved its
            // state, at the risk of losing the fragment on restore.
            transaction.commitAllowingStateLoss();
            // Running pending transactions now attaches the fragment before any builder uses it.
            manager.executePendingTransactions();
        }
    }

    @Override
    public CropBuilder createCropper(String sourcePath) {
        CropBuilder builder = new CropBuilder(fragment);
        builder.setSourcePath(sourcePath);
        return builder;
    }

    @Override
    public ListBuilder createMultiPicker(MediaType2 mediaType) {
        ListBuilder builder = new ListBuilder(fragment);
        builder.setMediaType(mediaType);
        return builder;
    }

    @Override
    public PickerBuilder createCapture(MediaType2 mediaType) {
        PickerBuilder builder = new PickerBuilder(fragment);
        builder.setMediaType(mediaType);
        return builder;
    }

    /**
     * Returns null when no fragment has this tag. A fragment of another type under the same tag
     * makes the cast throw ClassCastException.
     */
    public final SelectorFragment findFragment(Activity activity) {
        FragmentManager manager = activity.getFragmentManager();
        return (SelectorFragment) manager.findFragmentByTag(fragmentTag);
    }
}
