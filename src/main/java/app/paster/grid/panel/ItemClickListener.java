/*
 * Forwards a click on one paster tab to PasterBar.dispatchSelect, passing the tab's own bar, the
 * entry the tab was bound to and the tab itself.
 */
package app.paster.grid.panel;

import android.view.View;

public class ItemClickListener implements View.OnClickListener {
    public final PasterBar.PasterItem item;
    public final PasterBar.PasterEntry paster;

    public ItemClickListener(PasterBar.PasterItem item, PasterBar.PasterEntry paster) {
        this.item = item;
        this.paster = paster;
    }

    @Override
    public void onClick(View v) {
        PasterBar.dispatchSelect(item.bar, paster, item);
    }
}
