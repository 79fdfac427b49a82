package app.comment.dialog;

import android.view.View;

import app.util3.FastClickUtil;
import app.account.Session;
import app.flutter.model.AtUserEvent;

import j.b.a.e_2;

public class AtClickListener implements View.OnClickListener {
  public final CommentDialog commentDialog;

  public AtClickListener(CommentDialog commentDialog) {
    this.commentDialog = commentDialog;
  }

  @Override
  public void onClick(View v) {
    if (!Session.isLoggedIn()) {
      e_2.getDefault().Pa(new LoginRequiredEvent());
      return;
    }
    if (!FastClickUtil.isDoubleClick()) {
      CommentDialog.getContent(this.commentDialog).append("@");
      CommentDialog.setInsertPosition(this.commentDialog, CommentDialog.getContent(this.commentDialog).getText().length());
      e_2.getDefault().Pa(new AtUserEvent());
    }
  }
}
