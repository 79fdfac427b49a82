/*
 * Holds one record's aggregates in five maps keyed by name, one per kind: last, avg, counted, max
 * and min. The getters hand out the live maps, so Params writes into them directly, and isEmpty is
 * true only when all five are empty.
 */
package app.stats.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 一条记录的聚合值，按类型分开存放。
 */
public class Aggregates {
    /**
     * A later value for the same key overwrites the earlier one.
     */
    public final HashMap<String, String> last = new HashMap<String, String>();
    public final HashMap<String, AvgValue> avg = new HashMap<String, AvgValue>();
    public final HashMap<String, CountedEntry> counted = new HashMap<String, CountedEntry>();
    public final HashMap<String, Long> max = new HashMap<String, Long>();
    public final HashMap<String, Long> min = new HashMap<String, Long>();

    public boolean hasLast() {
        return !last.isEmpty();
    }

    public HashMap<String, String> getLast() {
        return last;
    }

    public boolean hasAvg() {
        return !avg.isEmpty();
    }

    public HashMap<String, AvgValue> getAvg() {
        return avg;
    }

    public boolean hasCounted() {
        return !counted.isEmpty();
    }

    public HashMap<String, CountedEntry> getCounted() {
        return counted;
    }

    public boolean hasMax() {
        return !max.isEmpty();
    }

    public HashMap<String, Long> getMax() {
        return max;
    }

    public boolean hasMin() {
        return !min.isEmpty();
    }

    public HashMap<String, Long> getMin() {
        return min;
    }

    public boolean isEmpty() {
        return !hasLast() && !hasAvg() && !hasCounted() && !hasMax() && !hasMin();
    }

    /**
     * Keys are listed map by map in that order; a key used in two kinds appears twice, because the
     * list is not deduplicated.
     */
    public List<String> keys() {
        List<String> keys = new ArrayList<String>();
        keys.addAll(last.keySet());
        keys.addAll(avg.keySet());
        keys.addAll(counted.keySet());
        keys.addAll(max.keySet());
        keys.addAll(min.keySet());
        return keys;
    }
}
