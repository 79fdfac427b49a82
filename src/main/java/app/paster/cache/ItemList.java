/*
 * Read-only view over one PasterCache bucket chosen by key. Every call looks the bucket up again
 * through the singleton, creates an empty one if the key is new, and rebuilds the TemplateItem
 * list.
 */
package app.paster.cache;

import java.util.List;

import app.effect.model.Material;
import app.effect.model.TemplateItem;
import app.util5.StringUtils2;

public class ItemList {

    public String cacheKey;

    public ItemList(String key){
        cacheKey = key;
    }

    public int getSize(){
        return getItems().size();
    }

    public Material getItem(int position) {
        return getItems().get(position);
    }

    public List<TemplateItem> getItems(){
        ItemBucket bucket = PasterCache.getInstance().getOrCreateBucket(cacheKey);
        return bucket.getPasterItemsList();
    }

    /**
     * Linear scan that returns the first item with a matching id, or null.
     */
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
