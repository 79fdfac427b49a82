package app.gallery.preview;

public class ItemSelectionHandler implements OnItemSelectedListener {
    public final EffectController imagePreviewView;

    public ItemSelectionHandler(EffectController imagePreviewView) {
        this.imagePreviewView = imagePreviewView;
    }

    @Override
    public void onItemSelected(int pos) {
        if (EffectController.isControlsVisible(imagePreviewView)) {
            // Controls are visible, now hide them!
            imagePreviewView.hideControls(false);
        } else {
            // Controls are NOT visible, now show them!
            imagePreviewView.showControls();
        }
    }
}
