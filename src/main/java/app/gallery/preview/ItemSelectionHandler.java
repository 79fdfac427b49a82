package app.gallery.preview;

public class ItemSelectionHandler implements OnItemSelectedListener {
    public final ImagePreviewView imagePreviewView;

    public ItemSelectionHandler(ImagePreviewView imagePreviewView) {
        this.imagePreviewView = imagePreviewView;
    }

    @Override
    public void onItemSelected(int pos) {
        if (ImagePreviewView.isControlsVisible(imagePreviewView)) {
            // Controls are visible, now hide them!
            imagePreviewView.hideControls(false);
        } else {
            // Controls are NOT visible, now show them!
            imagePreviewView.showControls();
        }
    }
}
