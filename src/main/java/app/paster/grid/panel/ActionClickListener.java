/*
 * Forwards a click on any view it is attached to as code 115 to the observer of its PasterBar.
 */
package app.paster.grid.panel;

import android.view.View;

public class ActionClickListener implements View.OnClickListener {
    public final PasterBar bar;

    public ActionClickListener(PasterBar bar) {
        this.bar = bar;
    }

    @Override
    public void onClick(View v) {
        PasterBar.getObserver(bar).isEquivalent(115, null, null);
    }
}
