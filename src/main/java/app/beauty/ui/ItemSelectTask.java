/*
 * Runs the deferred image grid selection. It looks up the tapped item, toggles its image path in
 * the image pager, updates the empty view and the step bar's next button to match, and mirrors the
 * toggle in the grid. A rejected toggle leaves the grid unchanged and shows the selection limit
 * toast.
 */
package app.beauty.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.uc.aloha.R;

import app.media3.album.MediaAlbum;
import app.net.util.DrawableUtils;

public class ItemSelectTask implements Runnable {
    public final int position;
    public final AdapterView listView;
    public final GalleryItemClickListener listener;

    public ItemSelectTask(GalleryItemClickListener listener, AdapterView listView, int position) {
        this.listener = listener;
        this.listView = listView;
        this.position = position;
    }

    @Override
    public void run() {
        // The position is checked again at run time because the grid's adapter can change size
        // between the tap and this delayed run.
        if (this.listView != null && MovieMakerView.getImageGrid(listener.movieView) != null && this.position >= 0 && this.position < MovieMakerView.getImageGrid(listener.movieView).getAdapterCount()) {
            MediaAlbum item = MovieMakerView.getImageGrid(listener.movieView).getItemAt(this.position);
            if (item != null) {
                // The image pager replaces the empty view before the image is added.
                if (MovieMakerView.getImagePager(listener.movieView).getVisibility() != View.VISIBLE) {
                    MovieMakerView.getEmptyView(listener.movieView).setVisibility(View.GONE);
                    MovieMakerView.getImagePager(listener.movieView).setVisibility(View.VISIBLE);
                }
                // If toggleImage returns false, the limit toast is shown. If the pager ends up empty,
                // the empty view returns and the next button is disabled.
                if (MovieMakerView.getImagePager(listener.movieView).toggleImage(item.imagePath)) {
                    // A count of 0 means the toggle removed the last image.
                    if (MovieMakerView.getImagePager(listener.movieView).getViewPagerItemCount() == 0) {
                    	MovieMakerView.getImagePager(listener.movieView).setVisibility(View.GONE);
                    	MovieMakerView.getEmptyView(listener.movieView).setVisibility(View.VISIBLE);
                    	MovieMakerView.getStepBar(listener.movieView).setNexBackground(false);
                    } else {
                    	MovieMakerView.getStepBar(listener.movieView).setNexBackground(true);
                    }
                    // The grid is toggled only after the pager accepts the change, which keeps the
                    // pager and the grid in step.
                    MovieMakerView.getImageGrid(listener.movieView).toggle(item);
                    return;
                }
                Toast.makeText(MovieMakerView.getActivity(listener.movieView), DrawableUtils.getString(R.string.select_image_limit), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
