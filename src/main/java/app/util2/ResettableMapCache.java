/*
 * Singleton like MapCache whose map can be replaced. The constructor calls reset, so cache is set
 * once built, and reset swaps in a fresh empty map rather than clearing, so holders of the old map
 * keep its entries.
 */
package app.util2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ResettableMapCache {

    public Map<String, String> cache;

    public volatile static ResettableMapCache instance;

    public ResettableMapCache() {
        reset();
    }

    public static ResettableMapCache getInstance() {
        if (instance == null) {
            synchronized (ResettableMapCache.class) {
                if (instance == null) {
                    instance = new ResettableMapCache();
                }
            }
        }
        return instance;
    }


    public void reset() {
        cache = new ConcurrentHashMap<>();
    }
}
