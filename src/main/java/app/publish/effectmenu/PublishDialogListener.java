/*
 * Handles the mobile-data publish dialog: OK only dismisses it and logs the choice, while the
 * secondary button logs the opposite choice and starts the upload through the view.
 */
package app.publish.effectmenu;

import android.app.Dialog;

import app.analytics2.EventLogger;
import app.tracking.VideoReport;
import app.ui.dialog.TitleDescDialog;

/**
 * 发布带流量弹框
 */
public class PublishDialogListener implements TitleDescDialog.TitleDescDialogListener {

    private final VideoPublishView view;

    public PublishDialogListener(VideoPublishView view) {
        this.view = view;
    }

    @Override
    public void onOkClick(Dialog dialog) {
        dialog.dismiss();

        EventLogger.reportWifiDialogClick(1);
        VideoReport.reportUnwifiWindowClick(1);
    }

    @Override
    public void onCancelClick(Dialog dialog) {

    }

    @Override
    public void onSecondaryClick(Dialog dialog) {
        EventLogger.reportSubmitBehave(5);
        EventLogger.reportWifiDialogClick(0);
        VideoReport.reportUnwifiWindowClick(0);

        // The upload starts before the dismiss; onCancelClick neither logs nor dismisses.
        VideoPublishView.startUploadOf(view);
        dialog.dismiss();
    }
}
