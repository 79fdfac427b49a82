package app.beauty.ui;

import java.util.List;

import app.media3.album.AlbumCallback;
import app.media3.album.MediaAlbum;
import app.pool.task.TaskDispatcher;

public class FilterListListener implements AlbumCallback<MediaAlbum> {

	public final PasterPanel panel;

	public FilterListListener(PasterPanel paster) {
		this.panel = paster;
	}

	@Override
	public void onResult(List<MediaAlbum> list, boolean fromEffect) {
		// The list is handed to the UI thread rather than handled here; fromEffect is not
		// used.
		TaskDispatcher.post(TaskDispatcher.THREAD_UI, new FilterApplyTask(FilterListListener.this, list));
	}

}
