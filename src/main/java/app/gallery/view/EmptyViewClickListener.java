/*
 * Turns a tap on the empty-album record button into event 88, sent with two null bundles straight
 * to the held view's callback.
 */
package app.gallery.view;

import android.view.View;

public class EmptyViewClickListener implements View.OnClickListener {
    public final AlbumEmptyView albumEmptyView;

    public EmptyViewClickListener(AlbumEmptyView albumEmptyView) {
        this.albumEmptyView = albumEmptyView;
    }

    @Override
    public void onClick(View v) {
        AlbumEmptyView.getCallback(this.albumEmptyView).isEquivalent(88, null, null);
    }
}
