/*
 * Ties the comment bottom sheet's state to EventBus registration and a dim overlay: expanding
 * registers the dialog and shows the dim view, every other state hides the dim view, and
 * collapsing unregisters the dialog.
 */
package app.comment.dialog;

import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.view.View;

import org.greenrobot.eventbus.EventBus;

public class CommentSheetCallback extends BottomSheetBehavior.BottomSheetCallback {
  public final CommentDialog commentDialog;

  public CommentSheetCallback(CommentDialog commentDialog) {
    this.commentDialog = commentDialog;
  }

  @Override
  public void onSlide(@NonNull View bottomSheet, float slideOffset) {
  }

  @Override
  public void onStateChanged(@NonNull View bottomSheet, int newState) {
    if (newState == BottomSheetBehavior.STATE_EXPANDED) {
      // Checked first so that repeated EXPANDED callbacks do not register the same subscriber
      // twice.
      if (!EventBus.getDefault().isRegistered(this.commentDialog)) {
        EventBus.getDefault().register(this.commentDialog);
      }
      CommentDialog.getDimView(this.commentDialog).setVisibility(View.VISIBLE);
    } else {
      CommentDialog.getDimView(this.commentDialog).setVisibility(View.GONE);
    }
    // Only COLLAPSED unregisters; in other non-expanded states the dim view is hidden but the
    // dialog stays registered.
    if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
      if (EventBus.getDefault().isRegistered(this.commentDialog)) {
        EventBus.getDefault().unregister(this.commentDialog);
      }
    }
  }
}
