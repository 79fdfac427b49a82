/*
 * A clickable text span for a mentioned user in a feed item's text. A tap passes the owning feed
 * item and that user's ucid to ScrollAdapter's listener through onTopicClick. It draws in the same
 * bold, underline-free highlight style as PositionClickSpan.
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

public class UserClickSpan extends ClickableSpan {

    private final ScrollAdapter feedAdapter;
    private final FeedItem2 parentComment;
    private final FeedItem2.RemindUser replyInfo;
    private final Context context;

    public UserClickSpan(ScrollAdapter feedAdapter, FeedItem2 parentComment, FeedItem2.RemindUser replyInfo, Context context) {
        this.feedAdapter = feedAdapter;
        this.parentComment = parentComment;
        this.replyInfo = replyInfo;
        this.context = context;
    }

    @Override
    public void onClick(View widget) {
        // The listener is fetched when the tap happens, not when the span is built. With no
        // listener set, the tap is ignored.
        if (ScrollAdapter.getListener(feedAdapter) != null) {
            ScrollAdapter.getListener(feedAdapter).onTopicClick(parentComment, replyInfo.ucid);
        }
    }


    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        // The colour comes from resources at draw time, and the shadow is cleared so the mention
        // looks flat against the rest of the text.
        ds.setColor(context.getResources().getColor(R.color.content_text_highlight));
        ds.setFakeBoldText(true);
        ds.setUnderlineText(false);
        ds.clearShadowLayer();
    }
}
