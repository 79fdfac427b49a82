/*
 * Reacts to the strip's scroll state. Touch scrolling or flinging sends a seek-start event.
 * Settling to idle recomputes the range, clears seeking, sends seek end and reports the first
 * scroll once.
 */
package video.timeline;

import app.analytics2.EventLogger;
import app.compat.HorizontalList;
import app.tracking.VideoReport;

public class TimelineScrollStateListener implements HorizontalList.OnScrollStateListener {
    public final VideoTimelineView timeline;

    public TimelineScrollStateListener(VideoTimelineView timeline) {
        this.timeline = timeline;
    }

    @Override
    public void onScrollStateChanged(HorizontalList.OnScrollStateListener.ScrollState scrollState) {
        if (scrollState == HorizontalList.OnScrollStateListener.ScrollState.SCROLL_STATE_IDLE) {
            VideoTimelineView.triggerRangeUpdate(timeline, true);
            // Resetting to 0 makes the next scroll compare against 0 rather than the final
            // position.
            VideoTimelineView.setLastScrollX(timeline, 0.0F);
            VideoTimelineView.triggerSeeking(timeline, false);
            VideoTimelineView.triggerSeekEnd(timeline);
            // Only the first idle state is reported, since nothing here clears hasScrolled.
            if (!VideoTimelineView.hasScrolled(timeline)) {
                VideoTimelineView.setScrolled(timeline, true);
                EventLogger.reportLocalBehave(7);
                VideoReport.reportUploadClippingClick(7);
            }
        } else if (scrollState == HorizontalList.OnScrollStateListener.ScrollState.SCROLL_STATE_TOUCH_SCROLL || scrollState == HorizontalList.OnScrollStateListener.ScrollState.SCROLL_STATE_FLING) {
            VideoTimelineView.triggerSeekStart(timeline);
        }
    }
}
