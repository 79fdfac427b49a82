/*
 * Routes menu strip item clicks to static handlers on the given MediaEditLayout. Action 3 shows
 * the filter, 12 shows the crop, and 10 calls onLabelPanelClosed.
 */
package app.beauty.ui;

import app.gallery.preview.MenuStrip;

public class ActionCallbackAdapter implements MenuStrip.OnItemClickListener {
	public final MediaEditLayout editLayout;
	
	public ActionCallbackAdapter(MediaEditLayout editLayout) {
		this.editLayout = editLayout;
	}
	
	@Override
	public void onItemClick(int action) {
        // Any other action code is ignored.
        switch (action) {
        case 3:
            MediaEditLayout.onShowFilter(editLayout);
            break;
        case 10:
            MediaEditLayout.onLabelPanelClosed(editLayout);
            break;
        case 12:
            MediaEditLayout.onShowCrop(editLayout);
            break;
        }
    }
}
