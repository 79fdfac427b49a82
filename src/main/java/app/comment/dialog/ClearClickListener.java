/*
 * Click listener that reloads comments by calling CommentDialog.loadComments on its dialog with
 * both string arguments empty; the clicked view is ignored.
 */
package app.comment.dialog;

import android.view.View;

public class ClearClickListener implements View.OnClickListener {
  public final CommentDialog commentDialog;

  public ClearClickListener(CommentDialog commentDialog) {
    this.commentDialog = commentDialog;
  }

  @Override
  public void onClick(View v) {
    CommentDialog.loadComments(this.commentDialog, "", "");
  }
}
