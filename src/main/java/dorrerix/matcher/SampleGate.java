/*
 * Decides whether an event is sampled. Each device, sample key and day yields one fixed number,
 * and the event passes when that number is divisible by the interval. On a pass, the interval is
 * written into args under the sample-rate key.
 */
package dorrerix.matcher;

import com.uc.dorrerix.DorreRix;
import com.uc.dorrerix.match.MatcherHelper;

import java.util.Calendar;
import java.util.Map;

public class SampleGate {
    public static boolean trySample(Map<String, String> args, ConfigMatcher.Sample sample, int sampleInterval) {
        int INTERVAL = sampleInterval;
        int deviceHashCode = MatcherHelper.getDeviceId().hashCode();
        int hashCode = sample.getKey().hashCode();
        // Deterministic per device, sample key and day: passes when the sum falls on a multiple of INTERVAL
        if (((deviceHashCode + hashCode + (int)
                ((System.currentTimeMillis() + 28800000L + zoneOffsetMs) / 3600000L) / 24) % INTERVAL) != 0) {
            return false;
        }
        args.put(DorreRix.sampleRateKey, String.valueOf(INTERVAL));
        return true;
    }

    /**
     * Computed once, when the class initialises, from the default calendar's zone offset, so a
     * later zone change is not picked up.
     */
    public static final long zoneOffsetMs = 28800000L
            - (Calendar.getInstance().get(Calendar.ZONE_OFFSET))
            +0;
}
