/*
 * Receives album results and reposts them through TaskDispatcher to the UI thread, where
 * ListDispatchRunnable hands them to the owner; isEnd is ignored.
 */
package app.beauty.ui;

import app.media3.album.AlbumCallback;
import app.media3.album.MediaAlbum;
import app.pool.task.TaskDispatcher;

import java.util.List;

public class LabelListListener implements AlbumCallback<MediaAlbum> {
    public final MovieMakerView owner;

    public LabelListListener(MovieMakerView owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(List<MediaAlbum> labels, boolean isEnd) {
        TaskDispatcher.post(TaskDispatcher.THREAD_UI,
                new ListDispatchRunnable(this, labels));
    }
}
