package app.template.album;

import java.util.List;

import app.media3.album.AlbumCallback;
import app.media3.album.MediaAlbum;
import app.pool.task.TaskDispatcher;

public class AlbumLoadCallback implements AlbumCallback<MediaAlbum> {

    public final TemplateAlbumView albumView;

    public AlbumLoadCallback(TemplateAlbumView albumView) {
        this.albumView = albumView;
    }

    @Override
    public void onResult(List<MediaAlbum> albums, boolean outdated) {
        // Filling the grid is posted to the UI thread rather than done in the callback; the
        // outdated flag is not checked.
        TaskDispatcher.post(TaskDispatcher.THREAD_UI,
                new AlbumLoadTask(this, albums));
    }
}
