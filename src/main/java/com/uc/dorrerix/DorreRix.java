/*
 * Java front end for a native event recorder, with one DorreRix per app key. getInstance creates
 * each one lazily with a native instance id, and the instance is disabled when the native library
 * fails to load or the id is 0. Events enter through dispatchRecord. Before the instance is marked
 * initialized, they are copied and posted to the MatcherHelper handler. After that, recordInternal
 * runs the optional ConfigMatcher sampling, merges record bodies, logs in debug mode and passes a
 * flattened parameter array to nativeRecord. Static helpers bind the upload service, send the
 * upload broadcast and wait on the native flush.
 */
package com.uc.dorrerix;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.FileObserver;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.IntRange;
import android.support.annotation.Nullable;
import android.util.Log;

import com.uc.dorrerix.match.MatcherHelper;
import com.uc.dorrerix.upload.UploadService;

import app.wings.CountDownTask;
import app.wings.DefaultMatchRule;
import app.wings.ReversePlayer;
import app.wings.WatchStartTask;
import app.wings.WingsServiceConnection;
import app.wings.debug.DebugBridge;
import dorrerix.loader.NativeLoader;
import dorrerix.matcher.ConfigMatcher;
import dorrerix.matcher.SampleGate;
import app.net.log.Logger2;
import app.wings.util.NetworkUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class DorreRix {
    /**
     * Shared by every instance; written only through setBinder, which returns the same binder so
     * the call can be used inline.
     */
    public static IBinder mBinder;
    /**
     * Set through setFileObserver; holding it in a static field keeps the observer reachable for
     * the life of the class.
     */
    public static FileObserver fileObserver;

    public static FileObserver setFileObserver(FileObserver fileObserver) {
        DorreRix.fileObserver = fileObserver;
        return fileObserver;
    }

    public static IBinder setBinder(IBinder binder) {
        mBinder = binder;
        return binder;
    }

    /**
     * Returns the native handle that every instance-level native call takes; getInstance treats 0
     * as failure and disables the instance.
     */
    public static native long getInstanceId(String appKey, DorreRixEnv env);

    /**
     * 等待flush执行完成
     */
    public static native void nativeWaitForFlush(long timeout, Runnable mCountdownTask);

    /**
     * 等待flush执行完成
     */
    public static void waitForFlushDefault() {
        try {
            // Uses a 2000 ms default; an interrupt is printed and swallowed, so callers of this
            // variant never see InterruptedException.
            DorreRix.waitForFlush(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 等待flush执行完成
     */
    public static void waitForFlush(long timeoutInMills) throws InterruptedException {
        // Returns at once when the native library is not loaded, so the native wait is never
        // reached in that state.
        if (!NativeLoader.isLoaded()) {
            return;
        }
        // Only API 15 (ICE_CREAM_SANDWICH_MR1) on the main thread takes the latch path. On API 15
        // from any other thread the method returns without waiting. On every other version the
        // native wait runs with no callback.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                DorreRix.waitForFlushWithLatch(timeoutInMills, true);
            }
        } else {
            DorreRix.waitForFlushWithLatch(timeoutInMills, false);
        }
    }

    public static void broadcastUploadInit() {
        Logger2.d("DorreRix", "发送上传初始化时机广播！");
        // Uses the application from the default global config, not a per-key env.
        Context context = DorreRixEnv.getDefaultGlobalConfig().getApplication();
        // serviceBound is not changed here, only read, so the bind is attempted on each call until
        // setServiceBound sets it true; bind failures are only logged.
        if (!serviceBound) {
            try {
                context.bindService(new Intent(context,
                                UploadService.class),
                        DorreRix.mConnection, Context.BIND_AUTO_CREATE);
            } catch (Throwable ignored) {
                Log.d("DorreRix", "", ignored);
            }
        }
        // The broadcast is sent on the first call, and again on every later call while NetworkUtil
        // reports no network; setPackage limits it to this app.
        if (!uploadBroadcastSent || !NetworkUtil.isAvailable(context)) {
            try {
                Intent intent = new Intent("com.uc.dorrerix.intent.action.UPLOAD");
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
                // Set only after sendBroadcast returns, so a send that throws leaves the flag
                // false and the next call sends again.
                uploadBroadcastSent = true;
            } catch (Throwable ignored) {
                Log.d("DorreRix", "", ignored);
            }
        }
    }

    /**
     * 等待flush执行完成
     */
    public static void waitForFlushWithLatch(long timeoutInMills, boolean isMainLoop) throws InterruptedException {
        if (isMainLoop) {
            // The latch is wrapped in a CountDownTask and passed to the native wait, and await is
            // bounded by the same timeout, so the caller is not held past roughly timeoutInMills
            // even if the latch is never counted down.
            CountDownLatch countDownLatch = new CountDownLatch(1);
            DorreRix.nativeWaitForFlush(timeoutInMills, new CountDownTask(countDownLatch));
            countDownLatch.await(timeoutInMills, TimeUnit.MILLISECONDS);
        } else {
            // No Java-side latch on this path; any waiting happens inside nativeWaitForFlush with
            // the given timeout.
            DorreRix.nativeWaitForFlush(timeoutInMills, null);
        }
    }

    /**
     * Aggregate payload for one record: mType selects the aggregation (logRecord labels 1 sum, 2
     * avg, 3 max, 4 min, 5 last), mValue holds the value and mCount the count; recordNative and
     * logRecord read it through the static accessors.
     */
    public static class AggregateValue {
        public String name;
        public long mValue;
        public int mType;
        public int mCount;

        public AggregateValue(String name, int type, long value, int count) {
            this.name = name;
            mType = type;
            mValue = value;
            mCount = count;
        }

        public static AggregateValue create(String name, int mType, long mValue, int mCount) {
            return new AggregateValue(name, mType, mValue, mCount);
        }

        public static String getName(AggregateValue v) {
            return v.name;
        }

        public static int getType(AggregateValue v) {
            return v.mType;
        }

        public static long getValue(AggregateValue v) {
            return v.mValue;
        }

        public static int getCount(AggregateValue v) {
            return v.mCount;
        }
    }

    /**
     * Process-wide flags used by broadcastUploadInit; they are plain statics, not volatile.
     */
    public static boolean uploadBroadcastSent = false;
    public static boolean serviceBound = false;

    public static boolean setServiceBound(boolean serviceBound) {
        DorreRix.serviceBound = serviceBound;
        return serviceBound;
    }

    public static ServiceConnection mConnection = new WingsServiceConnection();

    /**
     * Keyed by appKey and filled in getInstance, including disabled instances, so later lookups
     * for that key return the cached disabled instance instead of loading again.
     */
    public volatile static ConcurrentHashMap<String, DorreRix> instances = new ConcurrentHashMap<>();
    @Nullable
    public ConfigMatcher matcher;
    public String appKey;
    public boolean disabled = false;
    public DorreRixEnv env;
    public boolean initialized = false;
    public long instanceId;
    /**
     * Parameter key stripped from params after each record whenever a matcher is set.
     */
    public static String sampleRateKey = "ev_sr";

    public DorreRix(String appKey, long instanceId, DorreRixEnv env, @Nullable ConfigMatcher matcher, boolean disabled) {
        this.appKey = appKey;
        this.instanceId = instanceId;
        this.env = env;
        this.matcher = matcher;
        // A debug env always enables the instance whatever the disabled argument says; only
        // enabled instances register themselves on the env through setWings.
        this.disabled = !this.env.isDebug() && disabled;
        if (!this.disabled) {
            this.env.setWings(this);
        }
    }

    /**
     * Double-checked lookup: one instance per appKey. The second get under the class lock stops
     * two threads from both creating one. Returns null when no DorreRixEnv exists for the key.
     */
    @Nullable
    public static DorreRix getInstance(String appKey) {
        DorreRix instance = instances.get(appKey);
        if (instance == null) {
            synchronized (DorreRix.class) {
                instance = instances.get(appKey);
                if (instance == null) {
                    DorreRixEnv env = DorreRixEnv.getInstance(appKey);
                    if (env != null) {
                        long instanceId = 0;
                        boolean disabled = false;
                        boolean isLoaded = NativeLoader.ensureLoaded();
                        if (isLoaded) {
                            instanceId = getInstanceId(appKey, env);
                        }
                        // An instanceId of 0 means no native instance; the object is still built
                        // and cached, so callers get an instance whose methods return early rather
                        // than null.
                        if (!isLoaded || instanceId == 0) {
                            disabled = true;
                        }
                        instance = new DorreRix(appKey, instanceId, env, null, disabled);
                        instances.put(appKey, instance);
                        if (!disabled) {
                            // The constructor receives a null matcher here; only enabled instances
                            // get a WatchStartTask posted to the matcher handler.
                            MatcherHelper.getHandler().post(new WatchStartTask(env, instance, appKey));
                        }
                    }
                }
            }
        }
        return instance;
    }

    public void notifyRuntimeStatsChange(int type) {
        if (disabled) {
            return;
        }
        // Every native entry point checks disabled first, since in that state instanceId is 0 or
        // the library is not loaded.
        nativeNotifyRuntimeStatsChange(instanceId, type);
    }

    /**
     * 获取 {@link DorreRix} 所属 {@link DorreRixEnv}，也可以直接调用 {@link DorreRixEnv#getInstance(String)}
     */
    public DorreRixEnv getEnv() {
        return env;
    }

    public final native void nativeNotifyRuntimeStatsChange(long instanceId, int type);

    public final native void nativeStartUpload(long instanceId);

    public void startUpload() {
        if (disabled) {
            return;
        }
        nativeStartUpload(instanceId);
    }

    public final native void nativeRecord(long instanceId, int rType, @Nullable String aggName, int aggType, long aggValue,
                                          int aggCount, String[] params, boolean buffered);

    public static ConfigMatcher getMatcher(DorreRix dorreRix) {
        return dorreRix.matcher;
    }

    public static ConfigMatcher setMatcher(DorreRix dorreRix, ConfigMatcher matcher) {
        dorreRix.matcher = matcher;
        return matcher;
    }

    public final void recordInternal(int rType, @Nullable AggregateValue aggValue, Map<String, String> params, boolean buffered) {
        // When a debug URL is present, a matcher that is absent or not disabled is replaced by a
        // DefaultMatchRule bound to this instance; a disabled matcher is kept.
        if (DebugBridge.hasDebugUrl() && (matcher == null || !matcher.isDisabled())) {
            matcher = new DefaultMatchRule(this);
        }
        if (matcher != null) {
            // A null sample means no rule matched and the record passes unchanged. Otherwise the
            // sample may rewrite rType, and its count picks the path. A count above 1, such as 10,
            // leaves the keep-or-drop choice to SampleGate.trySample. A count of exactly 0 drops
            // the record. A count of 1 or any negative count records it.
            ConfigMatcher.Sample sample = matcher.match(params);
            if (sample != null) {
                rType = sample.resolveInterval(rType);
                int count = sample.getSampleCount();
                if (count > 1) {
                    if (!SampleGate.trySample(params, sample, count)) {
                        return;
                    }
                } else if (count <= 0) {
                    if (count == 0) {
                        return;
                    }
                }
            }
        }
        // Bodies are requested with true only for aggregate records with nonzero rType; they are
        // merged into the caller's map, which therefore must be mutable and is changed by this
        // call.
        HashMap<String, String> recordBodies = env.getRecordConfig().getRecordBodies(aggValue != null && rType != 0);
        if (recordBodies != null) {
            params.putAll(recordBodies);
        }
        logRecord(aggValue, params);
        // The native side receives a flat String array built from params, not the map itself.
        recordNative(aggValue, rType, NativeLoader.flattenMap(params), buffered);
        if (matcher != null) {
            // Removes ev_sr from the caller's map after recording, only when a matcher is set; the
            // record bodies merged above stay in the map.
            params.remove(sampleRateKey);
        }
    }

    public static boolean setInitialized(DorreRix dorreRix, boolean isInit) {
        dorreRix.initialized = isInit;
        return isInit;
    }

    public static void recordFor(DorreRix dorreRix, int rType, @Nullable AggregateValue aggValue, Map<String, String> params,
                                 boolean buffered) {
        dorreRix.recordInternal(rType, aggValue, params, buffered);
    }

    /**
     * 记录事件
     * @param rType 记录类型
     * @param value 如果表示聚合数据，则value 为具体存储，比如: sumValue，avgValue 等
     */
    public void dispatchRecord(@IntRange(from = 0) int rType, @Nullable AggregateValue value,
                               Map<String, String> params) {
        dispatchRecord(rType, value, params, false);
    }

    public void dispatchRecord(@IntRange(from = 0) int rType, @Nullable AggregateValue aggValue,
                               Map<String, String> params, boolean buffered) {
        if (disabled) {
            return;
        }
        // Before initialization the record is queued: params are copied so later changes by the
        // caller don't alter it, and a ReversePlayer carrying the copy is posted to the matcher
        // handler.
        if (!initialized) {
            HashMap<String, String> map = new HashMap<>(params);
            MatcherHelper.getHandler().post(new ReversePlayer(this, rType, map, aggValue, buffered));
            return;
        }
        recordInternal(rType, aggValue, params, buffered);
    }

    public final void recordNative(@Nullable AggregateValue aggValue, int rType, String[] params, boolean buffered) {
        if (aggValue == null) {
            // Non-aggregate records pass a null name and -1 for type, value and count.
            nativeRecord(instanceId, rType, null, -1, -1, -1, params, buffered);
        } else {
            nativeRecord(instanceId, rType, AggregateValue.getName(aggValue), AggregateValue.getType(aggValue),
                    AggregateValue.getValue(aggValue), AggregateValue.getCount(aggValue), params, buffered);
        }
    }

    public final void logRecord(@Nullable AggregateValue aggValue, Map<String, String> params) {
        // Logging runs only in debug mode and builds a single line of backtick-separated key=value
        // pairs.
        if (getEnv().isDebug()) {
            StringBuilder info = new StringBuilder();
            if (aggValue != null) {
                // Example: type 1, name t, value 5, count 2 produces r[ sum ] t=5`ev_an=2 before
                // the parameters.
                if (AggregateValue.getType(aggValue) == 1) {
                    info.append("r[ sum ] ");
                } else if (AggregateValue.getType(aggValue) == 2) {
                    info.append("r[ avg ] ");
                } else if (AggregateValue.getType(aggValue) == 3) {
                    info.append("r[ max ] ");
                } else if (AggregateValue.getType(aggValue) == 4) {
                    info.append("r[ min ] ");
                } else if (AggregateValue.getType(aggValue) == 5) {
                    info.append("r[ last ] ");
                } else {
                    info.append("r[other] ");
                }
                info.append(AggregateValue.getName(aggValue)).append("=").append(AggregateValue.getValue(aggValue)).append("`").append("ev_an").append("=").append(AggregateValue.getCount(aggValue));
            } else {
                info.append("r[count] ");
            }
            String lt = null;
            String ct = null;
            String evCt = null;
            String evAc = null;
            String evLb = null;
            String evId = null;
            String page = null;
            StringBuilder modules = new StringBuilder();
            // Known keys are pulled out so they print in a fixed order (lt, ct, ev_ct, ev_ac,
            // ev_lb, ev_id, page); every other key goes into modules in the map's iteration order.
            for (Map.Entry<String, String> p : params.entrySet()) {
                if (p.getKey().equals("lt")) {
                    lt = p.getValue();
                } else if (p.getKey().equals("ct")) {
                    ct = p.getValue();
                } else if (p.getKey().equals("ev_ct")) {
                    evCt = p.getValue();
                } else if (p.getKey().equals("ev_ac")) {
                    evAc = p.getValue();
                } else if (p.getKey().equals("ev_lb")) {
                    evLb = p.getValue();
                } else if (p.getKey().equals("ev_id")) {
                    evId = p.getValue();
                } else if (p.getKey().equals("page")) {
                    page = p.getValue();
                } else {
                    modules.append("`").append(p.getKey()).append("=").append(p.getValue());
                }
            }
            if (lt != null) {
                // lt gets no leading backtick on count records, so params lt=x give r[count] lt=x;
                // on an aggregate record it follows ev_an after a backtick.
                info.append(aggValue == null ? "" : "`").append("lt").append("=").append(lt);
            }
            if (ct != null) {
                info.append("`").append("ct").append("=").append(ct);
            }
            if (evCt != null) {
                info.append("`").append("ev_ct").append("=").append(evCt);
            }
            if (evAc != null) {
                info.append("`").append("ev_ac").append("=").append(evAc);
            }
            if (evLb != null) {
                info.append("`").append("ev_lb").append("=").append(evLb);
            }
            if (evId != null) {
                info.append("`").append("ev_id").append("=").append(evId);
            }
            if (page != null) {
                info.append("`").append("page").append("=").append(page);
            }
            info.append(modules);
            // Record headers are appended last; they appear in this log line only, since
            // recordInternal merges bodies, not headers, into params.
            for (Map.Entry<String, String> prop : env.getRecordConfig().getRecordHeaders().entrySet()) {
                info.append("`").append(prop.getKey()).append("=").append(prop.getValue());
            }
            Log.println(Log.DEBUG, "DorreRix", info.toString());
        }
    }
}
