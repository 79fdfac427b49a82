/*
 * Fills the timeline's adapter once the video range length is known. It creates a BitmapCache for
 * the cell size and path, hands it to the adapter, builds one timestamp per frame step, then lays
 * out the range and shows the view.
 */
package video.timeline;

import android.view.View;

import app.bitmap.cache.BitmapCache;

import java.util.ArrayList;
import java.util.List;

public class LoadFramesRunnable implements Runnable {
    public final VideoTimelineView timeline;

    public LoadFramesRunnable(VideoTimelineView timeline) {
        this.timeline = timeline;
    }

    @Override
    public void run() {
        long durationMs = timeline.getVideoRangeDurationMs();
        // With a zero or negative range nothing is built and the view keeps its visibility.
        if (durationMs > 0) {
            VideoTimelineView.getAdapter(timeline).setDurationMs(durationMs);
            VideoTimelineView.setFrameLoader(timeline, new BitmapCache(VideoTimelineView.getFrameWidth(timeline), VideoTimelineView.getItemHeight(timeline), VideoTimelineView.getVideoPath(timeline)));
            VideoTimelineView.getAdapter(timeline).setFrameLoader(VideoTimelineView.getFrameLoader(timeline));

            List<Long> timestamps = new ArrayList<>();
            // A trim start of -1 or 0 means no trim, so timestamps begin at 0.
            long startMs = VideoTimelineView.getTrimStart(timeline) > 0 ? VideoTimelineView.getTrimStart(timeline) : 0;
            for (long ptsMs = 0; ptsMs < durationMs; ptsMs += VideoTimelineView.getFrameDuration(timeline)) {
                // Only the twelfth entry is changed: it becomes the eleventh timestamp plus 1 ms
                // instead of its own grid time.
                if (timestamps.size() == timeline.defaultFrameCount && timestamps.size() > 0) {
                    timestamps.add(timestamps.get(timestamps.size() - 1) + 1);
                } else {
                    timestamps.add(startMs + ptsMs);
                }
            }
            VideoTimelineView.getAdapter(timeline).setData(timestamps);

            VideoTimelineView.triggerLayout(timeline);
            timeline.setVisibility(View.VISIBLE);
        }
    }

}
