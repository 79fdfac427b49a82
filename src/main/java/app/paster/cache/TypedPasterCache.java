/*
 * Cache for materials split by numeric type; each type has buckets by category key plus a
 * TypeState holding the current key and the server's total. loadPage sets the key, then either
 * answers from a non-empty, still-valid bucket or calls requestPage, which asks for the page after
 * the last held item. TypeCallback hands MarkItemsTask and MaterialLoadTask to the serial thread.
 * Listeners are held weakly per type and told on the UI thread; stickers use type 3.
 */
package app.paster.cache;

import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.effect.model.Material;
import app.effect.model.TemplateItem;
import app.net.request.RequestManager;
import app.net.request.Result;
import app.pool.task.TaskDispatcher;
import app.download3.MaterialListRequest;
import app.download3.MaterialResult;

public class TypedPasterCache {
    /**
     * Types 1 through 6 get a map in the constructor; other types have none.
     */
    public HashMap<Integer, HashMap<String, ItemBucket>> bucketsByType = new HashMap<>();

    public HashMap<Integer, Material> currentItemByType = new HashMap<>();

    public HashMap<Integer, TypeState> stateByType = new HashMap<>();

    /**
     * A type's list is created on its first addListener.
     */
    public HashMap<Integer, List<WeakReference<DataListener>>> listenersByType = new HashMap<>();

    /**
     * Read by isCacheValid; a type without an entry counts as never loaded.
     */
    public HashMap<Integer, Long> lastLoadTimes = new HashMap<>();
    /**
     * Milliseconds. Only type 6 has a limit, so other types with a load time do not expire.
     */
    public HashMap<Integer, Long> cacheDurations = new HashMap<>();

    public static TypedPasterCache getInstance() {
        return SingletonHolder.sInstance;
    }

    public TypedPasterCache() {
        for (int type = 1; type < 7; type++) {
            bucketsByType.put(type, new HashMap<String, ItemBucket>());
        }

        for (int type = 1; type < 7; type++) {
            stateByType.put(type, new TypeState());//这里还没有根据type设置state
        }

		//初始化缓存时长
        cacheDurations.put(6, 1800000L);//30分钟
    }

    /**
     * Drops every type's pages and load times, so each type loads from the network again.
     */
    public void clearCache() {
        for (HashMap<String, ItemBucket> buckets : bucketsByType.values()) {
            buckets.clear();
        }
        for (TypeState state : stateByType.values()) {
            state.setTotalCount(0);
            state.setCursorKey("");
        }
        lastLoadTimes.clear();
    }

    public ItemBucket getPasterBucket(String key) {
        // All empty keys share one bucket under a fixed default key.
        if (TextUtils.isEmpty(key)) {
            key = "default_paster_key";
        }
        return getBucket(3, key);//这里type为 3，请求贴纸的条件
    }

    public void resetState(int type, String key) {
        TypeState state = getState(type);
        state.setCursorKey(key);
    }

    public void requestPaster() {
        requestPage(3, 10);
    }

    public void refreshType(String key) {
        loadPage(3, key, 10);
    }

    public void requestPage(int type, int pageSize) {
        // cursorKey picks the bucket: after loadPage it is the key passed in, and after clearCache
        // it is the empty string.
        ItemBucket bucket = bucketsByType.get(type).get(getState(type).getCursorKey());
        long pos = -1;
        if (bucket != null) {
            List<Material> items = getBuckets(type).get(getState(type).getCursorKey()).getItems();
            if (items != null && items.size() > 0) {
                // A last item with pos 120 sends 120; an empty or new bucket sends -1.
                pos = items.get(items.size() - 1).getPos();
            }
        } else {
            bucket = new ItemBucket();
            // The key gets its bucket before the response arrives.
            getBuckets(type).put(getState(type).getCursorKey(), bucket);
        }
        MaterialListRequest request = new MaterialListRequest(type, pageSize, pos, new TypeCallback(type));
        request.setCategory(getState(type).getCursorKey());
        RequestManager.getInstance().submit(request);
    }

    public final TypeState getState(int type) {
        // Types 1 to 6 return their stored state. Any other type gets a new TypeState on each
        // call, so values set on it are lost.
        if (stateByType.get(type) != null) {
            return stateByType.get(type);
        }
        return new TypeState();
    }

    public Material getCurrentItem(int type) {
        return currentItemByType.get(type);
    }

    public TemplateItem getCurrentPaster() {
        return (TemplateItem) getCurrentItem(3);
    }

    public final HashMap<String, ItemBucket> getBuckets(int type) {
        if (bucketsByType.get(type) != null) {
            return bucketsByType.get(type);
        }
        // An unknown type likewise gets a throwaway map, so buckets put into it are not kept.
        return new HashMap<>();
    }

    class TypeCallback implements app.net.request.Listener {
        /**
         * Bound to the cache that created it; MarkItemsTask reaches currentItemByType through this
         * field.
         */
        final TypedPasterCache outer = TypedPasterCache.this;
        public int type = -1;

        public TypeCallback(int type) {
            this.type = type;
        }

        public TypedPasterCache checkOver() {
            return outer;
        }

        public int getType() {
            return type;
        }

        @Override
        public void onResult(Result response) {
            MaterialResult result = (MaterialResult) response.getResult();
            if (result != null && result.materials != null) {
                TypeState state = getState(type);
                // The total is recorded only while it is still zero; clearCache sets it back to
                // zero.
                if (state.getTotalCount() == 0) {
                    getState(result.type).setTotalCount(result.totalCount);
                }
                // Both tasks go to the serial thread, with the marking task passed first.
                TaskDispatcher.executeThen(TaskDispatcher.THREAD_SERIAL, new MarkItemsTask(this, result), new MaterialLoadTask(this, response, result));
            } else {
                MaterialListRequest request = (MaterialListRequest) response.getRequest();
                String category = request.getCategory();
                // A null result or null material list is reported with hasMore false under the
                // request's category.
                notifyListeners(false, type, false, category);
            }
        }

        @Override
        public void onError(app.net.request.RequestError error) {
            MaterialListRequest request = (MaterialListRequest) error.getRequest();
            String category = request.getCategory();
            notifyListeners(false, type, false, category);
        }
    }

    /**
     * Per-type paging state; cursorKey starts empty and totalCount starts at zero.
     */
    static class TypeState {
        public int totalCount;

        public static int getTotalCountOf(TypeState state) {
            return state.totalCount;
        }

        public String cursorKey = "";

        public int getTotalCount(){
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public String getCursorKey() {
            return cursorKey;
        }

        public void setCursorKey(String cursorKey) {
            this.cursorKey = cursorKey;
        }
    }

    private static class SingletonHolder {
        public static TypedPasterCache sInstance = new TypedPasterCache();
    }

    public ItemBucket getBucket(int type, String key) {
        HashMap<String, ItemBucket> buckets = getBuckets(type);
        if (buckets != null) {
            ItemBucket bucket = buckets.get(key);
            // For an unknown type the new bucket goes into a throwaway map, so an empty bucket is
            // rebuilt on each call.
            if (bucket == null) {
                bucket = new ItemBucket();
                buckets.put(key, bucket);
            }
            return bucket;
        }
        return new ItemBucket();
    }

    public void addListener(int type, DataListener listener) {
        if (listener != null) {
            List<WeakReference<DataListener>> listeners = listenersByType.get(type);
            if (listeners == null) {
                listeners = new ArrayList<>();
                listenersByType.put(type, listeners);
            }
            boolean exist = false;
            for (WeakReference<DataListener> ref : listeners) {
                // Compared by identity, so a listener added twice is kept once.
                if (ref != null && ref.get() != null && ref.get() == listener) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                WeakReference<DataListener> weakRef = new WeakReference<DataListener>(listener);
                listeners.add(weakRef);
            }
        }
    }

    public void removeListener(int type, DataListener listener) {
        if (listener != null) {
            List<WeakReference<DataListener>> listeners = listenersByType.get(type);
            if (listeners != null && listeners.size() > 0) {
                // Removes only the first match; since addListener keeps at most one entry per
                // listener, that is enough.
                int removeIndex = -1;
                for (int i = 0; i < listeners.size(); i++) {
                    WeakReference<DataListener> ref = listeners.get(i);
                    if (ref != null && ref.get() != null && listener == ref.get()) {
                        removeIndex = i;
                        break;
                    }
                }
                if (removeIndex >= 0) {
                    listeners.remove(removeIndex);
                }
            }
        }
    }

    /**
     * Delivery is posted to the UI thread rather than run on the caller's thread.
     */
    public final void notifyListeners(boolean fromCache, int type, boolean hasMore, String key) {
        TaskDispatcher.execute(TaskDispatcher.THREAD_UI, new NotifyTypeTask(this, type, fromCache, hasMore, key));
    }

    public void loadPage(int type, String key, int pageSize) {
        // The key is set first, so requestPage below targets this key's bucket.
        resetState(type, key);
        // A cache hit needs all three: the bucket exists, it holds items, and isCacheValid passes.
        // Listeners are then told with fromCache true and no request is made.
        if (getBuckets(type).get(key) != null
                && getBuckets(type).get(key).getDataSize() > 0
                && isCacheValid(type)) {
            boolean hasMore = true;
            int totalDataSize = getBuckets(type).get(key).getDataSize();
            TypeState state = getState(type);
            if (totalDataSize < state.getTotalCount()) {
                hasMore = false;
            }
            notifyListeners(true, type, hasMore, key);
        } else {
            requestPage(type, pageSize);
        }
    }

    /**
     * 判断该类型的缓存是否有效
     */
    public final boolean isCacheValid(int type) {
        //最后加载时间小于等于0，表示没有数据
		//只有缓存有效期大于0，且超过了缓存时长，才算失效
        Long cacheDuration = cacheDurations.get(type) == null ? -1L : cacheDurations.get(type);
        // Worked cases: type 6 loaded 1,000,000 ms ago gives 1,000,000 <= 1,800,000, so valid;
        // 2,000,000 ms ago is invalid. Type 3 with a load time and no duration stays valid until
        // cleared.
        Long lastLoadTime = lastLoadTimes.get(type) == null ? -1L : lastLoadTimes.get(type);
        if (lastLoadTime <= 0) {
            return false;
        }
        if (cacheDuration <= 0) {
            return true;
        }
        return System.currentTimeMillis() - lastLoadTime <= cacheDuration;
    }

    public void markItemsDownloaded(int type, String itemId, boolean downloaded) {
        if (TextUtils.isEmpty(itemId)) {
            return;
        }
        HashMap<String, ItemBucket> buckets = getBuckets(type);
        if (buckets != null) {
            // The id may appear under several keys, so each bucket sets the flag on its first
            // match.
            for (ItemBucket bucket : buckets.values()) {
                List<Material> items = bucket.getItems();
                for (Material item : items) {
                    if (itemId.equals(item.getId())) {
                        item.setDownloaded(downloaded);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Static forwarders to the instance members and maps.
     */
    public static HashMap<String, ItemBucket> getBucketsOf(TypedPasterCache cache, int type) {
        return cache.getBuckets(type);
    }

    public static TypeState getStateOf(TypedPasterCache cache, int type) {
        return cache.getState(type);
    }

    public static void notifyTypeListeners(TypedPasterCache cache, boolean fromCache, int type, boolean hasMore, String key) {
        cache.notifyListeners(fromCache, type, hasMore, key);
    }

    public static HashMap<Integer, Long> getLastLoadTimes(TypedPasterCache cache) {
        return cache.lastLoadTimes;
    }
}
