/*
 * Recomputes the selected range as the strip scrolls, but only after the scroll position has moved
 * more than touchSlop from the position of the last update, which it then records.
 */
package video.timeline;

import app.compat.HorizontalList;

public class TimelineScrollListener implements HorizontalList.OnScrollListener {
    public final VideoTimelineView timeline;

    public TimelineScrollListener(VideoTimelineView timeline) {
        this.timeline = timeline;
    }

    @Override
    public void onScrolled(int oldScrollX, int scrollX) {
        if (Math.abs(scrollX - VideoTimelineView.getLastScrollX(timeline)) > VideoTimelineView.touchSlop) {
            VideoTimelineView.triggerRangeUpdate(timeline, true);
            VideoTimelineView.setLastScrollX(timeline, scrollX);
        }
    }
}
