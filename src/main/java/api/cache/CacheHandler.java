/*
 * Declares the operations a cache policy supplies: loading a stored entry by api, v and key,
 * deciding whether a request, a response or response headers qualify for caching, and deriving
 * cache keys from requests or raw keys.
 */
package api.cache;

import api.common.request.ApiRequest;
import api.cache.context.ApiContext;
import api.network.request.CacheRequest;
import net.cache.CacheEntry;

import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

public interface CacheHandler {
  public CacheEntry loadCache(String api, String v, String key);

  public boolean shouldCache(CacheRequest cacheRequest, final ApiContext context);

  public boolean shouldCacheResponse(String api, String v, final MtopResponse resp);

  public String resolveKey(String rawKey);

  public String cacheKeyOf(ApiRequest req);

  public boolean shouldCacheByHeaders(CacheRequest cacheRequest,
      Map<String, List<String>> headersMap);
}
