/*
 * Moves the EffectController's view pager to whatever index is reported as selected.
 */
package app.gallery.preview;

public class PagerSelectionHandler implements OnItemSelectedListener{
    public final EffectController imagePreviewView;

    public PagerSelectionHandler(EffectController imagePreviewView) {
        this.imagePreviewView = imagePreviewView;
    }

    @Override
    public void onItemSelected(int index) {
        EffectController.getViewPager(imagePreviewView).setCurrentItem(index);
    }
}
