/*
 * Supplies FilterItemView cells for the horizontal filter list from a list of FilterItem given to
 * setDataList. It remembers one selected position, which getView paints on every bind, and gives
 * the outer cells 9 dp of edge padding. The list starts null, and a null list counts as empty.
 */
package app.beauty.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.pool.ItemEquivalence;
import app.net.util.DrawableUtils;
import app.filter.FilterItem;

import java.util.List;

/**
 * 滤镜列表适配器
 */
public class FilterListAdapter extends BaseAdapter {

    public ItemEquivalence mObserver;

    public List<FilterItem> filterItems;

    public Context mContext;

    /**
     * Defaults to 0, so the first cell shows as selected until another position is set. The value
     * is not checked against the list size.
     */
    public int selectedPosition;

    public FilterListAdapter(ItemEquivalence ItemEquivalence, Context context) {
        mObserver = ItemEquivalence;
        mContext = context;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        // A null list reads as zero items, so the list draws nothing.
        return filterItems == null ? 0 : filterItems.size();
    }

    @Override
    public FilterItem getItem(int position) {
        if (filterItems != null
            && position >= 0
            && position < filterItems.size()) {
            return filterItems.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change whenever the data changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled view is cast straight to FilterItemView, since getView only ever returns that
        // type.
        FilterItemView view = convertView != null ?
            (FilterItemView) convertView :
            new FilterItemView(mContext);
        // The first cell gets 9 dp on the left and the last cell 9 dp on the right. With a single
        // item only the left padding applies, because the first branch wins.
        if (position == 0) {
            view.setPadding(DrawableUtils.dipToPixelsInt(9), 0, 0, 0);
        } else if (position == getCount() - 1) {
            view.setPadding(0, 0, DrawableUtils.dipToPixelsInt(9), 0);
        } else {
            view.setPadding(0, 0, 0, 0);
        }

        view.bind(getItem(position));
        // Both branches are needed, because a recycled view may still carry the selection of the
        // cell it showed before.
        if (position == selectedPosition) {
            view.setItemSelected(true);
        } else {
            view.setItemSelected(false);
        }
        return view;
    }

    public void setDataList(List<FilterItem> itemList) {
        // The list is kept by reference, and the notification makes the list ask getCount and
        // getView again.
        filterItems = itemList;
        notifyDataSetChanged();
    }
}
