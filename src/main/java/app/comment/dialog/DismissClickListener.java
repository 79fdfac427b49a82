/*
 * Closes the CommentDialog it was built with on any click, whichever view was clicked.
 */
package app.comment.dialog;

import android.view.View;

public class DismissClickListener implements View.OnClickListener {
  public final CommentDialog commentDialog;

  public DismissClickListener(CommentDialog commentDialog) {
    this.commentDialog = commentDialog;
  }

  @Override
  public void onClick(View v) {
    commentDialog.dismiss();
  }
}
