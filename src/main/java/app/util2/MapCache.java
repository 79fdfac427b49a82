/*
 * Process-wide singleton holding a concurrent string map; double-checked locking on the volatile
 * field creates one instance even under concurrent first calls. ConcurrentHashMap rejects nulls,
 * so put throws on a null key or value.
 */
package app.util2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MapCache {

    public Map<String, String> cache = new ConcurrentHashMap<>();

    public static volatile MapCache instance;

    public static MapCache getInstance() {
        if (instance == null) {
            synchronized (MapCache.class) {
                if (instance == null) {
                    instance = new MapCache();
                }
            }
        }
        return instance;
    }

    public void put(String key, String value) {
        cache.put(key, value);
    }
}
