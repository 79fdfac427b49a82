/*
 * RouteContainer that wraps a FlutterLayout from the container package and forwards lifecycle and
 * view calls to it. The layout exists only after createRoute, so that call must come before the
 * others. onShow and setContainerId are left to the base class, where both do nothing.
 */
package app.flutter.container2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import app.flutter.container.FlutterLayout;
import app.flutter.wrapper.FlutterViewWrapper;
import app.flutter.wrapper.ViewContainer;

import java.util.Map;

public class EngineRouteContainer extends RouteContainer {
    public Context context;
    /**
     * Null until createRoute builds it.
     */
    public FlutterLayout engineContainer;

    public EngineRouteContainer(Context context) {
        this.context = context;
    }

    @Override
    public void setTimeout(long timeout) {
        // The value is the delay after which the layout unbinds.
        engineContainer.unbindDelayed(timeout);
    }

    @Override
    public void attachView(@NonNull ViewContainer container) {
        engineContainer.setContainer(container);
    }

    @Override
    public void onResume() {
        engineContainer.onShown();
    }

    @Override
    public FlutterViewWrapper getFlutterView() {
        return engineContainer.getView();
    }

    @Override
    public View getView() {
        return engineContainer;
    }

    @Override
    public void createRoute(String routePath, Map<String, Object> params) {
        engineContainer = new FlutterLayout(context, routePath, params);
    }

    @Override
    public void onDestroy() {
        engineContainer.onDestroy();
    }

    @Override
    public void onHide() {
        engineContainer.onHide();
    }
}
