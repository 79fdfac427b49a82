/*
 * reportEvent and sendEventWithOptions are the two entry points. The first keeps messages that
 * carry aggregate values in the pending map. The second appends a plain line to the cache file for
 * the category's type and may queue an upload. flushPending later turns each pending entry into a
 * line through the same append. LOCK guards both the map and every file write, so merges, flushes
 * and appends never interleave, and uploads run one after another on the single-thread executor.
 */
package app.local;

import app.local.model.Message;
import app.local.model.Payload;
import app.stats.StatsReporter;
import app.stats.config.Config2;
import app.stats.config.FeatureFlags;
import app.stats.env.AppEnv;
import app.stats.util.Utils2;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 本地缓存：普通事件按分类的缓存类型追加到缓存文件（一行一条，字段用 ` 分隔），
 * 聚合事件先在内存里按分类和 body 合并，上传前写入缓存文件。
 */
public class LocalAnalytics {

    /**
     * Receives 0 when the line reached the cache file and 1 when the write failed.
     */
    public interface ErrorListener {
        void onResult(int code);
    }

    public interface ParamSource {
        String getParam(String key);
    }

    /**
     * sendNow allows a periodic upload attempt after the write, while forced queues one regardless
     * of the period; forced wins when both are set.
     */
    public static class Options {
        public boolean sendNow = true;
        public boolean forced;
        public ErrorListener errorListener;
    }

    public static final Object LOCK = new Object();
    /** 分类 + body → 合并中的聚合消息 */
    public static final LinkedHashMap<String, Object[]> pending = new LinkedHashMap<String, Object[]>();
    /** 上传在这个单线程里依次执行 */
    public static final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>());

    /**
     * 带聚合值的消息在内存里合并，返回 true 表示已收下；其他消息返回 false，由
     * {@link #sendEventWithOptions} 写入缓存。
     */
    public static boolean reportEvent(String category, Request req, boolean merge) {
        Message msg = req.getMessage();
        // With merge off, or with a message that has no min, max, last, avg or sum values, nothing
        // is kept and the caller must write the message itself.
        if (!merge || msg.getPayload().isEmpty()) {
            return false;
        }
        // TreeMap sorts the body, so equal bodies give equal keys whatever their HashMap order;
        // category "play" with body {b=2, a=1} yields the key play`{a=1, b=2}.
        String key = category + "`" + new TreeMap<String, String>(msg.getBody());
        synchronized (LOCK) {
            Object[] old = pending.get(key);
            if (old == null) {
                // The first message of a key is stored as the caller's own object, and later
                // merges write into it.
                pending.put(key, new Object[]{category, msg});
            } else {
                ((Message) old[1]).getPayload().merge(msg.getPayload());
            }
        }
        return true;
    }

    public static void sendEventWithOptions(String category, Options opt, ParamSource source, Request req,
                                            String... keys) {
        // A copy, so the added parameters leave the message body unchanged.
        Map<String, String> fields = new LinkedHashMap<String, String>(req.getMessage().getBody());
        if (source != null && keys != null) {
            for (String k : keys) {
                String v = source.getParam(k);
                if (v != null) {
                    // Null answers are skipped, so a key the source does not know keeps any value
                    // the body already has.
                    fields.put(k, v);
                }
            }
        }
        // The listener gets the write result before any upload is queued.
        int code = append(category, fields) ? 0 : 1;
        if (opt.errorListener != null) {
            opt.errorListener.onResult(code);
        }
        if (opt.forced) {
            // 强制上报：立即上传，不受周期限制
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    StatsReporter.logEvent(1, 1, (StatsReporter.ProgressListener) null);
                }
            });
        } else if (opt.sendNow && System.currentTimeMillis() - FeatureFlags.getLastAttempt() >= Config2.getPeriodLimit()) {
            // 普通上报：到了上传周期才会真正上传；上次失败后等一个周期再试
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    StatsReporter.logEvent(5, 0);
                }
            });
        }
    }

    /** 把内存里合并中的聚合消息写入缓存文件。 */
    public static void flushPending() {
        synchronized (LOCK) {
            // Each entry leaves the map after its append, even when append returns false.
            Iterator<Object[]> it = pending.values().iterator();
            while (it.hasNext()) {
                Object[] item = it.next();
                Message msg = (Message) item[1];
                Map<String, String> fields = new LinkedHashMap<String, String>(msg.getBody());
                // Aggregate values are added after the body fields and replace a body field of the
                // same name.
                msg.getPayload().fill(fields);
                // Calling append while holding LOCK works because Java monitors are reentrant.
                append((String) item[0], fields);
                it.remove();
            }
        }
    }

    public static File getCacheFile(int type) {
        // One file per cache type in the environment's cache directory, so categories of the same
        // type share a file.
        return new File(AppEnv.getInstance().getCacheDir(), Utils2.getName(type));
    }

    public static String escape(String s) {
        // Backquotes become single quotes and line breaks become spaces, so a value cannot split a
        // field or a line; null becomes empty.
        return s == null ? "" : s.replace('`', '\'').replace('\n', ' ').replace('\r', ' ');
    }

    public static boolean append(String category, Map<String, String> fields) {
        StringBuilder line = new StringBuilder("ev_ct=").append(escape(category));
        for (Map.Entry<String, String> e : fields.entrySet()) {
            // Empty or null keys and fields named ev_ct are dropped, so the category stays the
            // only ev_ct; category "play" with fields {id=7, ev_ct=x} writes ev_ct=play`id=7 and a
            // newline.
            if (e.getKey() == null || e.getKey().length() == 0 || "ev_ct".equals(e.getKey())) {
                continue;
            }
            line.append('`').append(escape(e.getKey())).append('=').append(escape(e.getValue()));
        }
        line.append('\n');
        synchronized (LOCK) {
            // The file is chosen from the category's configured type inside the lock, and mkdirs
            // creates the cache directory if needed before the file is opened in append mode.
            File file = getCacheFile(Config2.getConfig(category).getType());
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file, true)) {
                // Written as UTF-8 bytes; any failure is logged and returned as false instead of
                // thrown.
                out.write(line.toString().getBytes("UTF-8"));
                return true;
            } catch (Exception e) {
                AppEnv.getInstance().logWarning("cache write failed: " + e);
                return false;
            }
        }
    }
}
