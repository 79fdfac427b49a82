/*
 * Created by VideoPageController.loadMedia for each reload; it keeps the controller so
 * ListNotifyTask can reach its view, and passes the list and singleItem flag on unchanged.
 */
package app.music.clip;

import java.util.List;

import app.media3.album.AlbumCallback;
import app.media3.album.MediaAlbum;
import app.pool.task.TaskDispatcher;

/**
 * Album query callback that hands results to ListNotifyTask on the UI thread.
 */
public class ListResultCallback implements AlbumCallback<MediaAlbum> {

    public final VideoPageController controller;

    public ListResultCallback(VideoPageController controller) {
        this.controller = controller;
    }

    @Override
    public void onResult(List<MediaAlbum> items, boolean singleItem) {
        TaskDispatcher.post(TaskDispatcher.THREAD_UI, new ListNotifyTask(this, items, singleItem));
    }
}
