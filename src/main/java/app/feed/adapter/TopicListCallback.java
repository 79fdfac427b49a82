/*
 * Forwards taps in the shelf's topic list to the feed listener, when one is set. An item tap
 * passes its position and item and is skipped for a null item. The more tap calls onRetry.
 */
package app.feed.adapter;

import app.feed.model.ItemList;

public class TopicListCallback implements TopicListAdapter.ItemClickListener {
    public final FeedAdapter.ShelfViewHolder holder;

    public TopicListCallback(FeedAdapter.ShelfViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onItemClick(int position, ItemList.ListItem item) {
        if (FeedAdapter.getListener(holder.adapter) != null && item != null) {
            FeedAdapter.getListener(holder.adapter).onPageItemClick(position, item);
        }
    }

    @Override
    public void onMoreClick() {
        if (FeedAdapter.getListener(holder.adapter) != null) {
            FeedAdapter.getListener(holder.adapter).onRetry();
        }
    }
}
