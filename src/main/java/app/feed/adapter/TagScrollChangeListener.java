/*
 * Sends a tag switch event for a video post when its horizontal tag strip changes scroll
 * direction. The last direction sent is kept between callbacks.
 */
package app.feed.adapter;

import com.cyrano.openbox.widget.CustomHorizontalScrollView;

import app.analytics.Analytics;
import app.feed.model.FeedItem2;

public class TagScrollChangeListener implements CustomHorizontalScrollView.ScrollViewListener {

    public final FeedAdapter adapter;
    public final FeedItem2 item;
    public String lastDirection;


    public TagScrollChangeListener(FeedAdapter adapter, FeedItem2 item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onScrollPositionChanged(CustomHorizontalScrollView scrollView, int x, int y, int oldx, int oldy) {

        // Stays empty when x is unchanged, so a change only in y counts as a third direction, "".
        String direction = "";

        if (x > oldx) {
            direction = "1";
        } else if (x < oldx) {
            direction = "2";
        }

        // 方向变化时才上报
        if (!direction.equals(lastDirection)) {
            Analytics analytics = Analytics.getInstance();
            Analytics.CustomEvent customEvent = Analytics.CustomEvent.newEvent2101("TagSwitch_Click");
            customEvent.putString("tabid", "1");
            customEvent.putString("videoid", item.videoId);
            customEvent.putString("direction", direction);
            analytics.trackEvent(customEvent);
            // Example: the first rightward scroll sends "1" because lastDirection starts null.
            // Further rightward scrolls send nothing, and scrolling back sends "2".
            lastDirection = direction;
        }
    }
}
