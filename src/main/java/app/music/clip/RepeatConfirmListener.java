/*
 * Confirm dialog listener. On OK it sends event 22 once per stored count, then stops and clears
 * the lyric player and sends event 42; cancel only dismisses the dialog.
 */
package app.music.clip;

import android.app.Dialog;

import app.ui.dialog.StandardDialog;
import app.player2.LyricPlayer;

public class RepeatConfirmListener implements StandardDialog.DialogActionListener {
    public final RecordController recordController;
    public final int count;

    public RepeatConfirmListener(RecordController recordController, int count) {
        this.recordController = recordController;
        this.count = count;
    }

    @Override // app.ui.dialog.StandardDialog.DialogActionListener
    public void onOk(Dialog dialog) {
        dialog.dismiss();
        // With a count of 0 or less the loop sends no event 22, but the lyric reset and event 42
        // still happen.
        for (int i = 0; i < this.count; i++) {
            RecordController.getEventSender(this.recordController).test(22, null, null);
        }
        LyricPlayer.getInstance().stopAndClear(true);
        RecordController.getEventSender(this.recordController).test(42, null, null);
    }

    @Override // app.ui.dialog.StandardDialog.DialogActionListener
    public void onCancel(Dialog dialog) {
        dialog.dismiss();
    }
}
