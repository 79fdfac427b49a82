/*
 * Makes a mentioned user's name inside comment text clickable and styled. A click reports the
 * stored row position and that user's id to the adapter's listener, and is ignored when the
 * mention or the listener is null.
 */
package app.feed.adapter;

import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.elverix.falcon2.R;

import app.feed.model.FeedPage;

public class ReplyLinkSpan extends ClickableSpan {
    public final int position;
    public final FeedPage.FeedComment.RemindUser reply;
    public final CommentAdapter adapter;

    ReplyLinkSpan(CommentAdapter adapter, FeedPage.FeedComment.RemindUser reply, int position) {
        super();
        this.adapter = adapter;
        this.reply = reply;
        this.position = position;
    }

    @Override
    public void onClick(View widget) {
        if (reply != null && CommentAdapter.getItemClickListener(adapter) != null) {
            CommentAdapter.getItemClickListener(adapter).onReplyUserClick(position, reply.getUcid());
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(CommentAdapter.getContext(adapter).getResources().getColor(R.color.style_color));
        ds.setFakeBoldText(true);
        ds.setUnderlineText(false);
        ds.clearShadowLayer();
    }
}
