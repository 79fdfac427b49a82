/*
 * Deletes one image from an ImageGridAdapter when its delete icon is tapped.
 */
package app.feed.adapter;

import android.view.View;

public class RemoveItemClickListener implements View.OnClickListener {
    private final ImageGridAdapter imageGridAdapter;
    private final int position;

    public RemoveItemClickListener(ImageGridAdapter adapter, int index) {
        this.imageGridAdapter = adapter;
        this.position = index;
    }

    @Override
    public void onClick(View v) {
        // Guards against an index outside the adapter's item count before removing from the shared
        // list.
        if (position >= 0 && position < imageGridAdapter.getItemCount()) {
            imageGridAdapter.getData().remove(position);
            // A full refresh rebinds every tile, so the indices captured by other listeners shift
            // to match the shortened list.
            imageGridAdapter.notifyDataSetChanged();
        }
    }
}
