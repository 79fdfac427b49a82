/*
 * Read-only view like ItemList, but backed by TypedPasterCache's type-3 buckets; an empty key
 * falls back to the shared default paster key. Each call rebuilds the list, so getSize followed by
 * getItem reads two separate snapshots.
 */
package app.paster.cache;

import java.util.List;

import app.effect.model.Material;
import app.effect.model.TemplateItem;
import app.util5.StringUtils2;

public class ItemListView {

    public String key;

    public ItemListView(String key){
        this.key = key;
    }

    public int getSize(){
        return getItems().size();
    }

    public Material getItem(int position) {
        return getItems().get(position);
    }

    public List<TemplateItem> getItems(){
        ItemBucket bucket = TypedPasterCache.getInstance().getPasterBucket(key);
        return bucket.getPasterItems();
    }

    public TemplateItem findItemById(String id) {
        if (getItems() == null) {
            return null;
        }
        for (TemplateItem item : getItems()) {
            if (StringUtils2.equals(item.getId(), id)) {
                return item;
            }
        }
        return null;
    }
}
