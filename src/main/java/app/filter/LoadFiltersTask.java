/*
 * Runs on a background thread and chooses among reporting a list already held, loading local
 * files, reporting an error, or starting a download, with each state posted to listeners on the UI
 * thread.
 */
package app.filter;

public class LoadFiltersTask implements Runnable {
    public final FilterManager manager;

    public LoadFiltersTask(FilterManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if (FilterManager.getFilters(manager) != null && FilterManager.getFilters(manager).size() > 0) {
            FilterManager.notifyListeners(manager, FilterManager.FILTER_SHOW, true);
        } else if (!FilterManager.isLoading(manager)) {
            boolean filterVersionOutdated = FilterManager.checkVersionOutdated(manager);
            // An outdated version skips the local load entirely through short-circuiting, so old
            // files are not used.
            if (filterVersionOutdated || !FilterManager.tryLoadLocalFilters(manager)) {
                if (FilterManager.isUpdating(manager)) {
                    FilterManager.notifyListeners(manager, FilterManager.FILTER_ERROR, true);
                    return;
                }
                // Set before the download starts so repeat tasks see it; ApplyResultTask clears
                // it.
                FilterManager.setLoading(manager, true);
                FilterManager.notifyListeners(manager, FilterManager.FILTER_LOADING, true);
                FilterManager.startDownload(manager, FilterManager.getDownloadCallback(manager));
            } else {
                FilterManager.notifyListeners(manager, FilterManager.FILTER_SHOW, true);
            }
        } else {
            FilterManager.notifyListeners(manager, FilterManager.FILTER_LOADING, true);
        }
    }
}
