/*
 * Mention-button handler for a CommentDialog: signed-out users get a LoginRequiredEvent, and
 * otherwise an "@" is appended to the content and a user search is requested.
 */
package app.comment.dialog;

import android.view.View;

import app.util3.FastClickUtil;
import app.account.Session;
import app.flutter.model.SearchUserEvent;

import org.greenrobot.eventbus.EventBus;

public class AtClickListener implements View.OnClickListener {
  public final CommentDialog commentDialog;

  public AtClickListener(CommentDialog commentDialog) {
    this.commentDialog = commentDialog;
  }

  @Override
  public void onClick(View v) {
    if (!Session.isLoggedIn()) {
      EventBus.getDefault().post(new LoginRequiredEvent());
      return;
    }
    // Skipped on a double click, so quick repeated taps do not add several "@" signs.
    if (!FastClickUtil.isDoubleClick()) {
      CommentDialog.getContent(this.commentDialog).append("@");
      // The position is the text length after appending; for example, "hi" becomes "hi@" and the
      // stored position is 3.
      CommentDialog.setInsertPosition(this.commentDialog, CommentDialog.getContent(this.commentDialog).getText().length());
      EventBus.getDefault().post(new SearchUserEvent());
    }
  }
}
