/*
 * Reports banner paging to analytics. Each selected page first sends a display event with the
 * activity item's id and the page. It then sends a switch event whose direction compares the new
 * page with the previous one. The previous page and direction are kept in fields between calls.
 */
package app.feed.adapter;

import android.support.v4.view.ViewPager;

import app.analytics.Analytics;
import app.feed.model.ConfigInfo;

public class BannerPageListener implements ViewPager.OnPageChangeListener {

    public final FeedAdapter adapter;
    public final ConfigInfo.ActivityItem item;

    /**
     * Holds the page selected last time. It starts at 0, so the first selection is compared with
     * page 0.
     */
    public int lastPage;
    /**
     * Set to 1 when the page moved to a higher position and 2 when it moved to a lower one. It
     * keeps its old value when the position repeats, so selecting page 0 first sends 0.
     */
    public int direction;

    public BannerPageListener(FeedAdapter adapter, ConfigInfo.ActivityItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        Analytics analytics = Analytics.getInstance();
        Analytics.CustomEvent customEvent = Analytics.CustomEvent.newEvent2201("Banner_Display");
        customEvent.putString("opid", String.valueOf(item.getId()));
        customEvent.putString("pageid", String.valueOf(position));
        analytics.trackEvent(customEvent);

        if (position > lastPage) {
            direction = 1;
        } else if (position < lastPage) {
            direction = 2;
        }

        Analytics switchAnalytics = Analytics.getInstance();
        Analytics.CustomEvent switchEvent = Analytics.CustomEvent.newEvent2101("BannerSwitch_Click");
        switchEvent.putString("direction", String.valueOf(direction));
        switchAnalytics.trackEvent(switchEvent);

        lastPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
