/*
 * Sends display events for recommended sections as the shelf's horizontal shop list scrolls. On
 * each scroll it stores the first and last fully visible positions on the feed adapter. It then
 * reports either every visible section or only the newly reached last one. The tag position, also
 * kept on the feed adapter, holds one past the last reported section; 0 means nothing has been
 * reported yet.
 */
package app.feed.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import app.analytics.Analytics;
import app.feed.model.RecommendCart;

public class MarkRecommendScrollListener extends RecyclerView.OnScrollListener {

    public final FeedAdapter.ShelfViewHolder holder;
    public final ShopListAdapter adapter;

    public MarkRecommendScrollListener(FeedAdapter.ShelfViewHolder holder, ShopListAdapter adapter) {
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
        // skips the whole scroll.
        FeedAdapter.setShelfPosition(holder.adapter, ((LinearLayoutManager) recyclerView.getLayoutManager())
                .findFirstCompletelyVisibleItemPosition());

        FeedAdapter.setActivityPosition(holder.adapter, ((LinearLayoutManager) recyclerView.getLayoutManager())
                .findLastCompletelyVisibleItemPosition());

        if (FeedAdapter.getShelfPosition(holder.adapter) >= 0 && FeedAdapter.getActivityPosition(holder.adapter) >= 0
                && FeedAdapter.getShelfPosition(holder.adapter) <= adapter.getItemCount() && FeedAdapter.getActivityPosition(holder.adapter) <= adapter.getItemCount()) {

            // 首次上报所有可见项，之后只上报新露出的最后一项
            if (FeedAdapter.getTagPosition(holder.adapter) == 0) {
                for (int i = FeedAdapter.getShelfPosition(holder.adapter); i <= FeedAdapter.getActivityPosition(holder.adapter); i++) {
                    RecommendCart.CartSection item = adapter.getShops().get(i);

                    if (item != null && item.getInfo() != null) {
                        Analytics analytics = Analytics.getInstance();
                        Analytics.CustomEvent customEvent = Analytics.CustomEvent.newEvent2201("MarkRecommend_Display");
                        customEvent.putString("opid", item.getInfo().getId());
                        analytics.trackEvent(customEvent);

                        // This is set only for sections that have info. If no visible section has
                        // info, the tag stays 0 and the next scroll reports the whole range again.
                        FeedAdapter.setTagPosition(holder.adapter, FeedAdapter.getActivityPosition(holder.adapter) + 1);
                    }
                }

            } else if (FeedAdapter.getActivityPosition(holder.adapter) >= FeedAdapter.getTagPosition(holder.adapter)
                    && FeedAdapter.getActivityPosition(holder.adapter) < adapter.getShops().size()) {
                // Example: after sections 0 to 2 are reported, the tag is 3. Scrolling until
                // section 3 is the last fully visible one reports it and moves the tag to 4.
                // Scrolling back so that section 2 is last sends nothing.
                RecommendCart.CartSection item = adapter.getShops().get(FeedAdapter.getActivityPosition(holder.adapter));

                if (item != null && item.getInfo() != null) {
                    Analytics analytics = Analytics.getInstance();
                    Analytics.CustomEvent customEvent = Analytics.CustomEvent.newEvent2201("MarkRecommend_Display");
                    customEvent.putString("opid", item.getInfo().getId());
                    analytics.trackEvent(customEvent);
                }

                // Unlike in the first-pass loop, the tag advances even when the section lacks
                // info, so that section is not tried again.
                FeedAdapter.setTagPosition(holder.adapter, FeedAdapter.getActivityPosition(holder.adapter) + 1);
            }
        }
    }
}
