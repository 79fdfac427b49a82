/*
 * Adapts an ItemList of Materials for a float-menu list, showing each entry as a fixed-size
 * PasterItemView. There is a single view type, and the row id is simply the position. Selection is
 * tracked by material id, not by position. setSelectedId stores the id and triggers a rebind, so
 * that getView marks the matching row.
 */
package app.music.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import app.effect.model.Material;
import app.effect.model.TemplateItem;
import app.floatmenu.BaseMenuAdapter;
import app.net.util.DrawableUtils;
import app.paster.cache.ItemList;
import app.pool.ItemEquivalence;

public class TrackListAdapter extends BaseMenuAdapter {
    public Context mContext;
    public ItemList mDataModel;
    public int mItemWidth;
    public int mItemHeight;
    public ItemEquivalence observer;
    public String mSelectedId;

    public TrackListAdapter(Context context, int w, int h, ItemEquivalence o, String levelTwoId) {
        this.mContext = context;
        this.observer = o;
        this.mItemWidth = w;
        this.mItemHeight = h;
        // The level-two id is passed on to the ItemList that supplies this adapter's items.
        this.mDataModel = new ItemList(levelTwoId);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getCount() {
        return this.mDataModel.getSize();
    }

    @Override
    public Material getItem(int position) {
        return this.mDataModel.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // Because ids are positions, they are not stable when the data set is changed.
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is a PasterItemView; anything else is replaced by a
        // new row.
        PasterItemView itemView = (convertView == null || !(convertView instanceof PasterItemView)) ? new PasterItemView(this.mContext) : (PasterItemView) convertView;
        // Every row is forced to the width and height given in the constructor.
        itemView.setLayoutParams(new AbsListView.LayoutParams(this.mItemWidth, this.mItemHeight));
        DrawableUtils.dipToPixelsInt(2.0f);
        Material item = getItem(position);
        if (item != null) {
            itemView.bindItem(item);
            // A row is selected only when its item has a non-empty id equal to mSelectedId; while
            // mSelectedId is null, no row matches.
            if (TextUtils.isEmpty(item.getId()) || !item.getId().equals(this.mSelectedId)) {
                itemView.setItemSelected(false);
            } else {
                itemView.setItemSelected(true);
            }
        }
        return itemView;
    }

    public TemplateItem findPaster(String pasterId) {
        return this.mDataModel.findItemById(pasterId);
    }

    public void setSelectedId(String selectId) {
        this.mSelectedId = selectId;
        notifyDataSetChanged();
    }
}
