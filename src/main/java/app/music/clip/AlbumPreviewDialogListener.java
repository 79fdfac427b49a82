/*
 * Handles the two buttons of a dialog tied to a RecordController. OK opens the album preview
 * screen and passes the controller's config as the "config" extra. The secondary button calls
 * SessionState.finishAllActivities. Each path dismisses the dialog first and then reports the
 * choice, 0 for OK and 1 for secondary.
 */
package app.music.clip;

import android.app.Dialog;
import android.content.Intent;

import app.session.SessionState;
import app.ui.dialog.ExpressionDialog;
import app.tracking.VideoReport;
import com.uc.aloha.activity.ALHAlbumPreviewActivity;

public class AlbumPreviewDialogListener implements ExpressionDialog.ExpressionDialogListener {
    public final RecordController recordController;

    public AlbumPreviewDialogListener(RecordController recordController) {
        this.recordController = recordController;
    }

    @Override // app.ui.dialog.ExpressionDialog.ExpressionDialogListener
    public void onOkClick(Dialog dialog) {
        dialog.dismiss();
        Intent intent = new Intent();
        intent.putExtra("config", RecordController.getConfig(this.recordController));
        // The controller's activity is both the class context for the intent and the caller of
        // startActivity.
        intent.setClass(RecordController.getActivity(this.recordController), ALHAlbumPreviewActivity.class);
        RecordController.getActivity(this.recordController).startActivity(intent);
        VideoReport.reportQuitDialogClick(0);
    }

    @Override // app.ui.dialog.ExpressionDialog.ExpressionDialogListener
    public void onSecondaryClick(Dialog dialog) {
        dialog.dismiss();
        SessionState.finishAllActivities();
        VideoReport.reportQuitDialogClick(1);
    }
}
