/*
 * Relays cache notifications to the wrapped listener, but only when that listener also implements
 * CacheCallback; for any other listener the event is dropped.
 */
package app.cache.listener;

import app.api.callback.ApiContext;
import app.api.callback.CacheCallback;
import app.api.callback.CacheEvent;

/**
 *Description: 内部转发器
 */
public class ForwardingCacheListener extends BaseCacheListener implements CacheCallback{

    public ForwardingCacheListener(ApiContext apiContext) {
        super(apiContext);
    }

    @Override
    public void onCached(CacheEvent event, Object data) {
        if (listener instanceof CacheCallback) {
            ((CacheCallback) listener).onCached(event, data);
            // Set only after forwarding, so it marks a callback that was delivered.
            isCached = true;
        }
    }
}
