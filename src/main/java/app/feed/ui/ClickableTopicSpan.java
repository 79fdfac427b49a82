/*
 * Makes a run of feed text behave as a tappable topic link. A tap passes the row position and the
 * topic's id to the adapter's page listener, and the text is drawn bold in a fixed color taken
 * from resources.
 */
package app.feed.ui;

import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.cyrano.openbox.R;

import app.feed.model.FeedItem2;

public class ClickableTopicSpan extends ClickableSpan {
    private final FeedAdapter adapter;
    private final FeedItem2.TopicItem item;
    private final int position;

    public ClickableTopicSpan(FeedAdapter adapter, int position, FeedItem2.TopicItem item) {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
    }

    public void onClick(View widget) {
        // The listener is optional, and when none is set the tap does nothing.
        if (FeedAdapter.getListener(adapter) != null) {
            FeedAdapter.getListener(adapter).onTopicClicked(this.position, this.item.id);
        }
    }

    public void updateDrawState(@NonNull TextPaint ds) {
        // The parent call applies the default link color and underline, so the settings after it
        // must come later to replace them.
        super.updateDrawState(ds);
        ds.setColor(FeedAdapter.contextOf(adapter).getResources().getColor(R.color.speedDialog_item_sel2));
        ds.setFakeBoldText(true);
        ds.setUnderlineText(false);
        ds.clearShadowLayer();
    }
}
