/*
 * Feeds a location picker list in which row 0 is a fixed header row and every later row shows one
 * PoiLocation from the supplied list, shifted by one. The owner replaces the list, keyword and
 * selected location through the setters and must then call notifyDataSetChanged itself. getView
 * reads all three values when it binds each row, so the selection mark and the keyword follow the
 * latest values.
 */
package app.location.picker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import app.location.PoiLocation;
import app.net.util.DrawableUtils;

import java.util.ArrayList;

/**
 * 地址选择列表适配器
 */
public class LocationAdapter extends BaseAdapter {

    public Context mContext;
    public ArrayList<PoiLocation> locations;
    /**
     * Fixed row height in pixels, converted once from 54 dp when the adapter is built; getView
     * gives every row this height.
     */
    public int itemHeight = DrawableUtils.dipToPixelsInt(54);
    public String keyword;
    public PoiLocation selectedLocation;

    public LocationAdapter(Context context, ArrayList<PoiLocation> locations) {
        this.mContext = context;
        this.locations = locations;
    }

    public void setSelectedLocation(PoiLocation location) {
        this.selectedLocation = location;
    }

    @Override
    public int getCount() {
        if (locations != null) {
            // One extra row for the header, so 3 locations give a count of 4; a null list gives 0
            // rows, header included.
            return locations.size() + 1;
        } else {
            return 0;
        }
    }

    public void setLocations(ArrayList<PoiLocation> locations) {
        this.locations = locations;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public PoiLocation getItem(int position) {
        if (locations != null) {
            if (position == 0) {
                return null;
            } else {
                // Rows after the header are offset by one, so position 1 maps to index 0.
                return locations.get(position - 1);
            }
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        View childView = null;

        //防止类型错乱
        if (viewType == 0) {
            // A recycled view of the other row kind is dropped and a new one built, since the two
            // row kinds are different classes.
            if (!(convertView instanceof LocationDisabledView)) {
                convertView = new LocationDisabledView(mContext);
            }

        } else {
            if (!(convertView instanceof LocationRowView)) {
                convertView = new LocationRowView(mContext);
            }
        }

        childView = convertView;

        if (childView != null) {
            childView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
        }

        PoiLocation location = getItem(position);

        // The header row gets no binding; only location rows receive their item, the current
        // selection and the keyword.
        if (childView instanceof LocationRowView) {
            LocationRowView locationHolder = (LocationRowView) childView;
            locationHolder.bindLocation(location, selectedLocation, keyword);
        }

        return childView;
    }
}
