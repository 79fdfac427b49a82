/*
 * Click handler bound to one thumbnail position. It forwards that fixed position to the adapter's
 * selection listener and does nothing when none is set. ThumbnailAdapter creates a new one on
 * every bind.
 */
package app.gallery.preview;

import android.view.View;

public class ThumbClickListener implements View.OnClickListener{
    public final ThumbnailAdapter thumbnailAdapter;
    public final int position;

    public ThumbClickListener(ThumbnailAdapter thumbnailAdapter, int position){
        this.thumbnailAdapter = thumbnailAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (ThumbnailAdapter.getListener(thumbnailAdapter) != null) {
            ThumbnailAdapter.getListener(thumbnailAdapter).onItemSelected(position);
        }
    }
}
