/*
 * Keeps sum and count so merging stays exact; toString prints the mean, so sum 9 over 3 gives 3.0,
 * and 0 when n is 0.
 */
package app.local.model;

/**
 * 本地缓存里的 avg 聚合：和与样本数。
 */
public class AverageValue {
    public double sum;
    public int n;

    public AverageValue(double sum, int n) {
        this.sum = sum;
        this.n = n;
    }

    public void merge(AverageValue o) {
        sum += o.sum;
        n += o.n;
    }

    @Override
    public String toString() {
        return String.valueOf(n == 0 ? 0 : sum / n);
    }
}
