/*
 * Callbacks for finished page loads and for category-list refreshes, posted by the caches.
 */
package app.paster.cache;

public interface DataListener {
    void onDataLoaded(boolean fromCache, int type, boolean noMoreData, String key);
    void onDataRefreshed(boolean fromCache, int type);
}
