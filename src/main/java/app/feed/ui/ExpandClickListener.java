/*
 * Lets another view in a feed row share the nickname view's click handling. callOnClick runs
 * whatever listener the nickname view has and does nothing if it has none.
 */
package app.feed.ui;

import android.view.View;

/**
 * Forwards the click to the holder's nickname view
 */
public class ExpandClickListener implements View.OnClickListener {
    private final FeedAdapter adapter;
    private final FeedAdapter.FeedViewHolder holder;

    public ExpandClickListener(FeedAdapter adapter, FeedAdapter.FeedViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        FeedAdapter.getNicknameView(holder).callOnClick();
    }
}
