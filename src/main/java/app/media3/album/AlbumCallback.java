/*
 * Receives album batches; isFirst true marks the video loader's early single-item batch.
 */
package app.media3.album;

import java.util.List;

public interface AlbumCallback<D> {
    void onResult(List<D> data, boolean isFirst);
}
