/*
 * Holds one category's materials in arrival order and rejects items that lack an id or repeat one
 * already held. Callers read either the live list or a filtered copy of its TemplateItem entries.
 */
package app.paster.cache;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.effect.model.Material;
import app.effect.model.TemplateItem;

public class ItemBucket {

    public List<Material> items = new ArrayList<>();

    public int getDataSize() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    /**
     * Duplicates are checked against everything held, including items added earlier in the same
     * call: holding a,b and adding b,c,c yields a,b,c. An exception stops the loop but keeps what
     * was added so far.
     */
    public void addItems(List<Material> materials) {
        if (materials != null) {
            try {
                for (int i = 0; i < materials.size(); i++) {
                    Material item = materials.get(i);
                    if (!containsItem(item)) {
                        items.add(item);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final boolean containsItem(Material item) {
        // Null items and items with an empty id count as present, so addItems never stores them.
        if (item == null || TextUtils.isEmpty(item.getId())) {
            return true;
        }
        for (Material toItem : items) {
            if (item.getId().equals(toItem.getId())) {
                return true;
            }
        }
        return false;
    }

    public List<TemplateItem> getPasterItemsList() {
        return getPasterItems();
    }

    public List<TemplateItem> getPasterItems(){
        // Builds a new list on each call, so changing the result leaves the bucket untouched.
        List<TemplateItem> paster = new ArrayList<TemplateItem>();
        for (Material item : items) {
            if (item instanceof TemplateItem) {
                paster.add((TemplateItem)item);
            }
        }
        return paster;
    }

    /**
     * Live list: changes made through it change the bucket.
     */
    public List<Material> getItems(){
        return items;
    }
}
