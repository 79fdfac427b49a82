/*
 * Passes a tapped activity recommendation to the feed listener. Nothing happens when the listener
 * is missing or the item has no link.
 */
package app.feed.adapter;

import android.text.TextUtils;
import android.view.View;

import app.feed.model.ActivityRecommend;

public class TopicItemClickListener implements View.OnClickListener {

    public final FeedAdapter adapter;
    public final ActivityRecommend item;

    public TopicItemClickListener(FeedAdapter adapter, ActivityRecommend item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        if (FeedAdapter.getListener(adapter) != null && !TextUtils.isEmpty(item.getLink())) {
            FeedAdapter.getListener(adapter).onActivityClick(item);
        }
    }
}
