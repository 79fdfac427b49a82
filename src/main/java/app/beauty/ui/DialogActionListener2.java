/*
 * Handles the two buttons of a StandardDialog: both dismiss the dialog, and OK also sends event
 * 108 through the panel held by the given CancelAllClickListener.
 */
package app.beauty.ui;

import android.app.Dialog;

import app.ui.dialog.StandardDialog;

public class DialogActionListener2 implements StandardDialog.DialogActionListener {
    private final CancelAllClickListener listener;

    public DialogActionListener2(CancelAllClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onOk(Dialog arg0) {
        arg0.dismiss();
        listener.panel.sendEvent(108, null, null);
    }

    @Override
    public void onCancel(Dialog arg0) {
        arg0.dismiss();
    }
}
