/*
 * Holds five kinds of per-key aggregates and merges a later message into this one kind by kind.
 * min and max keep the extreme value, last keeps the newest value, and avg and counted add up sums
 * and counts. fill then flattens all kinds into one field map for a cache line.
 */
package app.local.model;

import java.util.HashMap;
import java.util.Map;

/**
 * 一条缓存消息的聚合部分。
 */
public class Payload {
    public final HashMap<String, Long> min = new HashMap<String, Long>();
    public final HashMap<String, Long> max = new HashMap<String, Long>();
    public final HashMap<String, String> last = new HashMap<String, String>();
    public final HashMap<String, AverageValue> avg = new HashMap<String, AverageValue>();
    public final HashMap<String, CountedValue> counted = new HashMap<String, CountedValue>();

    public HashMap<String, Long> getMin() {
        return min;
    }

    public HashMap<String, Long> getMax() {
        return max;
    }

    public HashMap<String, String> getLast() {
        return last;
    }

    public HashMap<String, AverageValue> getAvg() {
        return avg;
    }

    public HashMap<String, CountedValue> getCounted() {
        return counted;
    }

    /**
     * Empty only when no kind has any key; reportEvent tests this before merging.
     */
    public boolean isEmpty() {
        return min.isEmpty() && max.isEmpty() && last.isEmpty() && avg.isEmpty() && counted.isEmpty();
    }

    /** 合并同一分类、同一 body 的后一条消息。 */
    public void merge(Payload o) {
        for (Map.Entry<String, Long> e : o.min.entrySet()) {
            Long v = min.get(e.getKey());
            // A key found only in the other payload is taken as it is; otherwise the smaller value
            // stays, so 5 merged with 3 gives 3.
            min.put(e.getKey(), v == null ? e.getValue() : Math.min(v, e.getValue()));
        }
        for (Map.Entry<String, Long> e : o.max.entrySet()) {
            Long v = max.get(e.getKey());
            max.put(e.getKey(), v == null ? e.getValue() : Math.max(v, e.getValue()));
        }
        // Later values overwrite earlier ones key by key.
        last.putAll(o.last);
        for (Map.Entry<String, AverageValue> e : o.avg.entrySet()) {
            AverageValue v = avg.get(e.getKey());
            if (v == null) {
                // A copy is stored, so later merges into this payload leave the other message's
                // AverageValue unchanged.
                avg.put(e.getKey(), new AverageValue(e.getValue().sum, e.getValue().n));
            } else {
                v.merge(e.getValue());
            }
        }
        for (Map.Entry<String, CountedValue> e : o.counted.entrySet()) {
            CountedValue v = counted.get(e.getKey());
            if (v == null) {
                // Copied for the same reason; flags come from the first message with this key,
                // because merge never updates them.
                counted.put(e.getKey(), new CountedValue(e.getValue().value, e.getValue().n, e.getValue().flags));
            } else {
                v.merge(e.getValue());
            }
        }
    }

    /** 按 key=value 写入一行的字段。 */
    public void fill(Map<String, String> out) {
        // All kinds write into the same output map, in the order min, max, last, avg, counted, so
        // a key used by more than one kind ends with the value of the last kind written.
        for (Map.Entry<String, Long> e : min.entrySet()) {
            out.put(e.getKey(), String.valueOf(e.getValue()));
        }
        for (Map.Entry<String, Long> e : max.entrySet()) {
            out.put(e.getKey(), String.valueOf(e.getValue()));
        }
        out.putAll(last);
        for (Map.Entry<String, AverageValue> e : avg.entrySet()) {
            out.put(e.getKey(), e.getValue().toString());
        }
        for (Map.Entry<String, CountedValue> e : counted.entrySet()) {
            out.put(e.getKey(), e.getValue().toString());
        }
    }
}
