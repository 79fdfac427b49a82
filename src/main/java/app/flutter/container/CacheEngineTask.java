/*
 * Runnable posted to the main thread that offers the engine to the page. Only when the page
 * accepts it does the task record that page as the engine's current holder in the manager's map.
 */
package app.flutter.container;

import io.flutter.embedding.engine.FlutterEngine;

public class CacheEngineTask implements Runnable {

    public final FlutterEngine engine;

    public final FlutterViewHost page;

    public final FlutterEngineManager manager;

    public CacheEngineTask(FlutterEngineManager manager, FlutterEngine engine, FlutterViewHost page) {
        this.manager = manager;
        this.engine = engine;
        this.page = page;
    }

    @Override
    public void run() {
        if (engine != null) {
            if (page.attachEngine(engine)) {
                FlutterEngineManager.getEnginePages(manager).put(engine, page);
            }
        }
    }
}
