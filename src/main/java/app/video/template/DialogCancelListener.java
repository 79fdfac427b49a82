/*
 * Ties a loading dialog's cancel to its launcher: cancelling dismisses the launcher's dialog and
 * cancels its pending material download.
 */
package app.video.template;

import android.content.DialogInterface;

public class DialogCancelListener implements DialogInterface.OnCancelListener {

	private final TemplateLauncher launcher;

	public DialogCancelListener(TemplateLauncher launcher) {

        this.launcher = launcher;

    }

    @Override
    public void onCancel(DialogInterface dialog) {

    	TemplateLauncher.cancelPendingLoad(launcher);

    }
}
