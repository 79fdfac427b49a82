/*
 * Singleton sticker cache keyed by category. requestPage asks for the next page of currentKey from
 * the last held item's position. onResult hands download marking and merging to TaskDispatcher's
 * background thread, and listeners hear the outcome on the UI thread. The category list is loaded
 * separately, through CachedLoadTask and LoadCallback, into savedItems; the constructor seeds
 * savedItems from preferences.
 */
package app.paster.cache;

import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import d.x.a.constant.ConfigKeys;
import app.effect.model.PasterCategory;
import app.effect.model.TemplateItem;
import app.net.request.RequestManager;
import app.net.request.Result;
import app.pool.task.TaskDispatcher;
import app.download3.CategoryList;
import app.download3.CategoryRequest;
import app.download3.MaterialListRequest;
import app.download3.MaterialResult;
import app.util5.PrefsUtils;
import app.util5.StringUtils2;

/**
 * 贴纸缓存
 */
public class PasterCache implements app.net.request.Listener {

    /**
     * The holder class is loaded on the first getInstance call, so the cache and its preference
     * read are created lazily and only once.
     */
    private static class InstanceHolder {
        public static PasterCache sInstance = new PasterCache();
    }

    public static PasterCache getInstance(){
        return InstanceHolder.sInstance;
    }

    public Map<String, ItemBucket> itemsByKey = new HashMap<>();

    public String currentKey;

    public void setKey(String key){
        currentKey = key;
    }

    /**
     * Set from the first non-null response while still zero; clearCache resets it so the next
     * response records it again.
     */
    public int totalCount;

    /**
     * Starts as an empty item; MarkDownloadedTask replaces it when a page holds a pinned item with
     * a cover.
     */
    public TemplateItem currentItem = new TemplateItem();

    public ArrayList<PasterCategory> savedItems;

    public List<WeakReference<DataListener>> listeners = new ArrayList<>();

    /**
     * Text stored by the last category load gives savedItems before any network call. If nothing
     * is stored, or parsing yields no categories, savedItems stays null.
     */
    public PasterCache(){
        //从缓存获取贴纸
        String content = PrefsUtils.getString(ConfigKeys.categoryKey, "");
        if (StringUtils2.notEmpty(content)) {
            CategoryList list = CategoryRequest.parse(content);
            if (list != null && list.categories != null) {
                savedItems = (ArrayList<PasterCategory>) list.categories;
            }
        }
    }
    public ItemBucket getOrCreateBucket(String key){
        ItemBucket bucket = itemsByKey.get(key);
        if (bucket == null) {
            bucket = new ItemBucket();
            itemsByKey.put(key, bucket);
        }
        return bucket;
    }

    public void refreshForKey(String key) {
        setKey(key);
        requestPage();
    }

    public void markItemDone(String id, int type, String key) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        //标记下载完成需要区分贴纸类型
        if (type == 3||type==5) {
            // Searches every bucket, since the same id may be held under several category keys;
            // each bucket marks only its first match. Types other than 3 and 5 are ignored.
            for (ItemBucket bucket : itemsByKey.values()) {
                List<TemplateItem> items = bucket.getPasterItems();
                for (TemplateItem item : items) {
                    if (id.equals(item.getId())) {
                        item.setDownloaded(true);
                        break;
                    }
                }
            }
        }
    }

    public ArrayList<PasterCategory> getSavedItems(){
        return savedItems;
    }

    @Override
    public void onResult(Result response) {
        final MaterialResult result = (MaterialResult) response.getResult();
        // Only the first response after start or clearCache sets the total; later pages keep it.
        if (result != null && totalCount == 0) {
            totalCount = result.totalCount;
        }
        if (result != null && result.materials != null) {
            TaskDispatcher.executeThen(TaskDispatcher.THREAD_BACKGROUND, new MarkDownloadedTask(this, result), new HandleResponseTask(this, response, result));
        } else {
            // A null result or a null material list ends the load with type -1 and no more data,
            // reported under the request's category.
            MaterialListRequest request = (MaterialListRequest) response.getRequest();
            String category = request.getCategory();
            notifyLoaded(false, -1, false, category);
        }
    }

    @Override
    public void onError(app.net.request.RequestError error) {
        MaterialListRequest request = (MaterialListRequest) error.getRequest();
        String category = request.getCategory();
        notifyLoaded(false, -1, false, category);
    }

    public void requestPage(){
        ItemBucket bucket= itemsByKey.get(currentKey);
        // -1 asks for the first page. Otherwise the last held sticker's position is sent: a last
        // pos of 37 sends 37.
        long pos = -1;
        if (bucket != null) {
            List<TemplateItem> items = itemsByKey.get(currentKey).getPasterItems();
            if (items != null && items.size() > 0) {
                pos = items.get(items.size() - 1).getPos();
            }
        } else {
            // Creates the bucket before the request goes out, because HandleResponseTask looks it
            // up without creating it.
            bucket= new ItemBucket();
            itemsByKey.put(currentKey, bucket);
        }

        //商店贴纸大分类 ID是5
        MaterialListRequest request = new MaterialListRequest(5, 10, pos, this);
        request.setCategory(currentKey);
        RequestManager.getInstance().submit(request);
    }

    /**
     * Drops every loaded page; the next request starts from the first page again.
     */
    public void clearCache() {
        itemsByKey.clear();
        totalCount = 0;
    }

    /**
     * Fetches the category list again (saved for the next start as well).
     */
    public void reload() {
        loadSavedItems();
    }

    public void loadSavedItems() {
		//从网络请求贴纸
        CachedLoadTask task = new CachedLoadTask(this, new LoadCallback(this));

        RequestManager.getInstance().submit(task);
    }

    public void addListener(DataListener listener) {
        if (listener != null) {
            //TODO 这里清理下无效引用??
            boolean exist = false;
            for (WeakReference<DataListener> ref : listeners) {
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

    /**
     * Delivery is posted to the UI thread rather than run on the caller's thread.
     */
    public final void notifyLoaded(boolean fromCache, int type, boolean hasMore, String key){
        TaskDispatcher.execute(TaskDispatcher.THREAD_UI, new NotifyLoadedTask(this, fromCache, type, hasMore, key));
    }

    public final void notifyRefresh(boolean fromCache){
        TaskDispatcher.execute(TaskDispatcher.THREAD_UI, new NotifyRefreshTask(this, fromCache));
    }
}
