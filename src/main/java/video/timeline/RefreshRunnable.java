/*
 * Runs the timeline's range layout; setRange schedules it on the UI thread once an adapter exists.
 */
package video.timeline;

public class RefreshRunnable implements Runnable {
    public final VideoTimelineView timeline;

    public RefreshRunnable(VideoTimelineView timeline) {
        this.timeline = timeline;
    }

    @Override
    public void run() {
        VideoTimelineView.triggerLayout(timeline);
    }
}
