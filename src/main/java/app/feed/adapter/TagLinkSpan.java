/*
 * Makes a mentioned user's name in post text clickable. A tap passes the post and the user's ucid
 * to the feed listener, if one is set. The name is drawn bold in the topic tag colour, with no
 * underline or shadow.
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
 * 用户ID
 */
public class TagLinkSpan extends ClickableSpan {
    public final FeedAdapter adapter;
    public final FeedItem2 item;
    public final FeedItem2.RemindUser tagInfo;
    public final Context context;

    public TagLinkSpan(FeedAdapter adapter, FeedItem2 item, FeedItem2.RemindUser tagInfo, Context context) {
        this.adapter = adapter;
        this.item = item;
        this.tagInfo = tagInfo;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        if (FeedAdapter.getListener(adapter) != null) {
            FeedAdapter.getListener(adapter).onMentionClick(item, tagInfo.ucid);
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
