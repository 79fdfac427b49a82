/*
 * Button handler for a large dialog: OK dismisses it and finishes every activity except the first,
 * while cancel dismisses it, refreshes the view's title and runs the view's check-and-publish
 * again.
 */
package app.publish.effectmenu;

import android.app.Dialog;

import app.session.SessionState;
import app.ui.dialog.LargeDialog;

/**
 * 弹框按钮回调
 */
public class RetryDialogListener implements LargeDialog.DialogActionListener {
    private final VideoPublishView view;

    public RetryDialogListener(VideoPublishView view) {
        this.view = view;
    }

    @Override
    public void onOk(Dialog dialog) {
        dialog.dismiss();

        SessionState.finishActivitiesExceptFirst();
    }

    @Override
    public void onCancel(Dialog dialog) {
        dialog.dismiss();

        VideoPublishView.updateTitleOf(view);
        VideoPublishView.checkAndPublishOf(view);
    }
}
