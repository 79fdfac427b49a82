/*
 * Runs on the UI thread with album results and, when exactly one album is present, loads its video
 * URI into the panel's selected icon with the filter background and memory caching.
 */
package app.beauty.ui;

import com.uc.aloha.R;

import java.util.List;

import app.media3.album.MediaAlbum;
import app.image.DisplayOptions;

public class FilterApplyTask implements Runnable {

	public final List items;
	public final FilterListListener listener;

	public FilterApplyTask(FilterListListener filterListListener, List items) {
		this.listener = filterListListener;
		this.items = items;
	}

	@Override
	public void run() {
		// Null, empty or multi-item results leave the icon unchanged.
		if (items != null && items.size() == 1) {
			MediaAlbum resource = (MediaAlbum) items.get(0);
			if (resource != null) {
				DisplayOptions displayOptions = new DisplayOptions();
				displayOptions.cacheInMemory = true;
				PasterPanel.applyStickerIconStatic(listener.panel, PasterPanel.getSelectedIconId(listener.panel), R.drawable.filterbg, resource.videoUri, displayOptions);
			}
		}
	}

}
