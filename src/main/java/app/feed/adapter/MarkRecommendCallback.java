/*
 * Forwards a section tapped in the shelf's shop list to the feed listener. This happens only when
 * the section has info and the holder's feed adapter has a listener set.
 */
package app.feed.adapter;

import app.feed.model.RecommendCart;

public class MarkRecommendCallback implements ShopListAdapter.OnShopClickListener {
    public final FeedAdapter.ShelfViewHolder holder;

    public MarkRecommendCallback(FeedAdapter.ShelfViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onMarkSelected(RecommendCart.CartSection item) {
        if (item.getInfo() != null && FeedAdapter.getListener(holder.adapter) != null) {
            FeedAdapter.getListener(holder.adapter).onSectionClick(item);
        }
    }
}
