/*
 * Holds one statistics record: a mutable key-value map and an Aggregates object, both created with
 * the record and exposed directly through public fields and getters.
 */
package app.stats.model;

import app.stats.Placeholder;

import java.util.HashMap;
import java.util.Map;

/**
 * 一条统计记录：body 为键值，aggregates 为聚合值，extras 为只进本地缓存的附加字段。
 */
public class Record {
    public final HashMap<String, String> body = new HashMap<String, String>();
    public final Aggregates aggregates = new Aggregates();
    public HashMap<String, String> getBody() {
        return body;
    }

    public Aggregates getAggregates() {
        return aggregates;
    }

    public boolean hasAggregates() {
        return !aggregates.isEmpty();
    }

    /** 普通键值，本地缓存只取这一部分和聚合值。 */
    public Map<String, String> getExtras() {
        // Returns the same body map, not a copy, or null when it has no entries, so callers must
        // check for null.
        return body.isEmpty() ? null : body;
    }

    /**
     * 聚合键里还有待绑定的占位符时为 true，这样的记录要按 body 拆开逐个上报。
     */
    public boolean isReady() {
        // Returns true at the first aggregate key in which Placeholder.hasPlaceholder finds a
        // placeholder, and false when no key has one.
        for (String key : aggregates.keys()) {
            if (Placeholder.hasPlaceholder(key)) {
                return true;
            }
        }
        return false;
    }
}
