/*
 * Receives the startup timing that FlutterEngineManager reports for each engine it creates.
 */
package app.flutter.wrapper;

public interface EngineStatsListener {

    void onEngineCreated(EngineTiming timing);
}
