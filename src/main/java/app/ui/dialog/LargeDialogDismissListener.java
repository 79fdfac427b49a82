/*
 * Click handler that dismisses the LargeDialog it was built with; LargeDialog installs it on its
 * close icon.
 */
package app.ui.dialog;

import android.view.View;

public class LargeDialogDismissListener implements View.OnClickListener {
	public final LargeDialog dialog;

	public LargeDialogDismissListener(LargeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		this.dialog.dismiss();
	}
}
