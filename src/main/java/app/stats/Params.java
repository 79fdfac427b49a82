/*
 * Builds one report as a Record: string pairs go into the record body, and the put* methods fold
 * samples into per-key aggregates, merging with any earlier value under the same key. Each setter
 * returns this so calls chain, and isEmpty is true only when the body and the aggregates are both
 * empty.
 */
package app.stats;

import app.stats.model.AvgValue;
import app.stats.model.CountedEntry;
import app.stats.model.Record;

import java.util.HashMap;

/**
 * 一次上报的参数：普通键值写入 Record 的 body，putString/putDouble/putCounted/putMax/putMin 写入聚合值
 * （last/avg/counted/max/min），聚合键可以带 {key} 占位符，上报时按 body 取值。
 */
public class Params {

    public final Record record = new Record();

    public static Params newInstance() {
        return new Params();
    }

    public Record getRecord() {
        return record;
    }

    public Params setCategory(String category) {
        return set("ev_ct", category);
    }

    public Params setLabel(String label) {
        return set("ev_lb", label);
    }

    public Params put(String key, String value) {
        return set(key, value);
    }

    public Params set(String key, String value) {
        // Null keys and null values are dropped silently, so the body never holds nulls from here.
        if (key != null && value != null) {
            record.getBody().put(key, value);
        }
        return this;
    }

    public Params setAll(HashMap<String, String> values) {
        // Each entry goes through set, so null entries are skipped rather than copied; a null map
        // throws NullPointerException.
        for (java.util.Map.Entry<String, String> e : values.entrySet()) {
            set(e.getKey(), e.getValue());
        }
        return this;
    }

    public boolean isEmpty() {
        return record.getBody().isEmpty() && !record.hasAggregates();
    }

    /** last 聚合：保留最后一个值。 */
    public Params putString(String key, String value) {
        record.getAggregates().getLast().put(key, value);
        return this;
    }

    /** avg 聚合：累加一个样本。 */
    public Params putDouble(String key, double value) {
        HashMap<String, AvgValue> avg = record.getAggregates().getAvg();
        AvgValue v = avg.get(key);
        // The first sample creates the entry with count 1, and later ones add to the sum and
        // count: 2.0 then 4.0 gives value 6.0 and n 2.
        if (v == null) {
            avg.put(key, new AvgValue(value, 1));
        } else {
            v.add(value, 1);
        }
        return this;
    }

    /** sum 聚合：value 累加，n 为样本数。 */
    public Params putCounted(String key, long value, int n, int flags) {
        HashMap<String, CountedEntry> counted = record.getAggregates().getCounted();
        CountedEntry v = counted.get(key);
        // flags comes from the first call only; later calls add value and n but ignore their
        // flags.
        if (v == null) {
            counted.put(key, new CountedEntry(value, n, flags));
        } else {
            v.add(value, n);
        }
        return this;
    }

    public Params putMax(String key, long value) {
        HashMap<String, Long> max = record.getAggregates().getMax();
        Long old = max.get(key);
        // Keeps the running maximum, so putMax(k, 5) then putMax(k, 3) leaves 5.
        max.put(key, old == null ? value : Math.max(old, value));
        return this;
    }

    public Params putMin(String key, long value) {
        HashMap<String, Long> min = record.getAggregates().getMin();
        Long old = min.get(key);
        min.put(key, old == null ? value : Math.min(old, value));
        return this;
    }
}
