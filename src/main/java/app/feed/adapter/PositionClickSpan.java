/*
 * A clickable text span for a topic inside a feed item's text. A tap passes the item's position
 * and the topic id to the listener that ScrollAdapter.getListener returns. The span is drawn bold
 * in the highlight colour, without an underline.
 */
package app.feed.adapter;

import app.core.feed.adapter.ScrollAdapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.elverix.falcon2.R;

import app.feed.model.FeedItem2;

public class PositionClickSpan extends ClickableSpan {
    private final ScrollAdapter feedAdapter;
    private final int position;
    private final FeedItem2.TopicItem topicItem;
    private final Context context;

    public PositionClickSpan(ScrollAdapter feedAdapter, int position, FeedItem2.TopicItem topicItem, Context context) {
        this.feedAdapter = feedAdapter;
        this.position = position;
        this.topicItem = topicItem;
        this.context = context;
    }

    @Override
    public void onClick(View widget) {
        // The listener is looked up at click time, not at construction, so a listener set after
        // binding is still reached. With no listener, the tap does nothing.
        if (ScrollAdapter.getListener(feedAdapter) != null) {
            ScrollAdapter.getListener(feedAdapter).onImagePageChanged(position, topicItem.id);
        }
    }


    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        // Resolves the colour from resources each time the span is drawn.
        ds.setColor(context.getResources().getColor(R.color.content_text_highlight));
        ds.setFakeBoldText(true);
        ds.setUnderlineText(false);
        ds.clearShadowLayer();
    }
}
