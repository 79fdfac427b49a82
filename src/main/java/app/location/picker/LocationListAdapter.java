/*
 * Adapter that shows a short, sorted list of locations as LocationItemView rows. addItems keeps up
 * to five locations whose titles are non-empty and at most eight characters long, and getView
 * binds each one by its position.
 */
package app.location.picker;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.location.PoiLocation;

import java.util.ArrayList;
import java.util.Collections;

public class LocationListAdapter extends BaseAdapter {

    public Context mContext;
    public ArrayList<PoiLocation> mItems = new ArrayList<PoiLocation>(5);
    public int mMaxItems = 5;
    /**
     * Counts accepted items and is never reset in this class, so it caps the total at mMaxItems.
     */
    public int mItemCount = 0;
    public int mMaxTitleLength = 8;

    public LocationListAdapter(Context context, ArrayList<PoiLocation> locations) {
        mContext = context;
        addItems(locations);
    }

    @Override
    public int getCount() {
        if (mItems != null) {
            return mItems.size();
        } else {
            return 0;
        }
    }

    @Override
    public PoiLocation getItem(int position) {
        if (mItems != null) {
            return mItems.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Any convertView that is not a TextView is replaced by a new LocationItemView sized to
        // fill the row.
        if (!(view instanceof TextView)) {
            view =  new LocationItemView(mContext);;
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        }
        PoiLocation location = getItem(position);
        ((LocationItemView) view).bind(location);
        return view;
    }

    // Fills the list only once, with at most mMaxItems locations whose titles are short enough
    public final void addItems(ArrayList<PoiLocation> locations) {
        // When items are already present the call returns at once, so updateItems after a
        // successful fill changes nothing. If nothing passed the filter, a later call can still
        // fill the list.
        if (mItems.size() > 0) {
            return;
        }
        mItems.clear();
        // locations must be non-null here. The loop stops at the end of the list or after five
        // accepted items; for example, a 12-character title is skipped because it is longer than
        // 8.
        for (int i = 0; i < locations.size() && mItemCount < mMaxItems; i++) {
            PoiLocation location = locations.get(i);
            if (location != null && !TextUtils.isEmpty(location.title) && location.title.length() <= mMaxTitleLength) {
                mItems.add(location);
                mItemCount++;
            }
        }
        // Sorting uses PoiLocation's natural order, so the shown order can differ from the input
        // order.
        Collections.sort(mItems);
    }

    public void updateItems(ArrayList<PoiLocation> locations) {
        addItems(locations);
    }

}
