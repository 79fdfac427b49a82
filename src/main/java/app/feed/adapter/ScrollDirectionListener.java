/*
 * Sends a "TagSwitch_Click" analytics event each time the reported direction of a horizontal
 * scroll view changes. It does not send one for every scroll step.
 */
package app.feed.adapter;

import app.core.feed.adapter.ScrollAdapter;

import com.cyrano.openbox.widget.CustomHorizontalScrollView;

import app.analytics.Analytics;
import app.feed.model.FeedItem2;

public class ScrollDirectionListener implements CustomHorizontalScrollView.ScrollViewListener {
    private String lastDirection;
    private final ScrollAdapter feedAdapter;
    private final FeedItem2 item;

    public ScrollDirectionListener(ScrollAdapter feedAdapter, FeedItem2 item) {
        this.feedAdapter = feedAdapter;
        this.item = item;
    }

    @Override
    public void onScrollPositionChanged(CustomHorizontalScrollView scrollView, int x,
                                int y, int oldx, int oldy) {
        // A value of "1" means x grew, "2" means x shrank, and an empty string means x did not
        // change.
        String direction = "";
        if (x > oldx) {
            direction = "1";
        } else if (x < oldx) {
            direction = "2";
        }
        // Example: x moving 10→20→30→25 sends "1" on the first step, nothing on the second, and
        // "2" on the third. The first call always sends, because lastDirection starts as null.
        if (!direction.equals(lastDirection)) {
            Analytics analytics = Analytics.getInstance();
            Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101("TagSwitch_Click");
            event.putString("tabid", "2");
            event.putString("videoid", item.videoId);
            event.putString("direction", direction);
            analytics.trackEvent(event);

            lastDirection = direction;
        }
    }
}
