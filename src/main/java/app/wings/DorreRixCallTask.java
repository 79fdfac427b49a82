/*
 * Captures one record call, with its type, parameter map, callback and sync flag, so it can be
 * handed to another thread and later passed unchanged to dispatchRecord on the given DorreRix
 * instance.
 */
package app.wings;

import com.uc.dorrerix.DorreRix;

import java.util.Map;

public class DorreRixCallTask implements Runnable {

    public final DorreRix wings;
    public final int type;
    public final Map params;
    public final DorreRix.AggregateValue callback;
    public final boolean sync;

    public DorreRixCallTask(DorreRix wings, int type, Map params, DorreRix.AggregateValue callback, boolean sync) {
        this.wings = wings;
        this.type = type;
        this.params = params;
        this.callback = callback;
        this.sync = sync;
    }

    @Override
    public void run() {
        int i = this.type;
        Map map = this.params;
        this.wings.dispatchRecord(i, this.callback, map, this.sync);
    }
}
