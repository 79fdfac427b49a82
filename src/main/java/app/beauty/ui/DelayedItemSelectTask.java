/*
 * Runs the deferred video thumbnail selection. It makes the tapped item the movie view's current
 * video, loads its path into the player, sends the new duration to the control bar and stops
 * playback. Then it tells the video grid which position and view were chosen. Every step reads the
 * movie view afresh through its static accessors, so a null player, control bar or grid skips only
 * that step.
 */
package app.beauty.ui;

import android.view.View;
import android.widget.AdapterView;

import app.event.EventKeys;
import app.gallery.view.MediaItemView;
import app.media3.album.MediaAlbum;
import app.pool.EventBundle;
import app.tracking.VideoReport;

public class DelayedItemSelectTask implements Runnable {
    public final AdapterView listView;
    public final ThumbnailClickListener listener;
    public final int position;
    public final View itemView;

    public DelayedItemSelectTask(ThumbnailClickListener listener, AdapterView listView, int position, View itemView) {
        this.listener = listener;
        this.listView = listView;
        this.position = position;
        this.itemView = itemView;
    }

    @Override
    public void run() {
        // Bounds are checked again at run time because the grid can change between the tap and
        // this delayed run.
        if (this.listView != null && MovieMakerView.getVideoGrid(listener.movieView) != null && this.position >= 0 && this.position < MovieMakerView.getVideoGrid(listener.movieView).getAdapterCount()) {
            MediaAlbum item = MovieMakerView.getVideoGrid(listener.movieView).getMediaItem(this.position);
            if (item != null) {
                // Stops early when the item's id equals the grid's selected media id for this
                // position, so a repeat tap does not reload the video.
                if (item.id == MovieMakerView.getVideoGrid(listener.movieView).getSelectedMediaId(this.position)) {
                    return;
                }
                MovieMakerView.setCurrentVideo(listener.movieView, item);
                if (MovieMakerView.getCurrentVideo(listener.movieView) != null) {
                    if (MovieMakerView.getVideoPlayer(listener.movieView) != null) {
                    	listener.movieView.scheduleProgress();
                    	MovieMakerView.getVideoPlayer(listener.movieView).setVideoPath(MovieMakerView.getCurrentVideo(listener.movieView).videoPath);
                    }
                    if (MovieMakerView.getControlBar(listener.movieView) != null) {
                        EventBundle b = EventBundle.obtain();
                        b.put(EventKeys.ARG_FIRST, MovieMakerView.getCurrentVideo(listener.movieView).duration);
                        // Event 16 carries the new video's duration as ARG_FIRST.
                        MovieMakerView.getControlBar(listener.movieView).test(16, b, null);
                    }
                    MovieMakerView.doStopPlayback(listener.movieView);
                    if (MovieMakerView.getVideoGrid(listener.movieView) != null) {
                        EventBundle b1 = EventBundle.obtain();
                        b1.put(EventKeys.ARG_FIRST, this.position);
                        View v = this.itemView;
                        // Fall back to the visible child at this position when the clicked view is not an item view
                        if (!(v instanceof MediaItemView)) {
                            // Example: first visible position 8 and position 10 give child index
                            // 2, used only when more than 2 children are shown.
                            int startPosition = this.listView.getFirstVisiblePosition();
                            if (this.listView.getChildCount() > this.position - startPosition) {
                                v = this.listView.getChildAt(this.position - startPosition);
                            }
                        }
                        b1.put(EventKeys.ARG_SECOND, MovieMakerView.getCurrentVideo(listener.movieView));
                        b1.put(EventKeys.ARG_THIRD, v);
                        // Event 12 carries the position, the current video and the item view; the
                        // choice is then reported with argument 1.
                        MovieMakerView.getVideoGrid(listener.movieView).test(12, b1, null);
                        VideoReport.reportAlbumVideoChoose(1);
                    }
                }
            }
        }
    }
}
