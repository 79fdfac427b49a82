/*
 * Accumulates a long total and a sample count; add sums both but keeps the flags set by the
 * constructor, so (5, 1) then add(3, 2) gives value 8 and n 3.
 */
package app.stats.model;

/**
 * sum 聚合：累计值、样本数和标志位。
 */
public class CountedEntry {
    public long value;
    public int n;
    public int flags;

    public CountedEntry(long value, int n, int flags) {
        this.value = value;
        this.n = n;
        this.flags = flags;
    }

    public void add(long value, int n) {
        this.value += value;
        this.n += n;
    }

    public long getValue() {
        return value;
    }

    public int getN() {
        return n;
    }

    public int getFlags() {
        return flags;
    }
}
