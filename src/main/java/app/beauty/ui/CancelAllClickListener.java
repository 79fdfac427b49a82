/*
 * Handles the cancel-all button of PasterPanel. Depending on the panel's record status, it either
 * cancels all recording at once or asks for confirmation in a dialog, and in both cases then
 * resets and refreshes the panel.
 */
package app.beauty.ui;

import android.view.View;

import app.net.util.DrawableUtils;
import dialog.builder.TextDialogBuilder;

import com.uc.aloha.R;

public class CancelAllClickListener implements View.OnClickListener {
    public final PasterPanel panel;

    public CancelAllClickListener(PasterPanel panel) {
        this.panel = panel;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Only status 5 goes through the confirmation dialog; any other status cancels
        // immediately.
        if (PasterPanel.getRecordStatus(panel) != 5) {
            PasterPanel.cancelAllRecording(panel);
        } else {
            TextDialogBuilder compact = new TextDialogBuilder(PasterPanel.getPanelContext(panel), DrawableUtils.getString(R.string.record_cancel_all_comfirm_dialog));
            compact.compact();
            compact.showButtons();
            compact.setOkText(DrawableUtils.getString(R.string.dialog_ok));
            compact.setSecondaryText(DrawableUtils.getString(R.string.dialog_cancel));
            // With cancel disabled and the close icon hidden, the choice is left to the two
            // buttons, whose clicks go to DialogActionListener2.
            compact.setCancelable(false);
            compact.setCloseVisibility(View.INVISIBLE);
            compact.setListener(new DialogActionListener2(this));
            compact.create().show();
        }
        // Runs in both branches; in the dialog case it runs right after show() is called.
        PasterPanel.resetPanel(panel);
        PasterPanel.updatePanel(panel);
    }
}
