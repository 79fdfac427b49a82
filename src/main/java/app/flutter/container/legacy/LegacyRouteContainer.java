/*
 * RouteContainer backed by the FlutterTabLayout from the layout package, forwarding every call to
 * it. createRoute has to be called before any other method, because it creates the layout they all
 * use. Unlike AltRouteContainer, showing switches the layout to its snapshot, and the timeout
 * schedules a delayed snapshot refresh.
 */
package app.flutter.container.legacy;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import app.flutter.container2.RouteContainer;
import app.flutter.layout.FlutterTabLayout;
import app.flutter.wrapper.FlutterViewWrapper;
import app.flutter.wrapper.ViewContainer;

import java.util.Map;

public class LegacyRouteContainer extends RouteContainer {
    public Context context;
    /**
     * Created by createRoute; each other method dereferences it.
     */
    public FlutterTabLayout legacyContainer;

    public LegacyRouteContainer(Context context) {
        this.context = context;
    }

    @Override
    public void setTimeout(long timeoutMs) {
        // Milliseconds until the layout refreshes its snapshot.
        legacyContainer.refreshSnapshotDelayed(timeoutMs);
    }

    @Override
    public void onShow() {
        // Showing the route switches the layout to its snapshot view.
        legacyContainer.switchToSnapshot();
    }

    @Override
    public void attachView(@NonNull ViewContainer container) {
        legacyContainer.bindContainer(container);
    }

    @Override
    public void onResume() {
        legacyContainer.onShown();
    }

    @Override
    public FlutterViewWrapper getFlutterView() {
        return legacyContainer.getView();
    }

    @Override
    public View getView() {
        return legacyContainer;
    }

    @Override
    public void createRoute(String routePath, Map<String, Object> params) {
        legacyContainer = new FlutterTabLayout(context, routePath, params);
    }

    @Override
    public void onDestroy() {
        legacyContainer.onDestroy();
    }

    @Override
    public void onHide() {
        legacyContainer.onHide();
    }

    @Override
    public void setContainerId(String containerId) {
        legacyContainer.setContainerId(containerId);
    }
}
