/*
 * Clickable span for a matched nickname in comment text, drawn bold and orange without an
 * underline. A click finds the matching mentioned user and forwards it to the dialog's listener.
 */
package app.comment.dialog;

import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.cyrano.openbox.R;

import app.feed.model.FeedPage;

import java.util.regex.Matcher;

public class TopicSpan extends ClickableSpan {
  public final CommentDialog commentDialog;
  public final Matcher matcher;
  public final long topicId;

  public TopicSpan(CommentDialog commentDialog, Matcher matcher, long topicId) {
    this.commentDialog = commentDialog;
    this.matcher = matcher;
    this.topicId = topicId;
  }

  @Override
  public void onClick(View widget) {
    if (this.commentDialog.listener != null) {
      // Every user whose nickname equals the matcher's current group triggers a callback, so
      // duplicate nicknames fire more than once; with no listener nothing happens.
      for (FeedPage.FeedComment.RemindUser user : CommentDialog.getMentionedUsers(this.commentDialog)) {
        if (user.getNickname().equals(this.matcher.group())) {
          this.commentDialog.listener.onReplyClicked(CommentDialog.getQueryInfo(this.commentDialog), this.topicId, user.getUcid());
        }
      }
    }
  }

  @Override
  public void updateDrawState(@NonNull TextPaint ds) {
    // Called first so that the settings below override its colour and underline.
    super.updateDrawState(ds);
    ds.setColor(CommentDialog.getContext(this.commentDialog).getResources().getColor(R.color.orange));
    ds.setFakeBoldText(true);
    ds.setUnderlineText(false);
    ds.clearShadowLayer();
  }
}
