/*
 * Routes statistics events to one of two back ends, chosen by the AppEnv mode. Mode 1 records
 * through LocalAnalytics and continues to the DorreRix path only when reportLocal returns true.
 * Mode 2 uses only the DorreRix path, and mode 3 only the local one. On the DorreRix path,
 * reportEvent splits aggregated records into single-value reports, dispatchCall runs the
 * configured Interceptor, and uploadNow merges context, session and config fields into the body
 * before handing it to dorreRix. logEvent drives stage-based uploads: sendUpload decides from
 * timing and quota state whether Timing.send runs, and UploadCallback turns the result into
 * follow-up reports and counter updates.
 */
package app.stats;

import com.uc.dorrerix.DorreRix;

import app.local.LocalAnalytics;
import app.local.Request;
import app.local.model.AverageValue;
import app.local.model.CountedValue;
import app.local.model.Message;
import app.local.model.Payload;
import app.stats.config.Config2;
import app.stats.config.FeatureFlags;
import app.stats.env.AppEnv;
import app.stats.model.Aggregates;
import app.stats.model.AvgValue;
import app.stats.model.Context;
import app.stats.model.CountedEntry;
import app.stats.model.Entry;
import app.stats.model.EventSource;
import app.stats.model.Record;
import app.stats.model.Session;
import app.stats.prefs.Analytics;
import net.upload.Timing;
import app.stats.util.Utils2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * 对外的统计提供类，封装提供统计功能
 */
public class StatsReporter {

    /**
     * Volatile so the unlocked check in ensureInitialized sees dorreRix written before this flag
     * turns true.
     */
    public static volatile boolean initialized;

    /**
     * Stays null when the mode is neither 1 nor 2, or when AppEnv has no instance or app key;
     * uploadNow then skips dispatching but still completes the callback.
     */
    public static DorreRix dorreRix;

    static {
        // Runs at class load, so dorreRix is settled before any static method runs; later calls to
        // ensureInitialized return at once on the flag.
        ensureInitialized();
    }

    /**
     * Holds one Entry per category, created lazily and never removed here. Access is guarded by
     * synchronizing on the map itself, because HashMap is not thread-safe.
     */
    public static final HashMap<String, Entry> eventCache = new HashMap<String, Entry>();

    public static Sink.Storage storage = new Store();

    public static Hashtable<String, Long> timestamps = new Hashtable<String, Long>();

    /**
     * Tri-state: null until logEvent first reads the preference, then cached for the life of the
     * process, so a later change to that preference is not seen.
     */
    public static Boolean quotaChecked = null;

    @Deprecated
    public enum Mode {
        DISABLE,
        @Deprecated
        END
    }

    public interface FileUploadListener<T> {
        void onResult(int status, int count, float ratio, T file);
    }

    @Deprecated
    public interface ErrorListener {
        void onError(int error, String msg, SettingOptionListener options);

        @Deprecated
        interface SettingOptionListener {
        }
    }

    /**
     * Observes the uploading process.
     */
    public interface ProgressListener {
        /**
         * Invoked with the status of an upload.
         */
        void onProgress(int status);
    }

    /**
     * Completed with type 0 after uploadNow dispatches a record, and with type 12 when
     * reportOptions' filter rejects the category.
     */
    public interface ResultCallback {
        /**
         * Invoked when request complete.
         *
         * @param type type of result.
         */
        @Deprecated
        void onComplete(int type);
    }

    /**
     * dispatchCall calls intercept on the configured interceptor just before uploadNow, passing
     * the same record object that uploadNow then reads.
     */
    public interface Interceptor {
        void onOutput(int type, ByteArrayOutputStream output);

        void intercept(Context context, Entry entry, Record record, String... keys);

        interface Source {
            String getName();
        }
    }

    public abstract static class BaseSink implements Sink {
    }

    /**
     * A null Options is treated as enabled, not forceSync, with no callback. Note that enabled is
     * inverted into uploadNow's lazy flag: enabled true gives a 600000 ms delay, and enabled false
     * gives 0. In reportLocal, enabled maps to sendNow instead.
     */
    public static class Options {

        public boolean forceSync;

        public boolean enabled = true;

        public ResultCallback callback = null;

        public Options() {
        }

    }

    /**
     * Double-checked locking: the unlocked read skips the lock once the flag is set. The second
     * read under the class lock stops two threads that both passed the first read from
     * initializing twice. AppEnv is initialized first because the mode and app key come from it.
     */
    public static void ensureInitialized() {
        if (initialized) {
            return;
        }
        synchronized (StatsReporter.class) {
            if (initialized) {
                return;
            }
            AppEnv.ensureInitialized();
            // Modes 1 and 2 get a DorreRix instance. Any other mode leaves dorreRix null, and
            // reportOptions never sends mode 3 down the reportEvent path that uses it.
            if (AppEnv.getMode() == 1 || AppEnv.getMode() == 2) {
                String appKey = AppEnv.getInstance() == null ? null : AppEnv.getInstance().getAppKey();
                dorreRix = appKey == null ? null : DorreRix.getInstance(appKey);
            } else if (AppEnv.getMode() == 3) {

            }

            // Set last, after dorreRix is written, so the volatile write publishes the instance to
            // threads that later see the flag as true.
            initialized = true;
        }
    }

    /**
     * Repeated calls with the same category return the same Entry. A null category is also cached,
     * since HashMap accepts a null key.
     */
    public static Entry getOrCreateEntry(String category, EventSource sink) {
        ensureInitialized();
        synchronized (eventCache) {
            Entry entry = eventCache.get(category);
            if (entry == null) {
                entry = new Entry(category);
                eventCache.put(category, entry);
            }
            return entry;
        }
    }

    /**
     * A null sink drops the event silently, without calling the callback. For a ready record with
     * aggregates, the record itself is never dispatched: each aggregate entry becomes its own
     * recursive call carrying a fresh Params with one value. Only other records go through
     * dispatchCall.
     */
    public static void reportEvent(String category, final Options options, final Sink sink,
                                   final Params params, final String... keys) {
        if (sink == null) {
            return;
        }

        // Defaults used when options is null; these match a new Options except that forceSync
        // stays false.
        final boolean enabled = options == null ? true : options.enabled;
        final boolean forceSync = options == null ? false : options.forceSync;
        final ResultCallback callback = options == null ? null : options.callback;

        final Entry entry = getOrCreateEntry(category, sink);
        Record bean = params == null ? null : params.getRecord();

        // aggregated records are split and reported one value at a time
        if (bean != null && bean.isReady() && bean.hasAggregates()) {
            final HashMap<String, String> body = bean.getBody();
            final Aggregates aggregates = bean.getAggregates();
            if (aggregates.hasLast()) {
                for (Map.Entry<String, String> agg : aggregates.getLast().entrySet()) {
                    // The aggregate key becomes a Placeholder bound to the record body. Its
                    // resolved value is used as the field name in the new single-value Params.
                    final Placeholder ph = Placeholder.newInstance(agg.getKey());
                    ph.bind(body);
                    String ev_ln = ph.getValue();
                    Params agParams = Params.newInstance();
                    agParams.putString(ev_ln, agg.getValue());
                    reportEvent(category, options, sink, agParams, keys);
                }
            }
            if (aggregates.hasAvg()) {
                for (Map.Entry<String, AvgValue> agg : aggregates.getAvg().entrySet()) {
                    final Placeholder ph = Placeholder.newInstance(agg.getKey());
                    ph.bind(body);
                    String ev_ln = ph.getValue();
                    Params agParams = Params.newInstance();
                    agParams.putDouble(ev_ln, agg.getValue().getValue());
                    reportEvent(category, options, sink, agParams, keys);
                }
            }
            if (aggregates.hasCounted()) {
                for (Map.Entry<String, CountedEntry> agg : aggregates.getCounted().entrySet()) {
                    String key = agg.getKey();
                    CountedEntry ag = agg.getValue();
                    final Placeholder ph = Placeholder.newInstance(key);
                    ph.bind(body);
                    String ev_ln = ph.getValue();
                    Params agParams = Params.newInstance();
                    // Counted aggregates carry their value, count n and flags into the split
                    // report, so nothing is averaged or summed here.
                    agParams.putCounted(ev_ln, ag.getValue(), ag.getN(), ag.getFlags());
                    reportEvent(category, options, sink, agParams, keys);
                }
            }
            if (aggregates.hasMax()) {
                for (Map.Entry<String, Long> agg : aggregates.getMax().entrySet()) {
                    final Placeholder ph = Placeholder.newInstance(agg.getKey());
                    ph.bind(body);
                    String ev_ln = ph.getValue();
                    Params agParams = Params.newInstance();
                    agParams.putMax(ev_ln, agg.getValue());
                    reportEvent(category, options, sink, agParams, keys);
                }
            }
            if (aggregates.hasMin()) {
                for (Map.Entry<String, Long> agg : aggregates.getMin().entrySet()) {
                    final Placeholder ph = Placeholder.newInstance(agg.getKey());
                    ph.bind(body);
                    String ev_ln = ph.getValue();
                    Params agParams = Params.newInstance();
                    agParams.putMin(ev_ln, agg.getValue());
                    reportEvent(category, options, sink, agParams, keys);
                }
            }
            // Stops the original aggregated record from also reaching dispatchCall; only the split
            // reports are sent.
            return;
        }
        // fillParams later reads parameters from this context before falling back to the session.
        final Context context = new EventContext(sink, category);

        dispatchCall(context, entry, enabled, callback, forceSync, bean, keys);
    }

    /**
     * Returns true on every path. Mode 3 returns before initialization or any upload or flush. The
     * upload step runs only when FeatureFlags is enabled and the cached preference is not "1",
     * while the flush step runs regardless of FeatureFlags.
     */
    public static boolean logEvent(int stage, int flags, Object... keys) {
        if (AppEnv.getMode() == 3) {
            return true;
        }
        ensureInitialized();

        if (FeatureFlags.isEnabled()) {
            if (quotaChecked == null) {
                // Read once and cached in quotaChecked; a stored value of "1" makes every later
                // logEvent skip dispatchEvent.
                quotaChecked = "1".equals(Analytics.getPrefs().getString("3CD758C64D59FC4BDDA24290B370CFA1", null));
            }
            if (!quotaChecked) {
                dispatchEvent(stage, flags, keys);
            }
        }
        flushUpload(stage, flags, keys);

        return true;
    }

    /**
     * Starts an upload for the stages that need one.
     *
     * @see #sendUpload(int, Object...)
     */
    public static boolean dispatchEvent(int stage, int flags, Object... keys) {
        // Stages 1, 3, 5 and 9 start an upload; any other stage does nothing. sendUpload's result
        // is discarded, so this method returns true either way.
        switch (stage) {
            case 1:
            case 3:
            case 5:
            case 9:
                sendUpload(flags, keys);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Flushes the DorreRix store for the known stages.
     */
    public static boolean flushUpload(int stage, int flags, Object... keys) {
        // Stages 2, 4 and 8 flush without an upload, stages 1, 3, 5 and 9 flush after one, and
        // stages 6, 7 and any others do neither.
        switch (stage) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 8:
            case 9:
                DorreRix.waitForFlushDefault();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * The interceptor runs first and receives the same entry and record objects, so anything it
     * changes is seen by uploadNow.
     */
    public static void dispatchCall(Context context, Entry entry, boolean enabled,
                                    ResultCallback callback, boolean forceSync, Record bean, String... keys) {

        final Interceptor it = Config2.getInterceptor();
        if (it != null) {
            it.intercept(context, entry, bean, keys);
        }
        uploadNow(!enabled, callback, forceSync, context, entry, bean, keys);
    }

    /**
     * Fills the record's own body map in place, then turns at most one aggregate kind into either
     * an AggregateValue or a plain body field. Kinds are checked in the order counted, avg, last,
     * max, min, and only the first present kind is used. Each used kind must hold exactly one
     * entry, which is what reportEvent's split produces.
     */
    public static void uploadNow(boolean lazy, final ResultCallback callback, boolean forced, Context context,
                                 Entry entry, Record record, String... keys) {
        final HashMap<String, String> body;
        body = record.getBody();
        fillParams(body, context, entry, keys);

        DorreRix.AggregateValue ag = null;
        // With lazy true the delay is 0; otherwise it is 600000 ms, which is ten minutes.
        int delay = lazy ? 0 : 600000;
        if (record.hasAggregates()) {
            Aggregates aggregates = record.getAggregates();
            if (aggregates.hasCounted()) {
                HashMap<String, CountedEntry> cs = aggregates.getCounted();
                int size = cs.size();
                if (size != 1) {
                    // Thrown before dispatch, so neither dorreRix nor the callback sees a record
                    // with zero or several counted entries.
                    throw new RuntimeException("sum size = " + size);
                }
                Map.Entry<String, CountedEntry> aggEntry = cs.entrySet().iterator().next();
                String key = aggEntry.getKey();
                CountedEntry value = aggEntry.getValue();
                // Counted values go out as aggregate type 1 with their count; max and min further
                // down use types 3 and 4 with a count of 1.
                ag = DorreRix.AggregateValue.create(key, 1, value.getValue(), value.getN());
            } else if (aggregates.hasAvg()) {
                HashMap<String, AvgValue> avg = aggregates.getAvg();
                int size = avg.size();
                if (size != 1) {
                    throw new RuntimeException("avg size = " + size);
                }
                Map.Entry<String, AvgValue> aggEntry = avg.entrySet().iterator().next();
                String key = aggEntry.getKey();
                AvgValue value = aggEntry.getValue();
                // Average and last values are written into the body as plain strings rather than
                // as an AggregateValue; for example, value 10 with n 4 stores "2.5".
                double average = value.getValue() / (double) value.getN();
                body.put(key, String.valueOf(average));
            } else if (aggregates.hasLast()) {
                HashMap<String, String> last = aggregates.getLast();
                int size = last.size();
                if (size != 1) {
                    throw new RuntimeException("last size = " + size);
                }
                Map.Entry<String, String> aggEntry = last.entrySet().iterator().next();
                String key = aggEntry.getKey();
                String value = aggEntry.getValue();
                body.put(key, value);
            } else if (aggregates.hasMax()) {
                HashMap<String, Long> m = aggregates.getMax();
                int size = m.size();
                if (size != 1) {
                    throw new RuntimeException("max size = " + size);
                }
                Map.Entry<String, Long> aggEntry = m.entrySet().iterator().next();
                String key = aggEntry.getKey();
                long value = aggEntry.getValue();
                ag = DorreRix.AggregateValue.create(key, 3, value, 1);
            } else if (aggregates.hasMin()) {
                HashMap<String, Long> m = aggregates.getMin();
                int size = m.size();
                if (size != 1) {
                    throw new RuntimeException("min size = " + size);
                }
                Map.Entry<String, Long> aggEntry = m.entrySet().iterator().next();
                String key = aggEntry.getKey();
                long value = aggEntry.getValue();
                ag = DorreRix.AggregateValue.create(key, 4, value, 1);
            }
        }

        // When there is no instance, the record is dropped, yet the callback below still gets 0.
        if (dorreRix != null) {
            dorreRix.dispatchRecord(delay, ag, body);
        }

        if (callback != null) {
            callback.onComplete(0);
        }
    }

    /**
     * Precedence within the body: keys and extra keys are looked up in the context first and then
     * in the session, and null results are skipped. context.fill runs next and may overwrite those
     * values. "lt" and "ct" are then set whenever the config has them, replacing earlier values.
     * "ev_ln" is added only if it is still absent.
     */
    public static void fillParams(HashMap<String, String> organicParameters, Context context, Entry entry, String[] keys) {
        String category = entry.getCategory();
        Config2 config = Config2.getConfig(category);

        // The session is typed as a Sink here, and only its getParam is used.
        Sink session = Session.getInstance();
        if (keys != null) {
            for (String key : keys) {
                String value = context.getParam(key);
                if (value == null) {
                    value = session.getParam(key);
                }
                if (value != null) {
                    organicParameters.put(key, value);
                }
            }

        }

        // add extra fields
        Collection<String> extraFields = config.getExtraKeys();
        if (extraFields != null) {
            for (String key : extraFields) {
                String value = context.getParam(key);
                if (value == null) {
                    value = session.getParam(key);
                }
                if (value != null) {
                    organicParameters.put(key, value);
                }
            }
        }

        // fill key-value params from context
        context.fill(organicParameters);

        String label = config.getLabel();

        if (label != null) {
            organicParameters.put("lt", label);
        }

        String categoryTag = config.getCategoryTag(category);

        if (categoryTag != null) {
            organicParameters.put("ct", categoryTag);
        }
        String eventName = config.getEventName();
        // A caller-supplied or context-supplied "ev_ln" wins over the config's event name.
        if (eventName != null && !organicParameters.containsKey("ev_ln")) {
            organicParameters.put("ev_ln", eventName);
        }
    }

    // send all cached records to server
    public static boolean sendUpload(int flags, Object... keys) {
        if (Config2.isStopped()) {
            return true;
        }
        // Bit 1 of flags marks a forced upload. When it is set, keys[0] is cast to
        // ProgressListener, so callers must pass a listener or null there.
        boolean assertWifi = hasFlag(flags, 1);
        ProgressListener listener = assertWifi && keys != null && keys.length > 0 ? (ProgressListener) keys[0] : null;
        long time = System.currentTimeMillis();
        boolean timed = AppEnv.getInstance().isTimed();
        boolean quota = AppEnv.getInstance().isQuota();
        // Returns false, without notifying the listener, when neither the timed nor the quota
        // setting is on.
        if (!timed && !quota) {
            return false;
        }
        long lastUp = FeatureFlags.getLastUpload();
        long lastUpFail = FeatureFlags.getLastAttempt();
        // p stays 0 when no upload has been recorded, which skips throttling and adds calcQuota(0)
        // to the quota below.
        long p = 0;
        boolean wifiAssert = false;
        if (lastUp > 0) {
            long period = Config2.getPeriodLimit();
            p = time - lastUp;
            if (p < period) {
                // too soon after the last upload: only a forced upload goes on
                long p3g = time - Timing.getLastSent();
                if (!assertWifi && p3g < period) {
                    if (listener != null) {
                        listener.onProgress(-1);
                    }
                    return false;
                }
                wifiAssert = !timed;
            }
        }

        long pu = 0;
        if (lastUpFail > 0) {
            // pu is the time since the last failed attempt, or 0 when none is recorded; it is
            // reported only by UploadCallback.
            pu = time - lastUpFail;
        }

        long quotaTime;
        long quotaSize = 0;
        if (quota) {
            // In quota mode, the quota grows by an amount derived from the time since the last
            // upload, and the allowed period is computed from that total; otherwise the default
            // period is used.
            quotaSize = FeatureFlags.getQuota() + Config2.calcQuota(p);
            quotaTime = Config2.calcPeriod(quotaSize);
        } else {
            quotaTime = FeatureFlags.getDefaultPeriod();
        }
        String idroActiveUrl = Utils2.getName(1);
        ArrayList<String> otherNames = new ArrayList<String>();
        // The name for type 1 is passed on its own; the names of every other type in Config2.types
        // are collected, skipping 1.
        for (int idro : Config2.types) {
            if (idro != 1) {
                otherNames.add(Utils2.getName(idro));
            }
        }

        // The callback's parameter names differ from what is passed: quotaSize fills quota, the
        // start time fills fileLength, p fills period, and the forced flag fills assertNetwork.
        return Timing.send(timed, quota, quotaTime, wifiAssert, idroActiveUrl, otherNames, assertWifi,
                new UploadCallback(quotaSize, time, wifiAssert, timed, quota, p, pu, listener, assertWifi));
    }

    /**
     * The fresh Options keep forceSync false and have no callback.
     */
    public static void reportWithSink(String category, boolean enabled, Sink sink, Params params,
                                      String... keys) {
        Options options = new Options();
        options.enabled = enabled;
        reportOptions(category, options, sink, params, keys);
    }

    /**
     * A filter rejection completes the callback with 12. A mode other than 1, 2 or 3 does nothing
     * and never calls the callback.
     */
    public static void reportOptions(String category, Options options, Sink sink, Params params,
                                     String... keys) {
        boolean accept = FeatureFlags.getFilter() == null ? true : FeatureFlags.getFilter().accept(category,
                params);
        if (!accept) {
            ResultCallback callback = options == null ? null : options.callback;
            if (callback != null) {
                callback.onComplete(12);
            }
            return;
        }

        if (AppEnv.getMode() == 1) {
            if (!reportLocal(category, options, sink, params, false, keys)) {
                return;
            }
            reportEvent(category, options, sink, params, keys);
        } else if (AppEnv.getMode() == 2) {
            reportEvent(category, options, sink, params, keys);
        } else if (AppEnv.getMode() == 3) {
            reportLocal(category, options, sink, params, true, keys);
        }
    }

    /**
     * params must be non-null, since its record is read unconditionally. flush only reaches
     * ErrorHandler. When options is null, the LocalAnalytics defaults stay in place and no error
     * listener is set. Returns false only when LocalAnalytics.reportEvent returns true; in that
     * case sendEventWithOptions is skipped and mode 1 does not continue to reportEvent.
     */
    public static boolean reportLocal(final String category, final Options options, final Sink sink, Params params,
                                      boolean flush, final String... keys) {
        LocalAnalytics.Options opt = new LocalAnalytics.Options();
        if (options != null) {
            opt.sendNow = options.enabled;
            opt.forced = options.forceSync;

            if (options.callback == null) {
                opt.errorListener = null;
            } else {

                opt.errorListener = new ErrorHandler(flush, options);
            }
        }

        Wrapper wrapper = sink == null ? null : new Wrapper(sink);
        Request req = Request.newInstance();
        Record bean = params.getRecord();
        HashMap<String, String> extras = null;
        // Extras are copied into a new map before being merged into the message body.
        if (bean.getExtras() != null) {
            extras = new HashMap<String, String>(bean.getExtras());
        }
        HashMap<String, Long> min = null;
        HashMap<String, Long> max = null;
        HashMap<String, String> last = null;
        HashMap<String, CountedValue> count = null;
        HashMap<String, AverageValue> avg = null;
        // Min, max and last maps are passed through unchanged, while avg and counted entries are
        // converted to the local model types with the same value, count and flags.
        if (bean.hasAggregates()) {
            Aggregates aggs = bean.getAggregates();
            if (aggs.hasMin()) {
                min = aggs.getMin();
            }
            if (aggs.hasMax()) {
                max = aggs.getMax();
            }
            if (aggs.hasLast()) {
                last = aggs.getLast();
            }
            if (aggs.hasAvg()) {
                HashMap<String, AvgValue> avgIn = aggs.getAvg();
                avg = new HashMap<String, AverageValue>();
                for (Map.Entry<String, AvgValue> a : avgIn.entrySet()) {
                    AvgValue av = a.getValue();
                    AverageValue ag = new AverageValue(av.getValue(), av.getN());
                    avg.put(a.getKey(), ag);
                }
            }
            if (aggs.hasCounted()) {
                HashMap<String, CountedEntry> countedIn = aggs.getCounted();
                count = new HashMap<String, CountedValue>();
                for (Map.Entry<String, CountedEntry> a : countedIn.entrySet()) {
                    CountedEntry av = a.getValue();
                    CountedValue ag = new CountedValue(av.getValue(), av.getN(),
                            av.getFlags());
                    count.put(a.getKey(), ag);
                }
            }
        }
        Message msg = req.getMessage();
        if (extras != null) {
            msg.getBody().putAll(extras);
        }

        // The payload is fetched only when at least one aggregate map exists.
        if (min != null || max != null || last != null || avg != null || count != null) {
            Payload body = msg.getPayload();
            if (min != null) {
                body.getMin().putAll(min);
            }
            if (max != null) {
                body.getMax().putAll(max);
            }
            if (last != null) {
                body.getLast().putAll(last);
            }
            if (avg != null) {
                body.getAvg().putAll(avg);
            }
            if (count != null) {
                body.getCounted().putAll(count);
            }
        }
        boolean map = LocalAnalytics.reportEvent(category, req, true);
        if (map) {
            return false;
        }
        LocalAnalytics.sendEventWithOptions(category, opt, wrapper, req, keys);

        return true;
    }

    /**
     * A top-level category whose name contains an underscore only logs a warning; it is still
     * bound.
     */
    public static void registerCategory(String category, Config2 option) {
        if (option.getParent() == null && category.contains("_")) {
            AppEnv.getInstance().logWarning("independent category contains '_'");
        }
        Config2.bindCategory(category, option);
    }

    public static void syncTime(boolean boost) {
        // Quota mode measures from the quota time; otherwise it measures from the start time.
        long startTime = AppEnv.getInstance().isQuota() ? FeatureFlags.getQuotaTime() : FeatureFlags
                .getStartTime();
        // offset = now - start, plus the period limit when boosted: now 10000, start 4000, limit 500
        // gives 6500.
        long offset = System.currentTimeMillis() - startTime + (boost ? FeatureFlags.getPeriodLimit() : 0L);
        Timing.setOffset(offset);
    }

    /**
     * The app key is set before syncTime, and stats are enabled last. Because syncTime gets
     * boost=true, the offset includes the period limit.
     */
    public static void init(String key) {
        Config2.setAppKey(key);
        syncTime(true);
        AppEnv.setStatsEnabled(true);
    }

    public static void reportWithFlag(String category, boolean enabled, Params params, String... keys) {
        reportWithSink(category, enabled, Sink.Sinks.forType(1), params, keys);
    }

    /**
     * Always enabled with the type-1 sink; UploadCallback sends its "forced" and "system" reports
     * through here.
     */
    public static void reportDefault(String category, Params param, String... keys) {
        reportWithSink(category, true, Sink.Sinks.forType(1), param, keys);
    }

    /**
     * Tests whether target shares any bit with mode: for example, flags 3 with mode 1 gives 1 > 0,
     * which is true, and flags 2 with mode 1 gives 0, which is false.
     */
    public static boolean hasFlag(int target, int mode) {
        return (target & mode) > 0;
    }

    /**
     * Carries the state sendUpload had when the send started. quota holds the quota size,
     * fileLength holds the start time in milliseconds, period holds the time since the last
     * upload, and assertNetwork holds the forced flag.
     */
    private static class UploadCallback implements FileUploadListener<File> {

        public long quota;
        public long fileLength;
        public boolean wifiAssert;
        public boolean timed;
        public boolean quoted;
        public long period;
        public long pu;
        public ProgressListener progressListener;
        public boolean assertNetwork;

        public UploadCallback(long quotaTime, long fileLength, boolean assertWifi, boolean timed,
                              boolean quoted, long period, long pu, ProgressListener listener, boolean assertWifiUpload) {
            this.quota = quotaTime;
            this.fileLength = fileLength;
            this.wifiAssert = assertWifi;
            this.timed = timed;
            this.quoted = quoted;
            this.period = period;
            this.pu = pu;
            this.progressListener = listener;
            this.assertNetwork = assertWifiUpload;
        }

        /**
         * On a forced upload, success lowers the counter to no less than 0. Any other status
         * except -1 raises it, and a negative counter is reset to 0. At 20 or more, the time is
         * recorded instead; for example, 19 becomes 20, and the next failure records the time. On
         * an unforced upload only success acts, possibly resetting state, and failures change
         * nothing.
         */
        public final void adjustCounters(int status) {
            if (assertNetwork) {
                if (status == 0) {
                    // a successful upload lowers the counter
                    long quotaCounter = FeatureFlags.getQuotaCounter();
                    if (quotaCounter > 0) {
                        FeatureFlags.setQuotaCounter(quotaCounter - 1);
                    }
                } else if (status != -1) {
                    // a failed upload raises the counter until the limit, then records the time
                    long quotaCounter = FeatureFlags.getQuotaCounter();
                    if (quotaCounter < 20) {
                        FeatureFlags.setQuotaCounter(quotaCounter >= 0 ? quotaCounter + 1 : 0);
                    } else {
                        FeatureFlags.setLastTime(System.currentTimeMillis());
                    }
                }
                return;
            }

            if (status == 0) {
                long fv = FeatureFlags.getFirstRun();
                if (fv > 0) {
                    long af = System.currentTimeMillis() - fv;
                    // reset when the clock went back or more than 96 hours have passed
                    if (af < 0 || af > 345600000L) {
                        FeatureFlags.resetState();
                        FeatureFlags.resetCounters();
                    }
                }
            }
        }

        @Override
        public void onResult(int status, int max, float ratio, File content) {
            try {
                Params params = Params.newInstance();
                if (status == -1) {
                    return;
                }
                if (status == 0) {
                    if (max == 0) {
                        return;
                    }
                    // On success this field is always set, so the "system" report below is always
                    // sent unless silent.
                    params.set(timed ? "sv_wfup_period" : "sv_3gup_period", String.valueOf(period));
                    String activateUrl = Config2.getCachePath();
                    new File(activateUrl).mkdirs();
                    // The uploaded file is renamed into the cache directory under the start time,
                    // then each file listed in that directory is deleted.
                    String newName = activateUrl + "/" + fileLength;
                    content.renameTo(new File(newName));
                    File[] files = new File(activateUrl).listFiles();

                    if (files != null) {
                        for (File f : files) {
                            Utils2.delete(f);
                        }
                    }

                    if (quoted) {
                        // sv_reaquota is quota minus max and may be negative. For example, quota
                        // 1000 and max 1200 report 200 over, set the saved quota to 0 and add
                        // calcOverQuota(200) to the stored size. Quota 1000 and max 700 save 300,
                        // capped at getMaxSaved.
                        long rq = quota - max;
                        params.set("sv_reaquota", String.valueOf(rq));
                        if (max > quota) {
                            rq = max - quota;
                            FeatureFlags.setSavedQuota(0);
                            long over = Config2.calcOverQuota(rq);
                            FeatureFlags.setUploadedSize(fileLength + over);
                            params.set("sv_ovequota", String.valueOf(rq));
                        } else {
                            rq = quota - max;
                            FeatureFlags.setSavedQuota(rq > FeatureFlags.getMaxSaved() ? FeatureFlags.getMaxSaved() : rq);
                            FeatureFlags.setUploadedSize(fileLength);
                            params.set("sv_savquota", String.valueOf(rq));
                        }
                        if (!wifiAssert) {
                            params.set(timed ? "sv_wfrup_period" : "sv_3grup_period",
                                    String.valueOf(pu));
                            FeatureFlags.setLastSize(fileLength);
                        }
                    }

                    // The success path reports with a fail-count limit of 3, while the failure
                    // branch below allows up to 4.
                    if (!Config2.isSilent() && FeatureFlags.getFailCount() <= 3) {
                        int errorCode = AppEnv.getErrorCode();
                        Params err = Params.newInstance();
                        err.set("svf_upfail", String.valueOf(status));
                        err.set("wa_errcode", String.valueOf(errorCode));
                        err.set("wa_errnt", AppEnv.getNetworkType());
                        err.set("wa_upct", assertNetwork ? "1" : "0");
                        reportDefault("forced", err);
                        params.set("sv_upfail", String.valueOf(status));
                        params.set("wa_errcodef", String.valueOf(errorCode));
                        params.set("wa_errnt", AppEnv.getNetworkType());
                    }
                } else {
                    // upload failed

                    if (!Config2.isSilent() && FeatureFlags.getFailCount() <= 4) {
                        int errorCode = AppEnv.getErrorCode();
                        Params err = Params.newInstance();
                        err.set("svf_upfail", String.valueOf(status));
                        err.set("wa_errcode", String.valueOf(errorCode));
                        err.set("wa_errnt", AppEnv.getNetworkType());
                        err.set("wa_upct", assertNetwork ? "1" : "0");
                        reportDefault("forced", err);
                        params.set("sv_upfail", String.valueOf(status));
                        params.set("wa_errcodef", String.valueOf(errorCode));
                        params.set("wa_errnt", AppEnv.getNetworkType());
                    }

                }

                if (!Config2.isSilent() && !params.isEmpty()) {
                    reportDefault("system", params);
                }

                if (!Config2.isSilent()) {
                    Params reportParams = Params.newInstance();
                    if (status == 0) {
                        reportParams.set("sv_upsize", String.valueOf(max));
                        reportParams.set("sv_upcompratio", String.valueOf(ratio));
                    }
                    // The preference keys stay as given. A nonzero stored value is reported and
                    // then written back negated.
                    long lineNumber = Analytics.getPrefs().getLong("E5FFFDF082B7E88B73195E0ED684035D", 0L);
                    if (lineNumber != 0) {
                        reportParams.set("sv_lg_lns", String.valueOf(lineNumber));
                        Analytics.getPrefs().putLong("E5FFFDF082B7E88B73195E0ED684035D", -lineNumber);
                    }
                    // This local shadows the fileLength field, so the preference value, not the
                    // start time, is reported here.
                    long fileLength = Analytics.getPrefs().getLong("1114AA5B512B55CECADDF881C655BFA4", 0L);
                    if (fileLength != 0) {
                        reportParams.set("sv_lg_sz", String.valueOf(fileLength));
                        Analytics.getPrefs().putLong("1114AA5B512B55CECADDF881C655BFA4", -fileLength);
                    }
                    if (!reportParams.isEmpty()) {
                        reportParams.set("wa_errnt", AppEnv.getNetworkType());
                        reportDefault("forced", reportParams);
                    }
                }

                HashMap<String, String> assertParams = new HashMap<String, String>();
                // Any entries Utils2.fill supplies are sent as one more "forced" report.
                Utils2.fill(assertParams, false);

                if (!Config2.isSilent() && assertParams.size() > 0) {
                    Params reportParams = Params.newInstance();
                    reportParams.setAll(assertParams);
                    reportDefault("forced", reportParams);
                }
            } finally {
                // Runs even after the early returns or an exception from a report, so counters and
                // the listener always see the status.
                adjustCounters(status);
                ProgressListener listener = this.progressListener;
                if (listener != null) {
                    listener.onProgress(status);
                }
            }
        }
    }

}
