/*
 * A horizontal bar holding a 50dp-tall HorizontalList of color swatches backed by a ColorAdapter,
 * with the first color selected at the start. A tap on a different swatch moves the selection and
 * sends the chosen color string to the observer under code 146. selectColor lets callers select
 * and scroll to a color from code without sending that event.
 */
package app.editor.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import app.event.EventKeys;
import app.pool.EventBundle;
import app.pool.ItemEquivalence;
import app.net.util.DrawableUtils;
import app.compat.HorizontalList;

public class ColorBar extends LinearLayout implements
		AdapterView.OnItemClickListener {

	public HorizontalList list;
	public ColorAdapter adapter;
	public ItemEquivalence observer;

	public ColorBar(Context context, ItemEquivalence ieq) {
		super(context);
		observer = ieq;
		this.setOrientation(LinearLayout.HORIZONTAL);
		initView();
	}

	public void initView() {
		list = new HorizontalList(getContext());
		LayoutParams lp = new LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				DrawableUtils.dipToPixelsInt(50));
		addView(list, lp);
		adapter = new ColorAdapter(getContext());
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		// Marks index 0 as selected, then refreshes so the first swatch shows as checked.
		adapter.setSelectedIndex(0);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Selects the given color and scrolls the list to it if it is known.
	 * 
	 * @param color
	 */
	public void selectColor(String color) {
		if (adapter != null) {
			int res = adapter.selectColor(color);
			if (res >= 0) {
				// Scrolls only when the color was found; for an unknown color, both the selection
				// and the scroll stay as they were.
				list.setSelection(res);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		// A tap on the swatch that is already selected sends no event.
		if (adapter.getSelectedIndex() == index) {
			return;
		}
		adapter.setSelectedIndex(index);
		adapter.notifyDataSetChanged();
		String color = adapter.getSelectedColor();
		EventBundle params = EventBundle.obtain();
		params.put(EventKeys.KEY_DATA, color);
		// params goes back to the pool right after this call returns, so the observer has to copy
		// out anything it wants to keep.
		observer.isEquivalent(146, params, null);
		params.recycle();
	}

}
