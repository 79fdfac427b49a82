/*
 * Supplies the parameters for one report: getParam reads from the sink, or returns null when there
 * is no sink, and fill tops up a parameter map with the environment's common parameters and the
 * category.
 */
package app.stats;

import app.stats.env.AppEnv;
import app.stats.model.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 一次上报的上下文：参数先取 sink，再由 fill 补上环境的公共参数和分类。
 */
public class EventContext extends Context {
    public final Sink sink;
    public final String category;

    public EventContext(Sink sink, String category) {
        this.sink = sink;
        this.category = category;
    }

    @Override
    public String getParam(String key) {
        return sink == null ? null : sink.getParam(key);
    }

    @Override
    public void fill(HashMap<String, String> params) {
        AppEnv env = AppEnv.getInstance();
        HashMap<String, String> common = env == null ? null : env.getCommonParams();
        if (common != null) {
            for (Map.Entry<String, String> e : common.entrySet()) {
                // Values already in params win, and entries with a null or empty key or a null
                // value are skipped; a common {"ver":"2"} leaves an existing "ver" untouched.
                if (e.getKey() != null && e.getKey().length() > 0 && e.getValue() != null
                        && !params.containsKey(e.getKey())) {
                    params.put(e.getKey(), e.getValue());
                }
            }
        }
        // A null category is still stored, as a null value under "ev_ct".
        if (!params.containsKey("ev_ct")) {
            params.put("ev_ct", category);
        }
    }
}
