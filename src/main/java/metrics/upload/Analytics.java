/*
 * Routes analytics events into named caches and schedules file uploads. Events enter through the
 * sendEvent* wrappers, which all converge on sendEventWithOptions. There a filter can drop an
 * event, and throttling can defer it to the quota-aware sendEventWithListener path. Otherwise the
 * event goes straight to a Cache obtained through openHandle, either whole or split into one event
 * per payload entry. dispatchCode is the numeric entry point: it first flushes pending encoder
 * entries, then triggers a report, a flush or tryUpload. tryUpload hands WebCache a
 * FileUploadCallback, which settles quota accounting and retry counters and emits follow-up status
 * events through the same send path. cacheMap and lastFlushTime are static state shared by every
 * caller.
 */
package metrics.upload;

import android.os.Looper;
import android.util.Log;

import metrics.upload.cache.Cache;
import metrics.upload.cache.CacheFactory;
import metrics.upload.cache.Config;
import metrics.upload.cache.Job;
import metrics.upload.cache.Payload;
import metrics.upload.cache.Range;
import metrics.upload.cache.Recorder;
import metrics.upload.cache.Ref;
import metrics.upload.cache.Response;
import metrics.upload.cache.Store;
import metrics.upload.config.Event;
import metrics.upload.config.Quota;
import metrics.upload.config.Settings;
import metrics.upload.core.Engine;
import metrics.upload.counter.Counters;
import metrics.upload.sync.WebCache;
import metrics.upload.throttle.Throttle;
import metrics.upload.timing.Timing;
import metrics.upload.util.Util;
import thread.handler.ThreadHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class Analytics
{
    /**
     * One Cache per event name, filled lazily by openHandle under a lock on this map. A parent
     * name is always inserted before its child, so the child can be linked to it.
     */
    public static HashMap<String, Cache> cacheMap;
    /**
     * Starts at -1, so the first rate-limited flushPending call always passes the 300000 ms check.
     */
    public static long lastFlushTime;
    /**
     * Set once in the static initializer to a DefaultFactory.
     */
    public static Scope.Factory factory;

    /**
     * Sends the encoder's pending key/value map as "status"/"flush" events. If the encoder has its
     * pending flag set, the flag is cleared and the send happens at once. Otherwise the send is
     * rate-limited to one per 300000 ms (five minutes) and stamps lastFlushTime. Nothing is sent
     * when the map is null or empty.
     */
    public static void flushPending() {
        if (AudioEncoder.isPending()) {
            AudioEncoder.setPending(false);
        }
        else {
            final long currentTimeMillis = System.currentTimeMillis();
            // Example: lastFlushTime is 1,000,000. A call at 1,250,000 returns here; a call at
            // 1,300,001 proceeds and stores 1,300,001.
            if (currentTimeMillis <= Analytics.lastFlushTime + 300000L) {
                return;
            }
            Analytics.lastFlushTime = currentTimeMillis;
        }
        final HashMap<String, String> pendingMap = AudioEncoder.getPendingMap();
        if (pendingMap == null || pendingMap.size() <= 0) {
            return;
        }
        final Set<Map.Entry<String, String>> entrySet = pendingMap.entrySet();
        if (entrySet == null || entrySet.size() <= 0) {
            return;
        }
        // A single accumulator is reused for every batch and cleared after each send, so entries
        // never carry over into the next batch.
        final HashMap hashMap = new HashMap();
        final Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();
        int count = 0;
        // pending entries are sent in batches of at most 30
        while (iterator.hasNext()) {
            final Map.Entry<String, String> entry = iterator.next();
            ++count;
            hashMap.put(entry.getKey(), entry.getValue());
            // Flushes on reaching 30 entries or on the final entry. Example: 65 pending entries go
            // out as batches of 30, 30 and 5.
            if (count >= 30 || !iterator.hasNext()) {
                final Params batch = Params.newInstance();
                batch.setCategory("status");
                batch.setAction("flush");
                batch.putAll(hashMap);
                sendSimpleEvent("wa", batch, new String[0]);
                hashMap.clear();
                count = 0;
            }
        }
    }
    
    /**
     * Sends a "forced" timing event when reporting is not suspended and Timing's thread time
     * exceeds 30000. The event holds the elapsed time since each Timing start mark. It then marks
     * the Store flushed and flushes the counters. Bit 2 of flags chooses a synchronous flush over
     * a posted one.
     */
    public static void sendReport(final int flags) {
        if (!Settings.isSuspended()) {
            final long threadTime = Timing.getThreadTime();
            if (threadTime > 30000L) {
                final Params params = Params.newInstance();
                params.put("sv_thread_time", String.valueOf(threadTime));
                String fillTime;
                // A start mark of 0 means the phase never started and is reported as "0". Example:
                // a mark set 5000 ms ago is reported as "5000".
                if (Timing.fillStartMs == 0L) {
                    fillTime = "0";
                }
                else {
                    fillTime = String.valueOf(System.currentTimeMillis() - Timing.fillStartMs);
                }
                params.put("sv_thread_fill_time", fillTime);
                String getTime;
                if (Timing.getStartMs == 0L) {
                    getTime = "0";
                }
                else {
                    getTime = String.valueOf(System.currentTimeMillis() - Timing.getStartMs);
                }
                params.put("sv_thread_get_time", getTime);
                String netTime;
                if (Timing.netStartMs == 0L) {
                    netTime = "0";
                }
                else {
                    netTime = String.valueOf(System.currentTimeMillis() - Timing.netStartMs);
                }
                params.put("sv_thread_net_time", netTime);
                sendSimpleEvent("forced", params, new String[0]);
            }
        }
        // Example: flags 3 gives 3 & 2 = 2, so the flush is synchronous; flags 1 gives 0, so
        // FlushTask is posted instead.
        final boolean flag = hasFlag(flags, 2);
        Store.markFlushed(true);
        flushCache(flag);
    }
    
    /**
     * After reporting, starts an upload through dispatchCode(1, 0, null), but only when the engine
     * has a current item. That call also runs flushPending again.
     */
    public static void sendAndFlush(final int flags) {
        sendReport(flags);
        if (Engine.getInstance().getCurrent() != null) {
            dispatchCode(1, 0, null);
        }
    }
    
    /**
     * Always returns true, because dispatchCode returns true for every code.
     */
    public static boolean trySend(final int code) {
        return dispatchCode(code, 0, null);
    }

    public static CacheHandle getHandle(String s, Recorder recorder) {
        return openHandle(s, recorder);
    }

    static {
        // Runs once at class load. The engine is initialised before the shared map and factory are
        // created.
        Engine.ensureInit();
        cacheMap = new HashMap<>();
        factory = new DefaultFactory();
        lastFlushTime = -1;
    }

    /**
     * Gets the Cache for a name, creating it and its parent chain on first use. Example: "child"
     * names "root" as parent and neither exists. The recursive call creates "root" first, then
     * "child" is created and linked to it. A fresh CacheHandle is built on every call, because the
     * Config depends on the scope passed in.
     */
    public static CacheHandle openHandle(String parentName, Recorder scope) {
        String parentName2;
        CacheHandle cacheHandle;
        Engine.ensureInit();
        // The recursive openHandle below re-enters this same monitor on the same thread, which
        // Java allows because monitors are reentrant.
        synchronized (cacheMap) {
            Cache cache = cacheMap.get(parentName);

            if (cache == null) {
                parentName2 = Settings.getInstance(parentName).getParentName();
                if (parentName2 != null) {
                    // Only the side effect of putting the parent into cacheMap matters here. The
                    // returned handle is discarded, so no scope is needed.
                    openHandle(parentName2, null);
                }
                cache = CacheFactory.create(parentName);
                cacheMap.put(parentName, cache);
                if (parentName2 != null) {
                    cache.setParent(cacheMap.get(parentName2));
                }
            }

            cacheHandle = new CacheHandle(cache, CacheFactory.configFor(parentName, cache, scope));
        }
        return cacheHandle;
    }

    /**
     * A true argument flushes counters on the calling thread. A false argument queues a FlushTask
     * on ThreadHelper with the value 4 and returns immediately.
     */
    public static void flushCache(boolean sync) {
        if (sync) {
            Counters.instance().flush();
        }
        else {
            ThreadHelper.post2(4, new FlushTask());
        }
    }
    
    public static void dispatchEvent(final int code, final int param) {
        dispatchCode(code, param, null);
    }
    
    /**
     * Looks up the configured Event for the name and response body and, when one exists, lets it
     * send the params. With withSession and event type 1, the session id goes into "ev_sd" and
     * "ev_sr" is set to "1" before sending. Every path that returns yields false, so
     * sendEventWithOptions never stops at its reportEvent check.
     */
    public static boolean reportEvent(final String name, final Params params, final boolean withSession) {
        final Event resolveEvent = resolveEvent(name, params);
        if (resolveEvent != null) {
            if (withSession) {
                // Type 0 adds nothing. Types other than 0, 1 and 2 report an empty error to the
                // engine but are still sent below.
                switch (resolveEvent.getType()) {
                    case 0:
                        break;
                    case 1:
                        final String sessionId = Event.Session.sessionId();
                        if (sessionId == null) {
                            Engine.getInstance().reportError("");
                        }
                        params.put("ev_sd", sessionId);
                        params.put("ev_sr", String.valueOf(1));
                        break;
                    case 2:
                        resolveEvent.getHandler().report();
                        throw new NullPointerException();
                    default:
                        Engine.getInstance().reportError("");
                        break;
                }
            }
            resolveEvent.send(name, params);
        }
        return false;
    }
    
    /**
     * Immediate send with the caller's scope.
     */
    public static void sendEventDefault(final String s, final Scope scope, final Params params, final String... keys) {
        sendEvent(s, true, scope, params, keys);
    }
    
    /**
     * Uses the scope from Scope.Scopes.scopeFor(1) with the given send-now choice.
     */
    public static void sendEventWithFlag(final String s, final boolean sendNow, final Params params, final String... keys) {
        sendEvent(s, sendNow, Scope.Scopes.scopeFor(1), params, keys);
    }
    
    /**
     * Keeps the caller's Options but substitutes the scope from scopeFor(1).
     */
    public static void sendEventWithOptionsOnly(final String s, final Options options, final Params params, final String... keys) {
        sendEventWithOptions(s, options, Scope.Scopes.scopeFor(1), params, keys);
    }
    
    /**
     * A fresh Options means forced is false and there is no error listener. Only sendNow comes
     * from the caller.
     */
    public static void sendEvent(final String s, final boolean sendNow, final Scope scope, final Params params, final String... keys) {
        final Options options = new Options();
        options.sendNow = sendNow;
        sendEventWithOptions(s, options, scope, params, keys);
    }
    
    /**
     * Main send path. First, an installed Quota filter can reject the event: the listener gets
     * code 12 and nothing is sent. Next, throttling defers the event unless options is a
     * NullOptions. Deferred events go to sendEventWithListener unless Settings reports stopped.
     * Immediate events either go to the cache's fetch, or are split from the response payload into
     * one event per entry.
     */
    public static void sendEventWithOptions(final String s, final Options options, final Scope scope, final Params params, final String... keys) {
        if (Quota.getFilter() != null && !Quota.getFilter().matches(s, params)) {
            ErrorListener errorListener;
            if (options == null) {
                errorListener = null;
            }
            else {
                errorListener = options.errorListener;
            }
            if (errorListener != null) {
                errorListener.onError(12);
            }
            return;
        }
        // reportEvent also performs the configured Event's own send as a side effect before the
        // checks below.
        final boolean reportEvent = reportEvent(s, params, true);
        if (reportEvent) {
            return;
        }
        boolean requested;
        // Null options behave as sendNow true, forced false, no listener.
        if (options == null) {
            requested = true;
        }
        else {
            requested = options.sendNow;
        }
        boolean forced;
        if (options == null) {
            forced = false;
        }
        else {
            forced = options.forced;
        }
        ErrorListener errorListener2;
        if (options == null) {
            errorListener2 = null;
        }
        else {
            errorListener2 = options.errorListener;
        }
        boolean exempt;
        // NullOptions is the only way to bypass throttling. Example: while throttled, new
        // Options() is forced to deferred, but new NullOptions() keeps its own sendNow (true by
        // default).
        if (Throttle.isThrottled() && options instanceof NullOptions) {
            exempt = true;
        }
        else {
            exempt = false;
        }
        boolean sendNow;
        if (Throttle.isThrottled() && !exempt) {
            if (options != null) {
                // Writes back into the caller's Options, so a reused Options object stays deferred
                // after this call.
                options.sendNow = false;
            }
            sendNow = false;
        }
        else {
            sendNow = requested;
        }
        // A deferred event is dropped without any listener callback when Settings reports stopped.
        if (!sendNow) {
            if (!Settings.isStopped()) {
                sendEventWithListener(s, errorListener2, forced, scope, params, keys);
            }
            return;
        }
        // An immediate send with a null scope is dropped silently.
        if (scope == null) {
            return;
        }
        final CacheHandle handle = openHandle(s, scope);
        Response response;
        if (params == null) {
            response = null;
        }
        else {
            response = params.getResponse();
        }
        // Without a valid response carrying a payload, the cache fetches on its own, reporting to
        // a ScopedListener bound to this scope and name.
        if (response == null || !response.isValid() || !response.hasPayload()) {
            CacheHandle.getCache(handle).fetch(new ScopedListener(scope, s), CacheHandle.getConfig(handle), response, keys);
            return;
        }
        // Each payload entry is re-sent as its own single-field event through sendEventDefault, so
        // the filter and throttle checks apply again per entry. An AudioDecoder turns each entry
        // key into the field name, reading from the response body. Example: two strings and one
        // counter produce three separate sends.
        final HashMap<String, String> body = response.getBody();
        final Payload payload = response.getPayload();
        // Kinds are handled in a fixed order: strings, refs, ranges, counters, then times.
        if (payload.hasStrings()) {
            for (Map.Entry<String, String> next : payload.strings().entrySet()) {
                final AudioDecoder decoder = AudioDecoder.newInstance(next.getKey());
                decoder.setBody(body);
                final String value1 = decoder.getValue();
                final Params stringParams = Params.newInstance();
                stringParams.putString(value1, next.getValue());
                sendEventDefault(s, scope, stringParams, keys);
            }
        }
        if (payload.hasRefs()) {
            for (Map.Entry<String, Ref> entry : payload.refs().entrySet()) {
                final AudioDecoder decoder = AudioDecoder.newInstance(entry.getKey());
                decoder.setBody(body);
                final String value2 = decoder.getValue();
                final Params refParams = Params.newInstance();
                // Only the Ref's own value is forwarded, not the Ref object.
                refParams.putRef(value2, entry.getValue().getValue());
                sendEventDefault(s, scope, refParams, keys);
            }
        }
        if (payload.hasRanges()) {
            for (Map.Entry<String, Range> rangeEntry : payload.ranges().entrySet()) {
                final String rangeKey = rangeEntry.getKey();
                final Range range = rangeEntry.getValue();
                final AudioDecoder decoder = AudioDecoder.newInstance(rangeKey);
                decoder.setBody(body);
                final String value3 = decoder.getValue();
                final Params rangeParams = Params.newInstance();
                // A range carries three parts into putRange: value, n and extra.
                rangeParams.putRange(value3, range.getValue(), range.getN(), range.getExtra());
                sendEventDefault(s, scope, rangeParams, keys);
            }
        }
        if (payload.hasCounters()) {
            for (Map.Entry<String, Long> counterEntry : payload.counters().entrySet()) {
                final AudioDecoder decoder = AudioDecoder.newInstance(counterEntry.getKey());
                decoder.setBody(body);
                final String value4 = decoder.getValue();
                final Params counterParams = Params.newInstance();
                // Counters and times are unboxed to long. A null map value would throw here.
                counterParams.putCounter(value4, counterEntry.getValue().longValue());
                sendEventDefault(s, scope, counterParams, keys);
            }
        }
        if (payload.hasTimes()) {
            for (Map.Entry<String, Long> timeEntry : payload.times().entrySet()) {
                final AudioDecoder decoder = AudioDecoder.newInstance(timeEntry.getKey());
                decoder.setBody(body);
                final String value5 = decoder.getValue();
                final Params timeParams = Params.newInstance();
                timeParams.putTime(value5, timeEntry.getValue().longValue());
                sendEventDefault(s, scope, timeParams, keys);
            }
        }
    }

    /**
     * Returns null when params is null or its response is not valid. Otherwise it uses the
     * category ("ev_ct") and action ("ev_ac") from the response body. Settings.findEvent is tried
     * first, falling back to the name's own config.
     */
    public static Event resolveEvent(final String s, final Params params) {
        if (params == null) {
            return null;
        }
        final Response response = params.getResponse();
        if (!response.isValid()) {
            return null;
        }
        final Settings config = Settings.getConfig(s);
        final HashMap<String, String> body = response.getBody();
        final Event event = Settings.findEvent(s, body.get("ev_ct"), body.get("ev_ac"));
        return event == null ? config.getEvent(body.get("ev_ct"), body.get("ev_ac")) : event;
    }
    
    /**
     * Requests an immediate send with the scopeFor(1) scope, but throttling in
     * sendEventWithOptions can still defer it.
     */
    public static void sendSimpleEvent(final String s, final Params params, final String... keys) {
        sendEvent(s, true, Scope.Scopes.scopeFor(1), params, keys);
    }
    
    /**
     * Quota-aware send. It reports "dead lock" and sends nothing when called on ThreadHelper's
     * general looper thread. Otherwise it snapshots the available quota, meaning the stored quota
     * plus what Settings.accrue grants for the time since the last send. The snapshot and the send
     * time go into a ReversePlayer callback.
     */
    public static void sendEventWithListener(final String s, final ErrorListener errorListener, final boolean sendNow, final Scope scope, final Params params, final String... keys) {
        if (ThreadHelper.getGeneralLooper() == Looper.myLooper()) {
            Engine.getInstance().reportError("dead lock");
            return;
        }
        final boolean quotaEnabled = Engine.getInstance().isQuotaEnabled();
        final long currentTimeMillis = System.currentTimeMillis();
        long elapsed = 0L;
        final long lastSendTime = Quota.getLastSendTime();
        // When nothing has been sent yet, elapsed stays 0 and the accrual is computed for a zero
        // gap.
        if (lastSendTime > 0L) {
            elapsed = currentTimeMillis - lastSendTime;
        }
        final long quota = Quota.getQuota();
        // Example: stored quota 100, and Settings.accrue returns 20 for the gap, gives quotaBefore
        // 120.
        final long quotaBefore = Settings.accrue(elapsed) + quota;
        sendEventWithCallback(s, new ReversePlayer(quotaBefore, currentTimeMillis, quotaEnabled, params, s, scope, keys, errorListener), sendNow, scope, params, keys);
    }
    
    /**
     * Returns false after logging a stack trace when scope is null. Otherwise it returns true once
     * the request is handed to the cache's fetchWithCallback, which calls the callback with the
     * result.
     */
    public static boolean sendEventWithCallback(final String s, final Callback2<HashMap> callback2, final boolean sendNow, final Scope scope, final Params params, final String... keys) {
        Response response;
        if (scope == null) {
            Log.e("gzm_wa_WaEntry", "", new Throwable());
            return false;
        }
        if (params == null) {
            response = null;
        }
        else {
            response = params.getResponse();
        }
        final CacheHandle handle = openHandle(s, scope);
        CacheHandle.getCache(handle).fetchWithCallback(new ResponseAdapter(scope, s), callback2, sendNow, CacheHandle.getConfig(handle), response, keys);
        return true;
    }

    /**
     * Schedules an upload through WebCache. It returns true without doing anything when Settings
     * reports stopped, and false when the engine is neither online nor quota-enabled. Bit 1 of
     * flags marks a manual upload, and only then is extras[0] taken as the ProgressListener.
     */
    public static boolean tryUpload(int flags, Object... extras) {
        if (Settings.isStopped()) {
            return true;
        }
        boolean manual = hasFlag(flags, 1);
        ProgressListener listener = null;
        if (manual && extras != null && extras.length > 0) {
            listener = (ProgressListener) extras[0];
        }
        long now = System.currentTimeMillis();
        boolean online = Engine.getInstance().isOnline();
        boolean quotaEnabled = Engine.getInstance().isQuotaEnabled();

        boolean isWifi = false;
        long elapsed = 0;
        if (!online && !quotaEnabled) {
            return false;
        }
        long lastSendTime = Quota.getLastSendTime();
        long lastErrorTime = Quota.getLastErrorTime();
        if (lastSendTime > 0) {
            long windowMs = Settings.getWindowMs();
            elapsed = now - lastSendTime;
            // Inside the send window, a non-manual request also needs a WebCache sync older than
            // the window, or it is skipped with onFinished(-1). Example: window 60000, last send
            // 10000 ms ago, last sync 5000 ms ago, so the request is skipped. A manual request
            // continues.
            if (elapsed < windowMs) {
                long dt2 = now - WebCache.getLastSync();
                if (!manual && dt2 < windowMs) {
                    if (listener != null) {
                        listener.onFinished(-1);
                    }
                    return false;
                }
                // Being offline inside the window sets isWifi.
                if (!online) isWifi = true;
            }
        }
        // Time since the last error, or 0 when no error is recorded.
        long sinceError = lastErrorTime > 0 ? now - lastErrorTime : 0;
        long quotaBefore = 0;
        long periodMs;
        // With quota enabled, the period comes from the accrued quota. Otherwise Quota's default
        // period is used and quotaBefore stays 0.
        if (quotaEnabled) {
            quotaBefore = Quota.getQuota() + Settings.accrue(elapsed);
            periodMs = Settings.periodFor(quotaBefore);
        } else {
            periodMs = Quota.getDefaultPeriod();
        }
        // Source type 1 is named separately. Every other type in Settings.sourceTypes is collected
        // in array order, and repeated types are kept.
        String wifiSource = Util.getSourceName(1);
        ArrayList<String> others = new ArrayList<>();
        int[] sourceTypes = Settings.sourceTypes;
        for (int type : sourceTypes) {
            if (type != 1) others.add(Util.getSourceName(type));
        }
        // Arguments bind by position: now goes to uploadId, isWifi to periodSent, online to wifi,
        // elapsed to periodMs and sinceError to retryPeriodMs.
        FileUploadCallback callback = new FileUploadCallback(quotaBefore, now, isWifi, online, quotaEnabled, elapsed, sinceError, listener, manual);
        return WebCache.schedule(online, quotaEnabled, periodMs, isWifi, wifiSource, others, manual, callback);
    }

    /**
     * Handles the result of a file upload. On success it moves the file into the upload directory
     * and settles quota. It then emits status, size and device-info events. Retry counters are
     * always updated and the listener always notified.
     */
    private static class FileUploadCallback implements Callback2<File> {
        public long quotaBefore;
        public long uploadId;
        public boolean periodSent;
        public boolean wifi;
        public boolean quotaEnabled;
        public long periodMs;
        public long retryPeriodMs;
        public ProgressListener listener;
        public boolean manual;

        public FileUploadCallback(long quotaBefore, long uploadId, boolean periodSent, boolean wifi, boolean quotaEnabled, long periodMs, long retryPeriodMs, ProgressListener listener, boolean manual) {
            this.quotaBefore = quotaBefore;
            this.uploadId = uploadId;
            this.periodSent = periodSent;
            this.wifi = wifi;
            this.quotaEnabled = quotaEnabled;
            this.periodMs = periodMs;
            this.retryPeriodMs = retryPeriodMs;
            this.listener = listener;
            this.manual = manual;
        }

        /**
         * Manual uploads keep a failure count. Success lowers it by one but not below zero. A
         * failure other than -1 raises it, resetting a negative count to 0. At 20 or more, a
         * failure instead sets the blocked time to now. Example: count 19 becomes 20; a further
         * failure leaves 20 and sets the block. Non-manual uploads only act on success.
         */
        public final void updateRetryState(int code) {
            if (manual) {
                if (code == 0) {
                    long cur = Quota.getFailCount();
                    if (cur > 0) Quota.setFailCount(cur - 1);
                } else if (code != -1) {
                    long cur = Quota.getFailCount();
                    if (cur < 20) Quota.setFailCount(cur >= 0 ? cur + 1 : 0L);
                    else Quota.setBlockedUntil(System.currentTimeMillis());
                }
                return;
            }
            if (code == 0) {
                long first = Quota.getFirstFailTime();
                if (first > 0) {
                    long now = System.currentTimeMillis();
                    long dt = now - first;
                    // 345600000 ms is four days. A first-failure time more than four days old, or
                    // in the future, clears the failure and window state.
                    if (dt < 0L || dt > 345600000L) {
                        Quota.resetFails();
                        Quota.resetWindow();
                    }
                }
            }
        }

        @Override
        public void onResult(int code, int sizeKb, float ratio, File file) {
            try {
                Params params = Params.newInstance();
                if (code == -1) {
                    return;
                }
                if (code == 0) {
                    if (sizeKb == 0) {
                        return;
                    }
                    params.put(wifi ? "sv_wfup_period" : "sv_3gup_period", String.valueOf(periodMs));
                    String uploadDir = Settings.getUploadDir();
                    new File(uploadDir).mkdirs();
                    // The uploaded file is renamed to the upload id inside
                    // Settings.getUploadDir(), whose directories are created first.
                    String targetPath = uploadDir + "/" + uploadId;
                    file.renameTo(new File(targetPath));
                    File[] old = new File(uploadDir).listFiles();
                    if (old != null) {
                        for (File f : old) Util.deleteFile(f);
                    }
                    // Example: quotaBefore 500, size 200 leaves 300 available (capped at the max
                    // quota), with sv_reaquota 300. Size 700 gives overage 200, available 0, quota
                    // used uploadId + Settings.overflowFor(200), and sv_reaquota -200.
                    if (quotaEnabled) {
                        long size = sizeKb;
                        params.put("sv_reaquota", String.valueOf(quotaBefore - size));
                        if (size > quotaBefore) {
                            long overage = size - quotaBefore;
                            Quota.setQuotaAvailable(0L);
                            Quota.setQuotaUsed(uploadId + Settings.overflowFor(overage));
                            params.put("sv_ovequota", String.valueOf(overage));
                        } else {
                            long saved = quotaBefore - size;
                            Quota.setQuotaAvailable(saved > Quota.getMaxQuota() ? Quota.getMaxQuota() : saved);
                            Quota.setQuotaUsed(uploadId);
                            params.put("sv_savquota", String.valueOf(saved));
                        }
                        // The retry period and last upload id are recorded only when periodSent is
                        // false.
                        if (!periodSent) {
                            params.put(wifi ? "sv_wfrup_period" : "sv_3grup_period", String.valueOf(retryPeriodMs));
                            Quota.setLastUploadId(uploadId);
                        }
                    }
                    // Outcome reporting is allowed up to error level 3 after a success and up to 4
                    // after a failure (below). In both cases a "forced" event and the "system"
                    // params carry the code.
                    if (!Settings.isSuspended() && Quota.getErrorLevel() <= 3) {
                        String errCode = String.valueOf(Engine.getErrorCode());
                        Params useParams = Params.newInstance();
                        useParams.put("svf_upfail", String.valueOf(code));
                        useParams.put("wa_errcode", errCode);
                        useParams.put("wa_errnt", Engine.getNetType());
                        useParams.put("wa_upct", manual ? "1" : "0");
                        Analytics.sendSimpleEvent("forced", useParams, new String[0]);
                        params.put("sv_upfail", String.valueOf(code));
                        params.put("wa_errcodef", errCode);
                        params.put("wa_errnt", Engine.getNetType());
                    }
                } else if (!Settings.isSuspended() && Quota.getErrorLevel() <= 4) {
                    String errCode = String.valueOf(Engine.getErrorCode());
                    Params useParams = Params.newInstance();
                    useParams.put("svf_upfail", String.valueOf(code));
                    useParams.put("wa_errcode", errCode);
                    useParams.put("wa_errnt", Engine.getNetType());
                    useParams.put("wa_upct", manual ? "1" : "0");
                    Analytics.sendSimpleEvent("forced", useParams, new String[0]);
                    params.put("sv_upfail", String.valueOf(code));
                    params.put("wa_errcodef", errCode);
                    params.put("wa_errnt", Engine.getNetType());
                }
                // On success the params always hold the period key, so the "system" event is sent
                // whenever reporting is not suspended.
                if (!Settings.isSuspended() && !params.isEmpty()) {
                    Analytics.sendSimpleEvent("system", params, new String[0]);
                }
                if (!Settings.isSuspended()) {
                    Params statParams = Params.newInstance();
                    if (code == 0) {
                        statParams.put("sv_upsize", String.valueOf(sizeKb));
                        statParams.put("sv_upcompratio", String.valueOf(ratio));
                    }
                    // Each counter is drained by reading it and adding its negation. Example: 42
                    // is reported and then -42 is added.
                    long prevLines = Counters.instance().getLong("E5FFFDF082B7E88B73195E0ED684035D", 0L);
                    if (prevLines != 0L) {
                        statParams.put("sv_lg_lns", String.valueOf(prevLines));
                        Counters.instance().addLong("E5FFFDF082B7E88B73195E0ED684035D", -prevLines);
                    }
                    long prevSize = Counters.instance().getLong("1114AA5B512B55CECADDF881C655BFA4", 0L);
                    if (prevSize != 0L) {
                        statParams.put("sv_lg_sz", String.valueOf(prevSize));
                        Counters.instance().addLong("1114AA5B512B55CECADDF881C655BFA4", -prevSize);
                    }
                    if (!statParams.isEmpty()) {
                        statParams.put("wa_errnt", Engine.getNetType());
                        Analytics.sendSimpleEvent("forced", statParams, new String[0]);
                    }
                }
                // Device info is collected with false and forwarded as a "forced" event only when
                // non-empty.
                HashMap<String, String> infoMap = new HashMap<>();
                Util.fillInfo(infoMap, false);
                if (!Settings.isSuspended() && infoMap.size() > 0) {
                    Params infoParams = Params.newInstance();
                    infoParams.putAll(infoMap);
                    Analytics.sendSimpleEvent("forced", infoParams, new String[0]);
                }
            } finally {
                // Runs for early returns and exceptions too, so retry state and the listener see
                // every code, including -1.
                updateRetryState(code);
                ProgressListener listener = this.listener;
                if (listener != null) listener.onFinished(code);
            }
        }
    }

    /**
     * Quota accounting for map-result uploads, matching the file callback's arithmetic. The last
     * upload id is always recorded on success. Status events are sent with NullOptions so
     * throttling cannot defer them. Code -1 is ignored, and success without quota sends nothing.
     */
    private static class MapUploadCallback implements Callback2<HashMap> {
        public long quotaBefore;
        public long uploadId;
        public boolean quotaEnabled;

        public MapUploadCallback(long quotaBefore, long uploadId, boolean quotaEnabled) {
            this.quotaBefore = quotaBefore;
            this.uploadId = uploadId;
            this.quotaEnabled = quotaEnabled;
        }

        @Override
        public void onResult(int code, int sizeKb, float ratio, HashMap extra) {
            if (code == -1) return;
            if (code == 0) {
                if (!quotaEnabled) return;
                // Example: quotaBefore 100, sizeKb 150 gives available 0 and used uploadId +
                // Settings.overflowFor(50). sizeKb 40 gives available 60, capped at the max quota.
                if (sizeKb > quotaBefore) {
                    Quota.setQuotaAvailable(0L);
                    Quota.setQuotaUsed(uploadId + Settings.overflowFor(sizeKb - quotaBefore));
                } else {
                    long saved = quotaBefore - sizeKb;
                    if (saved > Quota.getMaxQuota()) saved = Quota.getMaxQuota();
                    Quota.setQuotaAvailable(saved);
                    Quota.setQuotaUsed(uploadId);
                }
                Quota.setLastUploadId(uploadId);
                if (!Settings.isSuspended() && Quota.getErrorLevel() <= 3) {
                    String errCode = String.valueOf(Engine.getErrorCode());
                    Params params = Params.newInstance();
                    params.put("sv_upfail", String.valueOf(code));
                    params.put("wa_errcodef", errCode);
                    params.put("wa_errnt", Engine.getNetType());
                    Analytics.sendEventWithOptionsOnly("system", new NullOptions(), params, new String[0]);
                    params = Params.newInstance();
                    params.put("svf_upfail", String.valueOf(code));
                    params.put("wa_errcode", errCode);
                    params.put("wa_errnt", Engine.getNetType());
                    Analytics.sendEventWithOptionsOnly("forced", new NullOptions(), params, new String[0]);
                }
                return;
            }
            if (!Settings.isSuspended() && Quota.getErrorLevel() <= 4) {
                String errCode = String.valueOf(Engine.getErrorCode());
                Params params = Params.newInstance();
                params.put("sv_upfail", String.valueOf(code));
                params.put("wa_errcodef", errCode);
                params.put("wa_errnt", Engine.getNetType());
                Analytics.sendEventWithOptionsOnly("system", new NullOptions(), params, new String[0]);
                params = Params.newInstance();
                params.put("svf_upfail", String.valueOf(code));
                params.put("wa_errcode", errCode);
                params.put("wa_errnt", Engine.getNetType());
                Analytics.sendEventWithOptionsOnly("forced", new NullOptions(), params, new String[0]);
            }
        }
    }

    /**
     * Bit test on the mask. Example: hasFlag(3, 2) is true and hasFlag(5, 2) is false. A mask of
     * Integer.MIN_VALUE always tests false, because the result is negative.
     */
    public static boolean hasFlag(int value, int flag) {
        return (value & flag) > 0;
    }

    /**
     * Every call first runs flushPending. Code 1 uploads with param as flags and args as extras.
     * Codes 2, 4 and 8 report. Codes 3, 5 and 9 report and then upload. Any other code does
     * nothing. The result is true in every case.
     */
    public static boolean dispatchCode(int code, int param, Object... args) {
        Engine.ensureInit();
        flushPending();
        switch (code) {
            case 1:
                tryUpload(param, args);
                break;
            case 2:
            case 4:
            case 8:
                sendReport(param);
                break;
            case 3:
            case 5:
            case 9:
                sendAndFlush(param);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Pairs a shared Cache with the Config built for one openHandle call.
     */
    private static class CacheHandle {
        public Cache cache;
        public Config config;

        public CacheHandle(Cache cache, Config config) {
            this.cache = cache;
            this.config = config;
        }

        public static Config getConfig(CacheHandle handle) {
            return handle.config;
        }

        public static Cache getCache(CacheHandle handle) {
            return handle.cache;
        }
    }

    public enum Mode {
        DISABLE,
        END
    }

    /**
     * Receives 12 when the Quota filter rejects an event.
     */
    public interface ErrorListener {
        void onError(int code);
    }

    /**
     * Marker type: only its class matters, since the instanceof check in sendEventWithOptions
     * exempts it from throttling.
     */
    private static class NullOptions extends Options {
        public NullOptions() {}
    }

    /**
     * Defaults: send immediately, not forced, no error listener.
     */
    public static class Options {
        public boolean sendNow = true;
        public ErrorListener errorListener = null;
        public boolean forced;
    }

    /**
     * Gets -1 when an upload is skipped inside the window, otherwise the upload result code.
     */
    public interface ProgressListener {
        void onFinished(int code);
    }

    /**
     * Result contract used by both upload callbacks: -1 means nothing happened, 0 means success
     * and any other code a failure. sizeKb and ratio describe the upload.
     */
    public interface Callback2<T> {
        void onResult(int code, int sizeKb, float ratio, T value);
    }

    public abstract static class BaseReporter implements Scope {
    }

    public interface Receiver {
        void onMessage(int code, String message, Token token);

        interface Token {
        }
    }

    public interface ResponseHandler {
        void onBody(int size, ByteArrayOutputStream data);

        void onRequest(Job job, Config config, Response response, String... keys);

        interface NameSupplier {
            String getName();
        }
    }
}
