/*
 * Makes a run of feed text behave as a tappable mention. A tap passes the mentioned user's ucid to
 * the adapter's page listener, and the text is styled like topic links: bold, with no underline
 * and no shadow.
 */
package app.feed.ui;

import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.cyrano.openbox.R;

import app.feed.model.FeedItem2;

public class ClickableUserSpan extends ClickableSpan {
    private final FeedAdapter adapter;
    private final FeedItem2.RemindUser item;

    public ClickableUserSpan(FeedAdapter adapter, FeedItem2.RemindUser item) {
        this.adapter = adapter;
        this.item = item;
    }

    public void onClick(View widget) {
        // When no listener is set, the tap is ignored.
        if (FeedAdapter.getListener(adapter) != null) {
            FeedAdapter.getListener(adapter).onMentionClicked(this.item.ucid);
        }
    }

    public void updateDrawState(@NonNull TextPaint ds) {
        // The styling below runs after the parent call so that it overrides the default link color
        // and underline.
        super.updateDrawState(ds);
        ds.setColor(FeedAdapter.contextFor(adapter).getResources().getColor(R.color.speedDialog_item_sel2));
        ds.setFakeBoldText(true);
        ds.setUnderlineText(false);
        ds.clearShadowLayer();
    }
}
