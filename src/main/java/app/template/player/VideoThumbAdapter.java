/*
 * Feeds a horizontal thumbnail list. Position 0 is an empty spacer placeholderWidth wide, and each
 * later position p shows dataList[p - 1] in a TemplateThumbView. Head and body report separate
 * view types, so a recycled spacer is never cast to a thumb view. selectedPosition uses the same
 * shifted numbering, so 1 marks the first material.
 */
package app.template.player;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import app.pool.ItemEquivalence;
import app.effect.model.Material;

import java.util.List;

public class VideoThumbAdapter extends BaseAdapter {

    public static final int ITEM_HEAD = 0;
    public static final int ITEM_BODY = 1;

    public ItemEquivalence dispatcher;
    public int placeholderWidth;
    public Context mContext;
    public List<Material> dataList;
    public int selectedPosition;
    public int mItemHeight;
    public int itemWidth;

    public VideoThumbAdapter(Context context, ItemEquivalence dispatcher, int itemWidth, int itemHeight, int placeholderWidth) {
        mContext = context;
        this.dispatcher = dispatcher;
        this.itemWidth = itemWidth;
        this.mItemHeight = itemHeight;
        this.placeholderWidth = placeholderWidth;
    }

    @Override
    public int getCount() {
        // A null list gives no rows at all, not even the spacer, while an empty list gives only
        // the spacer.
        return dataList == null ? 0 : dataList.size() + 1;
    }

    @Override
    public Material getItem(int position) {
        // Position 0 is clamped to index 0, so it returns the same material as position 1.
        return dataList.get(Math.max(0, position - 1));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return ITEM_HEAD;
        }
        return ITEM_BODY;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == ITEM_HEAD) {
            if (convertView == null) {
                convertView = new View(mContext);
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(placeholderWidth, mItemHeight);
                convertView.setLayoutParams(lp);
            }
            return convertView;
        }
        if (convertView == null) {
            convertView = new TemplateThumbView(mContext, dispatcher, itemWidth, mItemHeight);
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
                    mItemHeight);
            convertView.setLayoutParams(lp);
        }
        TemplateThumbView thumbView = (TemplateThumbView) convertView;
        Material material = getItem(position);
        // bind receives the adapter position, which is one past the material's list index.
        thumbView.bind(material, position);
        thumbView.setBgVisible(position == selectedPosition);
        return thumbView;
    }

    /**
     * Neither setter notifies observers, so the list changes on screen only when
     * notifyDataSetChanged is called.
     */
    public void setSelectedPosition(int selectedIndex) {
        this.selectedPosition = selectedIndex;
    }

    public void setDataList(List<Material> list) {
        this.dataList = list;
    }


}
