/*
 * On dismissal, nulls the LoadingManager's dialog reference, so its dismiss() becomes a no-op and
 * newInstance() won't dismiss it again.
 */
package app.toast.dialog;

import android.content.DialogInterface;

public class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final LoadingManager loadingManager;

    public DialogDismissListener(LoadingManager loadingManager) {
        this.loadingManager = loadingManager;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        LoadingManager.setDialog(loadingManager, null);
    }
}
