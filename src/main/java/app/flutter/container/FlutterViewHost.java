/*
 * Contract for an object hosting a FlutterViewWrapper: it can take an engine, hand out parameters,
 * report readiness and be released.
 */
package app.flutter.container;

import android.support.annotation.NonNull;

import app.flutter.wrapper.FlutterViewWrapper;

import io.flutter.embedding.engine.FlutterEngine;

import java.util.Map;

public interface FlutterViewHost {
    boolean attachEngine(@NonNull FlutterEngine engine);
    Map<String, Object> getParams(boolean extractAndClean);
    FlutterViewWrapper getView();
    void release();

    boolean isReady();
}
