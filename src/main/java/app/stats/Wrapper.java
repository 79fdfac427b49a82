/*
 * Adapts a Sink to LocalAnalytics.ParamSource by passing each getParam straight through; the sink
 * must not be null.
 */
package app.stats;

import app.local.LocalAnalytics;

/**
 * 把 {@link Sink} 交给本地缓存使用。
 */
public class Wrapper implements LocalAnalytics.ParamSource {
    public final Sink sink;

    public Wrapper(Sink sink) {
        this.sink = sink;
    }

    @Override
    public String getParam(String key) {
        return sink.getParam(key);
    }
}
