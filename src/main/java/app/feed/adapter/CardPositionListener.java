/*
 * Turns a click on a banner card into the feed listener's banner callback. It passes the clicked
 * position and the ActivityItem stored as the data of the feed adapter's banner item. Nothing
 * happens when the banner item, its data or the listener is missing.
 */
package app.feed.adapter;

import app.feed.model.ConfigInfo;
import com.youth.banner.listener.OnBannerListener;

public class CardPositionListener implements OnBannerListener {

    public final FeedAdapter adapter;

    public CardPositionListener(FeedAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void OnBannerClick(final int position) {
        if (FeedAdapter.getBannerItem(adapter) != null && FeedAdapter.getBannerItem(adapter).data != null) {
            ConfigInfo.ActivityItem item = (ConfigInfo.ActivityItem) FeedAdapter.getBannerItem(adapter).data;

            if (FeedAdapter.getListener(adapter) != null) {
                FeedAdapter.getListener(adapter).onBannerClick(position, item);
            }
        }
    }
}
