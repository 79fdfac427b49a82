/*
 * Builds the filter catalogue from FilterTable, whose images come from a zip unpacked into the
 * cache filter path. refreshFilters either reports the list already held or posts LoadFiltersTask.
 * That task uses the files already on disk or starts a download, and the download's result returns
 * through DownloadCallback and ApplyResultTask. The state shared between these threads is the
 * filters list (locked on itself), the volatile loading and updating flags, and downloadStartTime.
 * Listeners receive integer states, delivered on the UI thread when the notification comes from a
 * worker.
 */
package app.filter;

import android.text.TextUtils;

import app.video.template.FeatureFlags;
import app.analytics2.EditStats;
import app.download3.ZipDownloader;
import app.file.async.FileUtils2;
import app.pool.task.TaskDispatcher;
import app.util5.PrefsUtils;
import app.cache.CachePathUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FilterManager {
    /**
     * The address is fixed when the class initialises, according to FeatureFlags.ALWAYS_ON;
     * setBaseUrl replaces only its scheme-and-host part.
     */
    public static String FILTER_ZIP_URL = FeatureFlags.ALWAYS_ON ?
            "http://cdn.example/assets/media/filter/android/filter5.zip" :
            "http://download.example/stfile/filter5.zip";

    /** The app's settings may point the catalogue at another server (a base URL), such as this machine. */
    public static void setBaseUrl(String baseUrl) {
        // indexOf("//") finds the scheme separator, and the search from two characters past it
        // finds the first slash of the path. Everything before that slash is replaced by baseUrl,
        // so repeated calls keep the same path. A trailing slash on baseUrl would produce a
        // doubled slash.
        FILTER_ZIP_URL = baseUrl + FILTER_ZIP_URL.substring(FILTER_ZIP_URL.indexOf('/', FILTER_ZIP_URL.indexOf("//") + 2));
    }

    /**
     * These codes go to FilterListener.onStateChanged; loadLocalFilters also sends the unnamed
     * value 1.
     */
    public static final int FILTER_LOADING = 2;
    public static final int FILTER_SHOW = 3;
    public static final int FILTER_ERROR = 4;

    /**
     * Filled only by loadLocalFilters through addAll; code that reads or changes it synchronizes
     * on this list object.
     */
    public List<FilterItem> filters = new ArrayList<>();

    public volatile boolean updating;
    public long downloadStartTime;
    /**
     * Set before a download starts and cleared by ApplyResultTask, so overlapping LoadFiltersTask
     * runs report loading instead of downloading twice.
     */
    public volatile boolean loading;
    /**
     * A plain list, not synchronized; notifyListeners iterates over a copy, so a listener removing
     * itself during a callback does not disturb the loop.
     */
    public List<FilterListener> listeners = new ArrayList<>();

    public ZipDownloader.UnzipCallback downloadCallback = new DownloadCallback(this);

    /**
     * The holder class is initialised on the first call, so the single instance is created once,
     * thread-safely, by JVM class initialisation.
     */
    public static FilterManager getInstance() {
        return InstanceHolder.sInstance;
    }

    public FilterManager() {
    }

    public static void startDownload(FilterManager manager, ZipDownloader.UnzipCallback callback) {
        manager.startDownload(callback);
    }

    public static long getDownloadStartTime(FilterManager manager) {
        return manager.downloadStartTime;
    }

    public static boolean isUpdating(FilterManager manager) {
        return manager.updating;
    }

    public static boolean isLoading(FilterManager manager) {
        return manager.loading;
    }

    public static List getFilters(FilterManager manager) {
        return manager.filters;
    }

    public static boolean checkVersionOutdated(FilterManager manager) {
        return manager.isFilterVersionOutdated();
    }

    public static ZipDownloader.UnzipCallback getDownloadCallback(FilterManager manager) {
        return manager.downloadCallback;
    }

    public static boolean tryLoadLocalFilters(FilterManager manager) {
        return manager.loadLocalFilters();
    }

    /**
     * Returns the value passed in, not the previous one.
     */
    public static boolean setLoading(FilterManager manager, boolean loading) {
        manager.loading = loading;
        return loading;
    }

    public static void notifyListeners(FilterManager manager, int state, boolean inWorker) {
        manager.notifyListeners(state, inWorker);
    }

    public static boolean setUpdating(FilterManager manager, boolean updating) {
        manager.updating = updating;
        return updating;
    }

    /**
     * Scans the codes linearly and returns a new item, not the one held in filters. A null or
     * empty code returns null before the scan, so index 0, whose code is empty, is never matched.
     */
    public FilterItem findFilter(String filterCode) {
        if (!TextUtils.isEmpty(filterCode)) {
            for (int i = 0; i < FilterTable.codes.length; i++) {
                if (filterCode.equals(FilterTable.codes[i])) {
                    return createFilterItem(FilterTable.codes[i],
                            FeatureFlags.ALWAYS_ON ?
                                    FilterTable.displayNamesA[i] : FilterTable.displayNamesB[i],
                            FilterTable.thumbFiles[i],
                            FilterTable.backgroundFiles[i]);
                }
            }
        }
        return null;
    }

    /**
     * With a non-empty list, listeners are called at once on the calling thread; otherwise loading
     * is handed to a background task.
     */
    public void refreshFilters() {
        synchronized (filters) {
            if (filters != null && filters.size() != 0) {
                notifyListeners(FILTER_SHOW, false);
            } else {
                TaskDispatcher.post(TaskDispatcher.THREAD_BACKGROUND, new LoadFiltersTask(this));
            }
        }
    }

    /**
     * The lock covers only reading the reference; callers iterating while a load appends must hold
     * the list's monitor themselves.
     */
    public List<FilterItem> getFilters() {
        synchronized (filters) {
            return filters;
        }
    }

    /**
     * Null and duplicate listeners are ignored.
     */
    public void addListener(FilterListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public final void startDownload(ZipDownloader.UnzipCallback callback) {
        EditStats.reportMaterialDownloadReq(0, "");
        // Recorded before the asynchronous download so ApplyResultTask can measure the whole
        // download.
        downloadStartTime = System.currentTimeMillis();
        ZipDownloader.downloadAsync(FILTER_ZIP_URL, CachePathUtil.getFilterPath(), callback);
    }

    /**
     * Posts state 1 to the UI thread, then builds every item and the distinct file paths. If any
     * file is missing it returns false and leaves filters unchanged. Otherwise the items are
     * appended to the existing entries and it returns true.
     */
    public final boolean loadLocalFilters() {
        notifyListeners(1, true);
        synchronized (filters) {
            boolean allFilterExist = true;
            List<String> paths = new ArrayList<>();
            List<FilterItem> filterItems = buildFilters(paths);

            if (paths.size() > 0) {
                for (String path : paths) {
                    File file = new File(path);
                    if (!file.exists()) {
                        allFilterExist = false;
                        break;
                    }
                }
            }

            if (allFilterExist) {
                filters.addAll(filterItems);
                return true;
            }
        }
        return false;
    }

    /**
     * A missing preference reads as 0, and the test is inequality, so a saved 13 against 14, or
     * any higher value, counts as outdated.
     */
    public final boolean isFilterVersionOutdated() {
        int localVer = PrefsUtils.getInt("filters_ver", 0);

        return localVer != FilterTable.LATEST_VERSION;
    }

    /**
     * Joins non-empty file names onto the cache filter path; empty names stay empty, as for the
     * thumbnail of index 0.
     */
    public final FilterItem createFilterItem(String fid, String name, String thumbFile, String backgroundFile) {
        String thumb = thumbFile;
        String background = backgroundFile;
        String filterPath = CachePathUtil.getFilterPath();

        if (!TextUtils.isEmpty(thumbFile)) {
            thumb = FileUtils2.joinPath(filterPath, thumbFile);
        }

        if (!TextUtils.isEmpty(backgroundFile)) {
            background = FileUtils2.joinPath(filterPath, backgroundFile);
        }

        return new FilterItem(fid, name, thumb, background);
    }

    public final void notifyListeners(int state, boolean inWorker) {
        // Copied so posted or direct delivery is unaffected by later listener changes.
        List list = new ArrayList<>();
        list.addAll(listeners);
        if (inWorker) {
            TaskDispatcher.post(TaskDispatcher.THREAD_UI, new NotifyListenersTask(this, list, state));
            return;
        }

        for (FilterListener listener : (List<FilterListener>) list) {
            listener.onStateChanged(state);
        }
    }

    public void removeListener(FilterListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Makes one item per table index, in order, and adds each non-empty thumbnail and background
     * path to paths once. Index 0 contributes only its background path.
     */
    public final List<FilterItem> buildFilters(List<String> paths) {
        List<FilterItem> filterItems = new ArrayList<>();
        for (int i = 0; i < FilterTable.codes.length; i++) {
            FilterItem item = createFilterItem(FilterTable.codes[i],
                    FeatureFlags.ALWAYS_ON ?
                            FilterTable.displayNamesA[i] : FilterTable.displayNamesB[i],
                    FilterTable.thumbFiles[i],
                    FilterTable.backgroundFiles[i]);
            filterItems.add(item);
            if (!TextUtils.isEmpty(item.thumb)
                    && !paths.contains(item.thumb)) {
                paths.add(item.thumb);
            }

            if (!TextUtils.isEmpty(item.background)
                    && !paths.contains(item.background)) {
                paths.add(item.background);
            }
        }
        return filterItems;
    }

    private static class InstanceHolder {
        public static FilterManager sInstance = new FilterManager();
    }

    public interface FilterListener {
        void onStateChanged(int state);
    }
}
