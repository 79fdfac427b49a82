/*
 * Runs after a material page arrives. It appends the page to the bucket named by the request's
 * category, skipping ids already held. It then reports the load to PasterCache listeners with type
 * 3.
 */
package app.paster.cache;

import app.net.request.Result;
import app.download3.MaterialListRequest;
import app.download3.MaterialResult;

public class HandleResponseTask implements Runnable {
    public final PasterCache outer;
    public final Result response;
    public final MaterialResult result;

    public HandleResponseTask(PasterCache pasterCache, Result response, MaterialResult result) {
        outer = pasterCache;
        this.response = response;
        this.result = result;
    }

    @Override
    public void run() {
        MaterialListRequest request = (MaterialListRequest) response.getRequest();
        String category = request.getCategory();
        // The bucket is looked up, not created; PasterCache.requestPage puts it in place before
        // the request is submitted.
        ItemBucket itemBucket = outer.itemsByKey.get(category);
        itemBucket.addItems(result.materials);
        boolean hasMore;
        // Counts only the bucket's TemplateItem entries, against the total recorded from the first
        // response.
        if (itemBucket.getPasterItems().size() < outer.totalCount) {
            hasMore = result != null && result.materials != null
                    && result.materials.size() <= 0;
        } else {
            hasMore = true;
        }
        outer.notifyLoaded(true, 3, hasMore, category);
    }
}
