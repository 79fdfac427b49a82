/*
 * Reads and writes upload bookkeeping as long values in the Analytics preferences, each under its
 * own "wa_" key, where 0 means unset. getStartTime stamps the current time on its first read and
 * getQuotaTime falls back to it. resetState and resetCounters clear related fields together.
 */
package app.stats.config;

import app.stats.Params;
import app.stats.env.AppEnv;
import app.stats.prefs.Analytics;

/**
 * 上传状态与开关，持久化在 {@link Analytics#getPrefs()}。
 */
public class FeatureFlags {
    public static final long DEFAULT_PERIOD = 30 * 60 * 1000L;
    public static final long MAX_SAVED = 512 * 1024L;

    public interface Filter {
        boolean accept(String category, Params params);
    }

    /**
     * Static and unassigned by default, so getFilter returns null until something sets it.
     */
    public static Filter filter;

    public static Filter getFilter() {
        return filter;
    }

    public static boolean isEnabled() {
        AppEnv env = AppEnv.getInstance();
        return env != null && env.isEnabled();
    }

    public static long get(String key) {
        // A key that was never written reads as 0, which the getters below treat as not set.
        return Analytics.getPrefs().getLong(key, 0L);
    }

    public static void set(String key, long value) {
        Analytics.getPrefs().putLong(key, value);
    }

    public static long getLastUpload() {
        return get("wa_last_upload");
    }

    public static void setLastUpload(long time) {
        set("wa_last_upload", time);
    }

    public static long getLastAttempt() {
        return get("wa_last_attempt");
    }

    public static void setLastAttempt(long time) {
        set("wa_last_attempt", time);
    }

    public static long getQuota() {
        return get("wa_saved_quota");
    }

    public static void setSavedQuota(long quota) {
        set("wa_saved_quota", quota);
    }

    public static long getMaxSaved() {
        return MAX_SAVED;
    }

    public static long getDefaultPeriod() {
        return DEFAULT_PERIOD;
    }

    public static long getStartTime() {
        long start = get("wa_start_time");
        // The first call stores the current time, so every later call returns that same stored
        // start time.
        if (start == 0) {
            start = System.currentTimeMillis();
            set("wa_start_time", start);
        }
        return start;
    }

    public static long getQuotaTime() {
        long time = get("wa_quota_time");
        // wa_quota_time is written by setLastTime; until then, quota accrues from the start time.
        return time == 0 ? getStartTime() : time;
    }

    public static long getPeriodLimit() {
        // This is the same 10-minute floor that Config2 uses for periods, not DEFAULT_PERIOD.
        return Config2.getPeriodLimit();
    }

    public static long getQuotaCounter() {
        return get("wa_quota_counter");
    }

    public static void setQuotaCounter(long counter) {
        set("wa_quota_counter", counter);
    }

    public static void setLastTime(long time) {
        set("wa_quota_time", time);
    }

    public static long getFirstRun() {
        return get("wa_first_run");
    }

    public static void setFirstRun(long time) {
        set("wa_first_run", time);
    }

    public static void setUploadedSize(long size) {
        set("wa_uploaded_size", size);
    }

    public static void setLastSize(long size) {
        set("wa_last_size", size);
    }

    public static long getFailCount() {
        return get("wa_fail_count");
    }

    public static void setFailCount(long count) {
        set("wa_fail_count", count);
    }

    /**
     * Restarts the first-run time at now and clears the saved quota; the fail and quota counters
     * are left to resetCounters.
     */
    public static void resetState() {
        setFirstRun(System.currentTimeMillis());
        setSavedQuota(0);
    }

    public static void resetCounters() {
        setFailCount(0);
        setQuotaCounter(0);
    }
}
