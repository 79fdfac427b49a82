package app.comment.dialog;

import android.view.View;

import app.account.Session;

import j.b.a.e_2;

public class ImageLongClickListener implements View.OnLongClickListener {
  public final CommentDialog commentDialog;

  public ImageLongClickListener(CommentDialog commentDialog) {
    this.commentDialog = commentDialog;
  }

  @Override
  public boolean onLongClick(View v) {
    if (!Session.isLoggedIn()) {
      e_2.getDefault().Pa(new LoginRequiredEvent());
      return true;
    }
    CommentDialog.showInputDialog(commentDialog, 0L, null);
    return false;
  }
}
