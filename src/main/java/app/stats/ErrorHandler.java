/*
 * Forwards each result code from the local cache to the reporter's callback when one is set; with
 * flush false, code 0 is dropped and only non-zero codes reach it.
 */
package app.stats;

import app.local.LocalAnalytics;

/**
 * 把本地缓存的结果转给上报方的回调；flush 为 false 时只转成功以外的结果。
 */
public class ErrorHandler implements LocalAnalytics.ErrorListener {
    public final boolean flush;
    public final StatsReporter.Options options;

    public ErrorHandler(boolean flush, StatsReporter.Options options) {
        this.flush = flush;
        this.options = options;
    }

    @Override
    public void onResult(int code) {
        if (options.callback != null && (flush || code != 0)) {
            options.callback.onComplete(code);
        }
    }
}
