/*
 * Reports each page change of a graphic post's picture pager as a switch event. The event carries
 * the post id, the new page and a direction worked out from the previous page, which is kept in a
 * field between calls.
 */
package app.feed.adapter;

import android.support.v4.view.ViewPager;

import app.analytics.Analytics;
import app.feed.model.FeedItem2;

public class PictureSwitchPageListener implements ViewPager.OnPageChangeListener {

    public final FeedAdapter adapter;
    public final FeedItem2 item;
    /**
     * Starts at 0, so if page 0 is the first one selected, the event sends direction 0.
     */
    public int lastPage;
    /**
     * Set to 1 for a move to a higher page and 2 for a lower one. It is left unchanged when the
     * same position is selected again.
     */
    public int direction;

    public PictureSwitchPageListener(FeedAdapter adapter, FeedItem2 item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (position > lastPage) {
            direction = 1;
        } else if (position < lastPage) {
            direction = 2;
        }

        Analytics analytics = Analytics.getInstance();
        Analytics.CustomEvent customEvent = Analytics.CustomEvent.newEvent2101("PictureSwitch_Click");
        customEvent.putString("tabid", "1");
        customEvent.putString("graphicid", item.id);
        customEvent.putString("direction", String.valueOf(direction));
        customEvent.putString("pageid", String.valueOf(position));
        analytics.trackEvent(customEvent);

        lastPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
