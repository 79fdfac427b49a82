/*
 * merge adds value and n but keeps this object's flags; toString writes "value,n", for example
 * 12,3.
 */
package app.local.model;

/**
 * 本地缓存里的 sum 聚合。
 */
public class CountedValue {
    public long value;
    public int n;
    public int flags;

    public CountedValue(long value, int n, int flags) {
        this.value = value;
        this.n = n;
        this.flags = flags;
    }

    public void merge(CountedValue o) {
        value += o.value;
        n += o.n;
    }

    @Override
    public String toString() {
        return value + "," + n;
    }
}
