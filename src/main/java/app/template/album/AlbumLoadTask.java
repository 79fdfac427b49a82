/*
 * Runs on the UI thread to pass an AlbumLoadCallback result into the callback's album view grid.
 */
package app.template.album;

import java.util.List;

public class AlbumLoadTask implements Runnable {
    public final AlbumLoadCallback callback;
    public final List mAlbums;

    public AlbumLoadTask(AlbumLoadCallback callback, List mAlbums) {
        this.callback = callback;
        this.mAlbums = mAlbums;
    }

    @Override
    public void run() {
        TemplateAlbumView.loadMediaInto(callback.albumView, mAlbums);
    }
}
