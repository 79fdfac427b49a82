/*
 * Keeps a running sum and a count rather than the mean, so the average is value / n: samples 2 and
 * 4 give 6 and 2, a mean of 3.
 */
package app.stats.model;

/**
 * avg 聚合：样本之和与样本数。
 */
public class AvgValue {
    public double value;
    public int n;

    public AvgValue(double value, int n) {
        this.value = value;
        this.n = n;
    }

    public void add(double value, int n) {
        this.value += value;
        this.n += n;
    }

    public double getValue() {
        return value;
    }

    public int getN() {
        return n;
    }
}
