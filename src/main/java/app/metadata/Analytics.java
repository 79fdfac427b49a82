package app.metadata;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects what the media engine learns while transcoding (formats, tracks, encoder path) as
 * text values, grouped under a parent key. The exporter writes them into the output file's
 * metadata.
 */
public class Analytics {
    private static final Analytics INSTANCE = new Analytics();

    private final Map<String, String> values = new LinkedHashMap<>();

    public static Analytics getInstance() {
        return INSTANCE;
    }

    /**
     * The name the values of a group are stored under, e.g. "key_desc_parent_transcode" gives
     * "transcode".
     */
    public String getDesc(String parentKey) {
        if (parentKey == null) {
            return "";
        }
        String prefix = "key_desc_parent_";
        return parentKey.startsWith(prefix) ? parentKey.substring(prefix.length()) : parentKey;
    }

    /**
     * Stores value as "parent.key"; a later value for the same key replaces it.
     */
    public synchronized void record(String parent, String key, String value) {
        if (key == null || value == null) {
            return;
        }
        values.put(parent == null || parent.isEmpty() ? key : parent + "." + key, value);
    }

    /**
     * A copy of everything recorded so far.
     */
    public synchronized Map<String, String> getMetadata() {
        return new LinkedHashMap<>(values);
    }

    public synchronized void clear() {
        values.clear();
    }
}
