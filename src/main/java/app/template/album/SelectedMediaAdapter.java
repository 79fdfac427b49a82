/*
 * Backs the footer's horizontal strip of selected media. It keeps its own list, refilled by
 * replaceItems, and builds 60 dp SelectedMediaItemView cells that carry the shared event handler
 * and their position, so a delete tap can name the entry to remove.
 */
package app.template.album;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import app.media3.album.MediaAlbum;
import app.pool.ItemEquivalence;
import app.net.util.DrawableUtils;

public class SelectedMediaAdapter extends BaseAdapter {

    // 选中的媒体列表
    public ArrayList<MediaAlbum> selectedItems = new ArrayList<MediaAlbum>();
    // event handler
    public ItemEquivalence eventHandler;

    public Context mContext;

    public SelectedMediaAdapter(Context context, ItemEquivalence eventHandler) {
        this.eventHandler = eventHandler;
        this.mContext = context;
    }

    public ArrayList<MediaAlbum> getSelectedItems() {
        return selectedItems;
    }

    @Override
    public int getCount() {
        return selectedItems.size();
    }

    @Override
    public Object getItem(int position) {
        return selectedItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when items are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A cell is created only when none is offered for reuse; reused cells are rebound below.
        if (convertView == null) {
            convertView = new SelectedMediaItemView(mContext, eventHandler);
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    DrawableUtils.dipToPixelsInt(60),
                    DrawableUtils.dipToPixelsInt(60)
            ));
        }
        SelectedMediaItemView itemView =  (SelectedMediaItemView)convertView;
        // Reset on every bind because a reused cell may have shown another index.
        itemView.setPoition(position);
        itemView.bindItem(selectedItems.get(position));
        return itemView;
    }

    /**
     * Copies the given items into this adapter's list; clear runs first, so passing this adapter's
     * own list would empty it. Callers must then call notifyDataSetChanged, as toggleSelection
     * does.
     */
    public void replaceItems(ArrayList<MediaAlbum> items) {
        selectedItems.clear();
        selectedItems.addAll(items);
    }
}
