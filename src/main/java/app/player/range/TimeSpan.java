/*
 * Plain holder of a start and an end value, both zero by default.
 */
package app.player.range;

public class TimeSpan {
    public long start = 0;
    public long end = 0;
}
