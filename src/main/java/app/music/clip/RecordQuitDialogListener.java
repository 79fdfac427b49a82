/*
 * Reacts to the two buttons of a quit confirmation dialog during recording. OK keeps the user
 * recording: it sends event 22 count times to the controller's event sender and applies the
 * current paster again. Cancel closes every activity and logs the exit.
 */
package app.music.clip;

import android.app.Dialog;

import app.ui.dialog.StandardDialog;
import app.session.SessionState;
import app.effect.model.TemplateItem;
import app.tracking.VideoReport;
import app.analytics2.EventLogger;

public class RecordQuitDialogListener implements StandardDialog.DialogActionListener {

    public final RecordController recordController;
    public final int count;
    public final boolean reverse;

    public RecordQuitDialogListener(RecordController recordController, int count, boolean reverse) {
        this.recordController = recordController;
        this.count = count;
        this.reverse = reverse;
    }

    @Override
    public void onOk(Dialog dialog) {
        dialog.dismiss();
        for (int i = 0; i < count; i++) {
            RecordController.getEventSender(recordController).test(22, null, null);
        }
        if (RecordController.getCurrentPaster(recordController) != null) {
            TemplateItem paster = RecordController.getCurrentPaster(recordController);
            // Loading null and then the same paster clears it and loads it again.
            RecordController.callLoadPaster(recordController, (TemplateItem) null);
            RecordController.callLoadPaster(recordController, paster);
        }
    }

    @Override
    public void onCancel(Dialog dialog) {
        dialog.dismiss();
        SessionState.finishAllActivities();
        EventLogger.reportExitDialogClick(0);
        // reverse picks 25 instead of 2 for the quit click report.
        VideoReport.reportQuitClick(1, reverse ? 25 : 2);
        VideoReport.reportQuitWindowClick(0);
    }
}
