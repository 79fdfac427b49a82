/*
 * List adapter that shows the materials of one category as square PasterItemViews, reading count
 * and items from an ItemListView built for that category. getView reuses or creates a cell, binds
 * the material, and marks the cell selected when its id matches selectedId. setSelectedId changes
 * that id and refreshes every visible row.
 */
package app.aloha.paster.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import app.floatmenu.BaseMenuAdapter;
import app.effect.model.Material;
import app.effect.model.TemplateItem;
import app.paster.cache.ItemListView;
import app.pool.ItemEquivalence;

public class PasterListAdapter extends BaseMenuAdapter {
  public int itemSize;
  public Context mContext;
  public ItemEquivalence eventHandler;
  public ItemListView dataSource;
  public String selectedId;

  public PasterListAdapter(Context context, int itemSize, ItemEquivalence eventHandler, String category) {
    mContext = context;
    this.eventHandler = eventHandler;
    this.itemSize = itemSize;
    dataSource = new ItemListView(category);
  }

  @Override public int getViewTypeCount() {
    return 2;
  }

  /**
   * Position 0 is reported as its own view type and all others share type 1, matching the two
   * types declared above.
   */
  @Override public int getItemViewType(int position) {
    if ((position == 0)) {
      return 0;
    }
    return 1;
  }

  @Override public int getCount() {
    return dataSource.getSize();
  }

  @Override public Material getItem(int position) {
    return dataSource.getItem(position);
  }

  @Override public long getItemId(int position) {
    return position;
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    PasterItemView pasterView;
    if (convertView instanceof PasterItemView) {
      pasterView = (PasterItemView) convertView;
    } else {
      pasterView = new PasterItemView(mContext, itemSize);
    }
    // Layout params are reset on every bind so each cell is itemSize square inside the list.
    pasterView.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
    Material paster = getItem(position);
    // A null item skips binding, so a reused view keeps its previous content and selection.
    if (paster != null) {
      pasterView.bind(paster);
      if (!TextUtils.isEmpty(paster.getId()) && paster.getId().equals(selectedId)) {
        pasterView.setItemSelected(true);
      } else {
        pasterView.setItemSelected(false);
      }
    }

    return pasterView;
  }

  public TemplateItem findPaster(String pasterId) {
    return dataSource.findItemById(pasterId);
  }

  public void setSelectedId(String selectedId) {
    this.selectedId = selectedId;
    notifyDataSetChanged();
  }

}
