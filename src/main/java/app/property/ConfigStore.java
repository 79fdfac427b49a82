/*
 * Keeps named entries in a map, a ConcurrentHashMap or a HashMap as chosen at construction, and
 * serves typed reads with fallbacks. put stores an entry only when it has a non-empty name and a
 * non-null value, and the entry already held under that name is absent or not sticky. getBoolean,
 * getInt and getString all read through getValue and return the caller's default when the type
 * does not fit or the conversion throws.
 */
package app.property;

import app.util.codec.StringUtils2;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Generic tagged key/value store. Entries flagged as {@code sticky} cannot
 * be overwritten.
 */
public class ConfigStore<T extends ConfigStore.Entry> {

    public Map<String, T> mData;

    public ConfigStore(boolean concurrent) {
        if (concurrent) {
            this.mData = new ConcurrentHashMap();
        } else {
            this.mData = new HashMap();
        }
    }

    public void put(T entry) {
        // Null entries, empty names and null values are dropped silently, so a missing key cannot
        // be cleared or reset through put.
        if (entry != null && StringUtils2.isNotEmpty(entry.name) && entry.value != null) {
            T existing = mData.get(entry.name);
            // A sticky entry blocks every later put under its name, including another sticky one,
            // while a non-sticky entry is simply replaced.
            if (existing == null || (existing != null && !existing.sticky)) {
                mData.put(entry.name, entry);
            }
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        try {
            Object value = getValue(key);
            if (value instanceof Boolean) {
                return ((Boolean) value).booleanValue();
            }
            // Only a real Boolean counts, so a stored String "true" still yields the default.
            return defaultValue;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public int getInt(String key, int defaultValue) {
        try {
            Object value = getValue(key);
            if (value instanceof Integer) {
                return ((Integer) value).intValue();
            }
            // A String such as "42" parses to 42, while "4x" throws NumberFormatException, which
            // the catch turns into the default.
            return value instanceof String ? Integer.parseInt((String) value) : defaultValue;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public String getString(String key, String defaultValue) {
        try {
            Object value = getValue(key);
            return value instanceof String ? (String) value : defaultValue;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public Object getValue(String key) {
        T entry = mData.get(key);
        if (entry != null) {
            return (Object) entry.value;
        }
        // Absent keys give null, which the typed getters then map to their defaults.
        return null;
    }

    public static class Entry {
        public String name;
        public boolean sticky;
        public Object value;

        public Entry(String name, Object value, boolean sticky) {
            this.name = name;
            this.value = value;
            this.sticky = sticky;
        }

        public Entry(String name, Object value) {
            this(name, value, false);
        }
    }
}
