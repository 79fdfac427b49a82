/*
 * Shows a fixed list of color strings, read once from a string-array resource when the adapter is
 * built, as a row of ColorSwatch views. One selected position is kept in selectedIndex, and
 * getView marks only the swatch at that position as checked. Callers change the selection in one
 * of two ways: by setting the index and then calling notifyDataSetChanged themselves, or through
 * selectColor, which finds the string and refreshes the list in one step.
 */
package app.editor.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.uc.aloha.R;

import java.util.ArrayList;
import java.util.List;

public class ColorAdapter extends BaseAdapter {

	/**
	 * Filled by loadColors in resource order; getItem and indexOf both read this list directly.
	 */
	public List<String> colors = new ArrayList<String>();
	/**
	 * Starts at 0 by Java default. It must lie in 0..getCount()-1 before getSelectedColor runs,
	 * because getItem does no bounds check and the list lookup would throw.
	 */
	public int selectedIndex;
	public Context mContext;

	public ColorAdapter(Context context) {
		mContext = context;
		loadColors();
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	/**
	 * Appends every entry of the array to colors, so each call adds the whole array to the end of
	 * the list.
	 */
	public void loadColors() {
		String[] colorsStr = mContext.getResources().getStringArray(
				R.array.colors);
		for (int i = 0; i < colorsStr.length; i++) {
			colors.add(colorsStr[i]);
		}
	}

	public String getSelectedColor() {
		return (String) getItem(selectedIndex);
	}

	@Override
	public int getCount() {
		return colors.size();
	}

	@Override
	public Object getItem(int position) {
		return colors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only builds a new swatch when there is no recycled view. Recycled views already carry
		// their WRAP_CONTENT layout params.
		if (convertView == null) {
			convertView = new ColorSwatch(mContext);
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.WRAP_CONTENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
		}
		ColorSwatch tempView = (ColorSwatch) convertView;
		tempView.setColor((String) getItem(position));
		// Both branches are needed because a recycled swatch keeps the checked state of its last
		// position. Each bind of the selected position calls setChecked(true), which restarts its
		// grow animation.
		if (selectedIndex == position) {
			tempView.setChecked(true);
		} else {
			tempView.setChecked(false);
		}
		return tempView;
	}

	/**
	 * 
	 * @param color
	 * @return the index of color in the list or -1 if no color match was found
	 */
	public int selectColor(String color) {
		// indexOf compares with equals, so only an exact, case-sensitive string match counts, and
		// the first one wins. For example, "#FFFFFF" does not match "#ffffff".
		int res = colors.indexOf(color);
		if (res < 0) {
			return -1;
		}
		setSelectedIndex(res);
		// Rebinds the visible swatches so that only the new index shows as checked.
		notifyDataSetChanged();
		return res;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

}
