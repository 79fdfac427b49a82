/*
 * Click handler for the close icon of an ExpressionDialog: it calls
 * SessionState.finishAllActivities, then reports a quit-dialog click with the code 2; the stored
 * dialog is not read.
 */
package app.ui.dialog;

import android.view.View;

import app.session.SessionState;
import app.tracking.VideoReport;

public class CloseClickListener implements View.OnClickListener {
    public final ExpressionDialog expressionDialog;

    public CloseClickListener(ExpressionDialog expressionDialog) {
        this.expressionDialog = expressionDialog;
    }

    @Override
    public void onClick(View v) {
        SessionState.finishAllActivities();
        VideoReport.reportQuitDialogClick(2);
    }
}
