/*
 * Handles the two buttons of a standard dialog for a PasterPanel, reaching the panel through its
 * static accessors. Both buttons dismiss the dialog, reset the panel's state, refresh its menu
 * items and set the delete item's icon back to un_delete.
 */
package app.beauty.ui;

import android.app.Dialog;

import com.uc.aloha.R;

import app.ui.dialog.StandardDialog;
import app.net.util.DrawableUtils;

public class DialogActionListener implements StandardDialog.DialogActionListener {

    public final PasterPanel panel;

    public DialogActionListener(PasterPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onOk(Dialog dialog) {
        dialog.dismiss();
        // OK clears the music state and moves the record controller back only when the record
        // state is 1, while Cancel clears the music state every time.
        if (PasterPanel.getRecordState(panel) == 1) {
            PasterPanel.setMusicStateStatic(panel, 0);
            PasterPanel.getRecordController(panel).goBack();
        }
        PasterPanel.resetState(panel);
        PasterPanel.refreshMenuItems(panel);
        PasterPanel.getDeleteMenuItem(panel).setIcon(DrawableUtils.getDrawable(R.drawable.un_delete));
    }

    @Override
    public void onCancel(Dialog dialog) {
        dialog.dismiss();
        PasterPanel.setMusicStateStatic(panel, 0);
        PasterPanel.resetState(panel);
        PasterPanel.refreshMenuItems(panel);
        PasterPanel.getDeleteMenuItem(panel).setIcon(DrawableUtils.getDrawable(R.drawable.un_delete));
    }
}
