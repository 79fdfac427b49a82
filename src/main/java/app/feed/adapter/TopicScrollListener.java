/*
 * Each scroll stores the first and last fully visible positions and checks them against the list
 * size. It then either reports the whole visible range, or only the last visible item once it
 * reaches the stored position. Every event carries the topic id, the title, a fixed topicposition
 * of "1" and a 1-based topicspace.
 */
package app.feed.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import app.analytics.Analytics;
import app.feed.model.ItemList;

/**
 * Sends topic display events as the shelf's horizontal list scrolls. The visible range and one
 * past the last reported position live on the feed adapter.
 */
public class TopicScrollListener extends RecyclerView.OnScrollListener {

    public final FeedAdapter.ShelfViewHolder holder;
    /**
     * The topic list whose items are reported; holder.adapter is the feed adapter that stores the
     * positions.
     */
    public final TopicListAdapter adapter;

    public TopicScrollListener(FeedAdapter.ShelfViewHolder holder, TopicListAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // These calls return -1 when no item is fully visible, and the range check below then
        // skips the scroll.
        FeedAdapter.setFirstVisible(holder.adapter, ((LinearLayoutManager) recyclerView.getLayoutManager())
                .findFirstCompletelyVisibleItemPosition());

        FeedAdapter.setLastVisible(holder.adapter, ((LinearLayoutManager) recyclerView.getLayoutManager())
                .findLastCompletelyVisibleItemPosition());

        if (FeedAdapter.getFirstVisible(holder.adapter) >= 0 && FeedAdapter.getLastVisible(holder.adapter) >= 0
                && FeedAdapter.getFirstVisible(holder.adapter) <= adapter.getItemCount() && FeedAdapter.getLastVisible(holder.adapter) <= adapter.getItemCount()) {

            // 首次上报所有可见项，之后只上报新露出的最后一项
            if (FeedAdapter.getBannerPosition(holder.adapter) == 0) {
                // A bannerPosition of 0 means nothing has been reported yet. With items 0 to 2
                // visible, this reports topicspace 1, 2 and 3 and stores 3, one past the last.
                for (int i = FeedAdapter.getFirstVisible(holder.adapter); i <= FeedAdapter.getLastVisible(holder.adapter); i++) {
                    // A null item sends no event, but the stored position still advances past it.
                    ItemList.ListItem item = adapter.getItems().get(i);

                    if (item != null) {
                        Analytics analytics = Analytics.getInstance();
                        Analytics.CustomEvent customEvent = Analytics.CustomEvent.newEvent2201("Topic_Display");
                        customEvent.putString("topicid", item.id);
                        customEvent.putString("topicposition", "1");
                        customEvent.putString("topictitle", item.title);
                        customEvent.putInt("topicspace", i + 1);
                        analytics.trackEvent(customEvent);
                    }

                    // Set on each pass, so the loop ends with one past the last visible position
                    // either way.
                    FeedAdapter.setBannerPosition(holder.adapter, FeedAdapter.getLastVisible(holder.adapter) + 1);
                }

            } else if (FeedAdapter.getLastVisible(holder.adapter) >= FeedAdapter.getBannerPosition(holder.adapter)
                    && FeedAdapter.getLastVisible(holder.adapter) < adapter.getItems().size()) {
                // Example: with the stored position at 3, scrolling until item 3 is the last fully
                // visible one reports topicspace 4 and stores 4. Scrolling back so that item 2 is
                // last sends nothing.
                ItemList.ListItem item = adapter.getItems().get(FeedAdapter.getLastVisible(holder.adapter));

                if (item != null) {
                    Analytics analytics = Analytics.getInstance();
                    Analytics.CustomEvent customEvent = Analytics.CustomEvent.newEvent2201("Topic_Display");
                    customEvent.putString("topicid", item.id);
                    customEvent.putString("topicposition", "1");
                    customEvent.putString("topictitle", item.title);
                    customEvent.putInt("topicspace", FeedAdapter.getLastVisible(holder.adapter) + 1);
                    analytics.trackEvent(customEvent);
                }

                // Advanced even for a null item, so that position is not reported later.
                FeedAdapter.setBannerPosition(holder.adapter, FeedAdapter.getLastVisible(holder.adapter) + 1);
            }
        }
    }
}
