/*
 * Runs on a background thread once the filter zip download ends. On result 0 it loads the unpacked
 * files, saves the table version and reports success; otherwise it reports an error. It then
 * clears the loading flag.
 */
package app.filter;

import app.analytics2.EditStats;
import app.util5.PrefsUtils;

public class ApplyResultTask implements Runnable {
    public final DownloadCallback callback;
    public final int result;
    public final long startTime;

    public ApplyResultTask(DownloadCallback callback, int result, long startTime) {
        this.callback = callback;
        this.result = result;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        if (result == 0 && FilterManager.tryLoadLocalFilters(callback.manager)) {
            try {
                // Elapsed time is now minus the download start, e.g. 4500 − 1000 = 3500 ms. A
                // failure while reporting is caught, so the version is still saved and listeners
                // are still told.
                EditStats.reportMaterialDownload(0, "", startTime,
                        System.currentTimeMillis() - FilterManager.getDownloadStartTime(callback.manager));
            } catch (Exception e) {
                e.printStackTrace();
            }
            PrefsUtils.putInt("filters_ver", FilterTable.LATEST_VERSION);
            FilterManager.notifyListeners(callback.manager, FilterManager.FILTER_SHOW, true);
        } else {
            FilterManager.notifyListeners(callback.manager, FilterManager.FILTER_ERROR, true);
        }
        // Result 2 sets the updating flag, which makes later LoadFiltersTask runs report an error
        // instead of starting another download.
        if (result == 2) {
            FilterManager.setUpdating(callback.manager, true);
        }
        FilterManager.setLoading(callback.manager, false);

    }
}
