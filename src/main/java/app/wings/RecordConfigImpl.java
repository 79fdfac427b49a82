/*
 * Adapts the environment's RecordSource to the RecordConfig the library asks for, looking the
 * source up again on every call.
 */
package app.wings;

import com.uc.dorrerix.DorreRixEnv;

import java.util.HashMap;

public final class RecordConfigImpl extends DorreRixEnv.RecordConfig {

    public final DorreRixEnv.EnvConfig envHolder;

    public RecordConfigImpl(DorreRixEnv.EnvConfig envConfig) {
        this.envHolder = envConfig;
    }

    @Override
    public HashMap<String, String> getRecordBodies(boolean persist) {
        HashMap<String, String> map = null;
        DorreRixEnv.Builder.RecordSource dataSource = this.envHolder.getDataSource();
        if (dataSource != null) {
            map = dataSource.getRecordBodies(persist);
        }
        // A missing data source and a null result both yield a new empty map, so neither getter
        // returns null.
        return map != null ? map : new HashMap();
    }

    @Override
    public HashMap<String, String> getRecordHeaders() {
        HashMap<String, String> map = null;
        DorreRixEnv.Builder.RecordSource dataSource = this.envHolder.getDataSource();
        if (dataSource != null) {
            map = dataSource.getRecordHeaders();
        }
        // Same fallback as getRecordBodies: no source or a null header map gives a new empty map.
        return map != null ? map : new HashMap();
    }
}
