/*
 * Treats a click on a video row's title as a cover click for the position captured when the
 * listener was built. It passes false as the second argument. A selection bound of -1 means no
 * text is selected, so the click is ignored while the user is selecting title text.
 */
package app.feed.adapter;

import android.view.View;

public class ItemTitleClickListener implements View.OnClickListener {

    public final FeedAdapter adapter;
    public final FeedAdapter.VideoViewHolder holder;
    public final int position;

    public ItemTitleClickListener(FeedAdapter adapter, FeedAdapter.VideoViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View frameLayout) {
        // 标题文字未被选中时才响应点击
        if (holder.title.getTextView().getSelectionStart() == -1 &&
                holder.title.getTextView().getSelectionEnd() == -1
                && FeedAdapter.getListener(adapter) != null) {
            FeedAdapter.getListener(adapter).onCoverClick(position, false);
        }
    }
}
