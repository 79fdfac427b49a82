/*
 * Holds the cache state of one request, copying the sequence number from the context at
 * construction and deriving request and cache keys lazily through the supplied handler. Each
 * getter returns its stored key when it is non-blank, and otherwise computes the key, stores it
 * and returns it.
 */
package app.api.model;

import android.support.annotation.NonNull;

import app.core.context.RequestContext;
import app.common.util.StringUtils2;
import api.cache.CacheHandler;
import net.cache.CacheEntry;

import java.io.Serializable;

import mtopsdk.mtop.domain.MtopResponse;

/**
 *Description: 数据请求的缓存
 * 主要用于请求阶段
 */
public class CacheRequest implements Serializable {

    public String seqNo;
    public RequestContext mtopContext;
    // 键生成器
    public CacheHandler keyGenerator;
    // 请求id
    public String requestKey;
    // 缓存Key
    public String cacheKey;
    // 缓存状态
    public boolean useCache = true;
    //缓存项
    public CacheEntry callback = null;

    public MtopResponse cacheResponse;


    public CacheRequest(@NonNull RequestContext mtopContext, @NonNull CacheHandler keyGenerator) {
        this.mtopContext = mtopContext;
        this.keyGenerator = keyGenerator;
        this.seqNo = mtopContext.seqNo;
    }

    public String getRequestKey() {
        if (StringUtils2.isNotBlank(requestKey)) {
            return requestKey;
        }
        // A null or blank key is not kept as a result, so a handler that returns blank is called
        // again on every later call.
        requestKey = keyGenerator.resolveKey(mtopContext.request.getKey());
        return requestKey;
    }

    public String getCacheKey() {
        if (StringUtils2.isNotBlank(cacheKey)) {
            return cacheKey;
        }
        cacheKey = keyGenerator.cacheKeyOf(mtopContext);
        return  cacheKey;
    }
}
