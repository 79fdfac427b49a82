/*
 * Handles the reply page fetched for a load-more row in a CommentDialog list. On success with
 * data, it replaces the row at the position given by getLastScrollY with the returned replies,
 * plus a new load-more row when a next cursor is present. On failure it hides that row's spinner
 * and shows a toast for network errors.
 */
package app.comment.dialog;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import app.toast.ToastUtils;
import app.feed.adapter.CommentAdapter;
import app.feed.model.FeedPage;

import h.d.c.d_2;
import h.d.c.h_2;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

public class LoadMoreCallback implements d_2 {
  public final CommentDialog commentDialog;

  public LoadMoreCallback(CommentDialog commentDialog) {
    this.commentDialog = commentDialog;
  }

  @Override
  public void onFinished(h_2 event, Object caller) {
    MtopResponse response = event.Kga();
    if (response.isApiSuccess()) {
      JSONObject data = response.getDataJsonObject();
      if (data != null) {
        // Replies become type 1 items; type 2 is the load-more row, which carries a null item.
        FeedPage.FeedComment.ReplyPage replyPage
            = new FeedPage.FeedComment.ReplyPage(data);
        List<FeedPage.FeedComment.ReplyPage.ReplyComment> replies = replyPage.getList();
        List<CommentAdapter.CommentItem> items = new ArrayList();
        for (int i = 0; i < replies.size(); i++) {
          FeedPage.FeedComment.ReplyPage.ReplyComment reply = replies.get(i);
          items.add(new CommentAdapter.CommentItem(reply, 1));
        }
        if (!TextUtils.isEmpty(replyPage.getNextHashId())) {
          // 置空
          items.add(new CommentAdapter.CommentItem(null, 2));
        }
        CommentDialog.getCommentAdapter(this.commentDialog).updateCommentContent(CommentDialog.getLastScrollY(this.commentDialog), replyPage.getNextHashId());
        // For example, with the load-more row at position 5, three replies and a cursor, position
        // 5 is removed and four items are inserted at positions 5 to 8.
        CommentDialog.getCommentAdapter(this.commentDialog).getItems().remove(CommentDialog.getLastScrollY(this.commentDialog));
        CommentDialog.getCommentAdapter(this.commentDialog).getItems().addAll(CommentDialog.getLastScrollY(this.commentDialog), items);
        CommentDialog.getCommentAdapter(this.commentDialog).notifyDataSetChanged();
      }
    } else {
      if (response.isNetworkError()) {
        ToastUtils.showError(CommentDialog.getContext(this.commentDialog), "").show();
      }
      // Only a holder that is currently laid out is found. When the row is off screen the lookup
      // returns null, and the instanceof check skips it.
      RecyclerView.ViewHolder viewHolder = CommentDialog.getRecyclerView(this.commentDialog).findViewHolderForAdapterPosition(CommentDialog.getLastScrollY(this.commentDialog));
      if (viewHolder instanceof CommentAdapter.LoadMoreHolder) {
        ((CommentAdapter.LoadMoreHolder) viewHolder).setLoadingVisible(false);
      }
    }
  }
}
