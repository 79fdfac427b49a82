/*
 * Value holder for one engine's startup costs, in uptime milliseconds: Flutter initialization time
 * and, separately, engine construction and start time, plus the engine itself.
 * FlutterEngineManager.createEngine fills it before passing it to the listener.
 */
package app.flutter.wrapper;

import io.flutter.embedding.engine.FlutterEngine;

public class EngineTiming {

    public long initCostMillis;

    public long createCostMillis;

    public FlutterEngine engine;

    public long getInitCostMillis() {
        return initCostMillis;
    }

    public long getCreateCostMillis() {
        return createCostMillis;
    }

    public void setInitCostMillis(long initCostMillis) {
        this.initCostMillis = initCostMillis;
    }

    public void setCreateCostMillis(long createCostMillis) {
        this.createCostMillis = createCostMillis;
    }

    public FlutterEngine getFlutterEngine() {
        return engine;
    }

    public void setEngine(FlutterEngine engine) {
        this.engine = engine;
    }
}
