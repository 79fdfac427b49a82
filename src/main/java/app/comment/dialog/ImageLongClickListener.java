/*
 * Long-press handler that asks for login when the user is signed out, and otherwise opens the
 * CommentDialog input dialog.
 */
package app.comment.dialog;

import android.view.View;

import app.account.Session;

import org.greenrobot.eventbus.EventBus;

public class ImageLongClickListener implements View.OnLongClickListener {
  public final CommentDialog commentDialog;

  public ImageLongClickListener(CommentDialog commentDialog) {
    this.commentDialog = commentDialog;
  }

  @Override
  public boolean onLongClick(View v) {
    if (!Session.isLoggedIn()) {
      EventBus.getDefault().post(new LoginRequiredEvent());
      return true;
    }
    CommentDialog.showInputDialog(commentDialog, 0L, null);
    // Returning false leaves the long click unconsumed, unlike the signed-out branch, which
    // returns true.
    return false;
  }
}
