/*
 * Click handler that hides its BottomPanel by calling BottomPanel.hideAnimated on every click,
 * whichever view was clicked.
 */
package app.floatmenu;

import android.view.View;

public class DismissClickListener implements View.OnClickListener {
    public final BottomPanel bottomPanel;

    public DismissClickListener(BottomPanel bottomPanel) {
        this.bottomPanel = bottomPanel;
    }

    @Override
    public void onClick(View v) {
        BottomPanel.hideAnimated(this.bottomPanel);
    }
}
