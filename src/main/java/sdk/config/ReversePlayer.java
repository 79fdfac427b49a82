/*
 * Stores named parameters in a concurrent map and hands out snapshots stamped with the ServerClock
 * time.
 */
package sdk.config;

import sdk.common.ServerClock;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ReversePlayer {
    public Map<String, Object> params = new ConcurrentHashMap<>();

    public ReversePlayer() {
    }

    public final Map<String, Object> buildParams() {
        // Copies the map so the added ctime and w_tm, both currentTime divided by 1000, never
        // enter the stored parameters.
        Map<String, Object> hashMap = new HashMap<>(this.params);
        ServerClock.getInstance();
        hashMap.put("ctime", Long.valueOf(ServerClock.currentTime() / 1000));
        ServerClock.getInstance();
        hashMap.put("w_tm", Long.valueOf(ServerClock.currentTime() / 1000));
        return hashMap;
    }

    public final void putParam(String str, Object obj) {
        // ConcurrentHashMap rejects null keys and values, throwing NullPointerException.
        this.params.put(str, obj);
    }

    public final Object getParam(String str, Object obj) {
        Object obj2 = this.params.get(str);
        if (obj2 == null && !this.params.containsKey(str)) {
            return obj;
        }
        return obj2;
    }
}
