/*
 * Plain holder of a total duration, zero by default, and a list of time spans that starts null.
 */
package app.player.range;

import java.util.List;

public class SegmentList {
    public long totalDuration = 0;
    public List<TimeSpan> spans;
}
