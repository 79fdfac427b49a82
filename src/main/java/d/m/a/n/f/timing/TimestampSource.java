/*
 * Supplies the current presentation time that PtsBasedTimer measures frames against.
 */
package d.m.a.n.f.timing;

public interface TimestampSource {
    long getPts();
}
