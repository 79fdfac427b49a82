/*
 * Makes a topic name in post text clickable. A tap calls the feed listener's onProgressChanged
 * with the topic id and the position fixed when the span was built. The text is drawn bold in the
 * topic tag colour, with no underline or shadow.
 */
package app.feed.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.cyrano.openbox.R;

import app.feed.model.FeedItem2;

/**
 * 话题span
 */
public class TopicLinkSpan extends ClickableSpan {
    public final FeedAdapter adapter;
    public final int position;
    public final FeedItem2.TopicItem item;
    public final Context context;

    public TopicLinkSpan(FeedAdapter adapter, int position, FeedItem2.TopicItem item, Context context) {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
        this.context = context;
    }

    @Override
    public void onClick(View view) {

        if (FeedAdapter.getListener(adapter) != null) {
            FeedAdapter.getListener(adapter).onProgressChanged(position, item.id);
        }
    }

    //去除设置的下划线属性
    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        // These calls come after the superclass's, so they override the link colour and underline
        // that ClickableSpan applies.
        ds.setColor(context.getResources().getColor(R.color.topic_tag_color));
        ds.setFakeBoldText(true);
        ds.setUnderlineText(false);
        ds.clearShadowLayer();
    }
}
