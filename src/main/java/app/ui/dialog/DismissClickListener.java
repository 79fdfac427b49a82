/*
 * Click handler that dismisses the StandardDialog given to its constructor whenever its view is
 * clicked.
 */
package app.ui.dialog;

import android.view.View;

public class DismissClickListener implements View.OnClickListener {
    public final StandardDialog dialog;

    public DismissClickListener(StandardDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
