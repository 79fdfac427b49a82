/*
 * Maps categories to cache types and holds process-wide reporting settings in static fields.
 * bindCategory registers a category and adds its type to types if it is not there yet. getConfig
 * falls back to DEFAULT (type 1) for unknown or null categories, and the calc methods turn elapsed
 * time and quota into upload periods.
 */
package app.stats.config;

import app.stats.StatsReporter;
import app.stats.env.AppEnv;

import java.io.File;
import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 分类配置：每个分类写入哪个缓存类型（缓存文件），以及上传周期和配额的计算。
 */
public class Config2 {
    /** 两次普通上传的最短间隔 */
    public static final long PERIOD_LIMIT = 10 * 60 * 1000L;
    /** 配额模式下每小时增加的字节数 */
    public static final long QUOTA_PER_HOUR = 64 * 1024L;

    public static final ConcurrentHashMap<String, Config2> configs = new ConcurrentHashMap<String, Config2>();
    public static final Config2 DEFAULT = new Config2(1);
    /**
     * Starts as {1}; bindCategory grows it by replacing the array rather than editing it in place.
     */
    public static int[] types = {1};

    public static String appKey;
    public static StatsReporter.Interceptor interceptor;
    public static boolean stopped;
    public static boolean silent;

    public final int type;
    public Config2 parent;
    public Collection<String> extraKeys;
    public String label;
    public String eventName;

    public Config2(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public Config2 getParent() {
        return parent;
    }

    public Collection<String> getExtraKeys() {
        return extraKeys;
    }

    public String getLabel() {
        return label;
    }

    public String getCategoryTag(String category) {
        return category;
    }

    public String getEventName() {
        return eventName;
    }

    /**
     * Synchronized so that two new types can't both copy the old array and lose one; rebinding a
     * category replaces its config, but an earlier type stays in types.
     */
    public static synchronized void bindCategory(String category, Config2 config) {
        configs.put(category, config);
        for (int t : types) {
            if (t == config.type) {
                return;
            }
        }
        int[] more = new int[types.length + 1];
        System.arraycopy(types, 0, more, 0, types.length);
        more[types.length] = config.type;
        types = more;
    }

    public static Config2 getConfig(String category) {
        Config2 config = category == null ? null : configs.get(category);
        return config == null ? DEFAULT : config;
    }

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static StatsReporter.Interceptor getInterceptor() {
        return interceptor;
    }

    public static boolean isStopped() {
        return stopped;
    }

    public static boolean isSilent() {
        return silent;
    }

    public static long getPeriodLimit() {
        return PERIOD_LIMIT;
    }

    /** 经过 elapsed 毫秒后新增的配额（字节）。 */
    public static long calcQuota(long elapsed) {
        // Grows linearly with time: one hour (3600000 ms) gives 65536 bytes and half an hour gives
        // 32768; zero or negative elapsed gives 0.
        return elapsed <= 0 ? 0 : elapsed * QUOTA_PER_HOUR / 3600000L;
    }

    /** 配额 size 字节对应的上传周期：配额越多周期越短，最短为 PERIOD_LIMIT。 */
    public static long calcPeriod(long size) {
        if (size <= 0) {
            return 24 * 3600000L;
        }
        // Quota of 65536 bytes gives one hour and 131072 gives 30 minutes, while 655360 gives 6
        // minutes and is raised to the 10-minute floor; no quota gives 24 hours.
        long period = QUOTA_PER_HOUR * 3600000L / size;
        return Math.max(PERIOD_LIMIT, period);
    }

    /** 超出的字节记作已用量的一半。 */
    public static long calcOverQuota(long over) {
        return over / 2;
    }

    /** 已上传文件的存放目录，每次上传成功后清空。 */
    public static String getCachePath() {
        AppEnv env = AppEnv.getInstance();
        // Needs an environment: before AppEnv is set, getInstance is null and this throws
        // NullPointerException.
        return new File(env.getCacheDir(), "wa_uploaded").getAbsolutePath();
    }
}
