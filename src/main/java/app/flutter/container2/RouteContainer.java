/*
 * Base type for route containers that own a Flutter-backed view for one route. setContainerId and
 * onShow do nothing here, and every other method throws. A subclass must therefore override each
 * of those methods that callers use.
 */
package app.flutter.container2;

import android.support.annotation.NonNull;
import android.view.View;

import app.flutter.wrapper.FlutterViewWrapper;
import app.flutter.wrapper.ViewContainer;

import java.util.Map;

public class RouteContainer {
    public void setContainerId(String containerId) {

    }

    public void setTimeout(long timeoutMs) {
        throw null;
    }

    public void onShow() {
    }

    public void attachView(@NonNull ViewContainer container) {
        throw null;
    }

    public void onResume() {
        throw null;
    }

    public FlutterViewWrapper getFlutterView() {
        throw null;
    }

    public View getView() {
        throw null;
    }

    public void createRoute(String routePath, Map<String, Object> params) {
        throw null;
    }

    public void onDestroy() {
        throw null;
    }

    public void onHide() {
        throw null;
    }
}
