/*
 * Keeps process-wide session parameters in one singleton backed by a ConcurrentHashMap, so threads
 * can put and look up values without extra locking.
 */
package app.stats.model;

import app.stats.Sink;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 进程内的会话参数，所有上报共享。
 */
public class Session implements Sink {
    public static final Session INSTANCE = new Session();

    public final ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();

    public static Session getInstance() {
        return INSTANCE;
    }

    public void put(String key, String value) {
        // ConcurrentHashMap rejects null keys and values, so a pair with a null is dropped here
        // instead of throwing.
        if (key != null && value != null) {
            params.put(key, value);
        }
    }

    @Override
    public String getParam(String key) {
        // A null key returns null here, because ConcurrentHashMap.get would throw on it.
        return key == null ? null : params.get(key);
    }
}
