/*
 * RouteContainer that forwards each lifecycle and view call to a FlutterTabLayout from the
 * container package. createRoute must run first, since it builds the layout that every other
 * method dereferences. onShow is not overridden, so it keeps the base class's empty behavior.
 */
package app.flutter.container.legacy;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import app.flutter.container.FlutterTabLayout;
import app.flutter.container2.RouteContainer;
import app.flutter.wrapper.FlutterViewWrapper;
import app.flutter.wrapper.ViewContainer;

import java.util.Map;

public class AltRouteContainer extends RouteContainer {
    public Context context;
    /**
     * Assigned only by createRoute, and null before it.
     */
    public FlutterTabLayout altContainer;

    public AltRouteContainer(Context context) {
        this.context = context;
    }

    @Override
    public void setTimeout(long timeout) {
        // The timeout is passed through as the delay before the layout unbinds.
        altContainer.unbindDelayed(timeout);
    }

    @Override
    public void attachView(@NonNull ViewContainer container) {
        altContainer.setContainer(container);
    }

    @Override
    public void onResume() {
        altContainer.onShown();
    }

    @Override
    public FlutterViewWrapper getFlutterView() {
        return altContainer.getView();
    }

    @Override
    public View getView() {
        return altContainer;
    }

    @Override
    public void createRoute(String routePath, Map<String, Object> params) {
        altContainer = new FlutterTabLayout(context, routePath, params);
    }

    @Override
    public void onDestroy() {
        altContainer.onDestroy();
    }

    @Override
    public void onHide() {
        altContainer.onHide();
    }

    @Override
    public void setContainerId(String containerId) {
        altContainer.setContainerId(containerId);
    }
}
