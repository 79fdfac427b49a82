/*
 * Runnable that merges one loaded page of materials into the bucket for its category, decides
 * whether that category's list is complete, notifies listeners, and records the load time. Every
 * lookup is keyed by callback.checkOver() and callback.getType(), so the bucket, the state and the
 * time map all belong to the callback's scope.
 */
package app.paster.cache;

import app.download3.MaterialListRequest;
import app.download3.MaterialResult;
import app.net.request.Result;
import app.util5.StringUtils2;

public class MaterialLoadTask implements Runnable {

    public final TypedPasterCache.TypeCallback callback;
    public final Result response;
    public final MaterialResult request;

    public MaterialLoadTask(TypedPasterCache.TypeCallback callback,
                            Result response,
                            MaterialResult request) {

        this.callback = callback;
        this.response = response;
        this.request = request;
    }

    @Override
    public void run() {
        // 更新列表
        String category = ((MaterialListRequest) response.getRequest()).getCategory();

        // 更新数据分类
        ItemBucket type = TypedPasterCache.getBucketsOf(callback.checkOver(), callback.getType()).get(StringUtils2.nullToEmpty(category));
        // Adds this page to the bucket; the completeness check below counts the bucket after this
        // addition.
        type.addItems(request.materials);

        // 更新结束
        boolean isOver = type.getItems().size() >=
                TypedPasterCache.TypeState.getTotalCountOf(TypedPasterCache.getStateOf(callback.checkOver(), callback.getType()))
                || (request != null && request.materials != null && request.materials.size() <= 0);

        // The list is reported as finished in two cases: the bucket has reached the state's total,
        // such as 40 items held against a total of 40, or the page came back empty.
        TypedPasterCache.notifyTypeListeners(callback.checkOver(), true, callback.getType(),
                isOver, category);

        // 最后更新时间
        TypedPasterCache.getLastLoadTimes(callback.checkOver()).put(callback.getType(), System.currentTimeMillis());
    }

}
