/*
 * Dialog key listener that CustomDialog installs when outside-touch cancelling is turned off.
 */
package app.toast.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

public class BackKeyListener implements DialogInterface.OnKeyListener {
    public final CustomDialog customDialog;

    public BackKeyListener(CustomDialog customDialog) {
        this.customDialog = customDialog;
    }

    /**
     * Returning true consumes the event; any other key, and the back key-down, returns false and
     * is handled normally.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // 拦截返回键抬起事件,使对话框不能通过返回键关闭
        return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP;
    }
}
