/*
 * Loads a cached string as a Callable: reads the primary value and an info key, falls back to a
 * second read when either is blank, and pushes any non-blank result into the shared INNER store
 * before returning it.
 */
package app.cache.task;

import android.content.Context;

import app.common.util.StringUtils2;
import app.api.store.CacheStore;

import java.util.concurrent.Callable;

/**
 *Description: 缓存加载任务
 */
public class CacheLoadTask implements Callable<String> {

    public final CacheLoader loader;
    public final Context therContext;
    public final String cacheKey;

    public CacheLoadTask(CacheLoader loader, Context context, String cacheKey) {
        this.loader = loader;
        this.therContext = context;
        this.cacheKey = cacheKey;
    }

    @Override
    public String call() throws Exception {
        // get cached data
        String cached = loader.readValue(therContext, cacheKey);
        // get info key
        String infoKey = loader.readInfoKey(therContext);
        // The primary value is kept only when the info key is also non-blank; otherwise the
        // fallback result replaces it, even if that result is blank.
        if (StringUtils2.isBlank(cached) || StringUtils2.isBlank(infoKey)) {
            cached = loader.readFallbackValue(therContext, cacheKey);
        }
        if (StringUtils2.isNotBlank(cached)) {
            CacheStore.getInstance("INNER", null).update(cached);
        }
        return cached;
    }
}
