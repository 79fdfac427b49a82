/*
 * Handles a comment page response for a CommentDialog. It always hides the loading view and clears
 * the loading flag. On success with data, it stores the next cursor and total, updates the title
 * and empty view, and appends the page to the adapter.
 */
package app.comment.dialog;

import android.view.View;

import app.toast.ToastUtils;
import app.feed.model.FeedPage;

import h.d.c.d_2;
import h.d.c.h_2;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

public class PublishListCallback implements d_2 {
  public final CommentDialog commentDialog;

  public PublishListCallback(CommentDialog commentDialog) {
    this.commentDialog = commentDialog;
  }

  @Override
  public void onFinished(h_2 event, Object caller) {
    MtopResponse response = event.Kga();
    CommentDialog.getLoading(this.commentDialog).setVisibility(View.GONE);
    // A null response, or an API error that is not a network error, changes nothing besides the
    // loading view and flag.
    if (response != null && response.isApiSuccess()) {
      CommentDialog.getReload(this.commentDialog).setVisibility(View.GONE);
      JSONObject data = response.getDataJsonObject();
      if (data != null) {
        CommentDialog.setCursor(this.commentDialog, data.optString("next_hash_id"));
        // optInt returns 0 when total is missing, so the empty view shows; a total of 12 instead
        // hides it and sets the title to "12".
        CommentDialog.setTotal(this.commentDialog, data.optInt("total"));
        if (CommentDialog.getTotal(this.commentDialog) == 0) {
          CommentDialog.getEmpty(this.commentDialog).setVisibility(View.VISIBLE);
        } else {
          CommentDialog.getEmpty(this.commentDialog).setVisibility(View.GONE);
        }
        CommentDialog.getTitle(this.commentDialog).setText(CommentDialog.getTotal(this.commentDialog) + "");
        CommentDialog.getCommentAdapter(this.commentDialog).addComments(new FeedPage(data));
      }
    } else if (response != null && response.isNetworkError()) {
      // With nothing listed yet, the reload view is offered; otherwise the existing comments stay
      // and a toast is shown.
      if (CommentDialog.getCommentAdapter(this.commentDialog).getItems().size() == 0) {
        CommentDialog.getReload(this.commentDialog).setVisibility(View.VISIBLE);
      } else {
        ToastUtils.showError(CommentDialog.getContext(this.commentDialog), "").show();
      }
    }
    if (CommentDialog.isLoading(this.commentDialog)) {
      CommentDialog.setLoading(this.commentDialog, false);
    }
  }
}
