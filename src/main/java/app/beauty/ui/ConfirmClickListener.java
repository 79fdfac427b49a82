/*
 * Forwards a click on its view to PasterPanel.confirm for the panel passed in.
 */
package app.beauty.ui;

import android.view.View;

public class ConfirmClickListener implements View.OnClickListener {
    public final PasterPanel panel;

    public ConfirmClickListener(PasterPanel panel) {
        this.panel = panel;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        PasterPanel.confirm(panel);
    }
}
