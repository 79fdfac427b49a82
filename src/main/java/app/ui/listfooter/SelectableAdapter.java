/*
 * Abstract BaseAdapter holding one boolean that callers can set and read. It starts false, and
 * nothing here acts on it.
 */
package app.ui.listfooter;

import android.widget.BaseAdapter;

/**
 * BaseAdapter that carries a selectable flag.
 */
public abstract class SelectableAdapter extends BaseAdapter {
	private boolean selectable;
	
	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}
	
	public boolean isSelectable() {
		return selectable;
	}
}
