/*
 * Holds one deferred DorreRix.recordFor call with every argument fixed at construction, so posting
 * it runs that call later on whatever thread executes it. The params map is kept by reference, so
 * later changes by the caller are visible when it runs.
 */
package app.wings;

import com.uc.dorrerix.DorreRix;

import java.util.Map;

/**
 * A record made before its DorreRix instance was initialized, replayed on the matcher thread.
 */
public class ReversePlayer implements Runnable {
    private final DorreRix dorreRix;
    private final int rType;
    private final Map<String, String> params;
    private final DorreRix.AggregateValue aggValue;
    private final boolean buffered;

    public ReversePlayer(DorreRix dorreRix, int rType, Map<String, String> params, DorreRix.AggregateValue aggValue, boolean buffered) {
        this.dorreRix = dorreRix;
        this.rType = rType;
        this.params = params;
        this.aggValue = aggValue;
        this.buffered = buffered;
    }

    @Override
    public void run() {
        // recordFor takes the aggregate value before params, an order unlike the constructor's.
        DorreRix.recordFor(dorreRix, rType, aggValue, params, buffered);
    }
}
