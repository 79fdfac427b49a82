/*
 * RouteContainer backed by the FlutterLayout from the layout package, with each method forwarding
 * to that layout. createRoute builds the layout and has to precede every other call. Showing the
 * route switches the layout to its snapshot, and setContainerId keeps the base class's no-op.
 */
package app.flutter.container2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import app.flutter.layout.FlutterLayout;
import app.flutter.wrapper.FlutterViewWrapper;
import app.flutter.wrapper.ViewContainer;

import java.util.Map;

public class NativeRouteContainer extends RouteContainer {
    public Context context;
    /**
     * Set only by createRoute.
     */
    public FlutterLayout flutterContainer;

    public NativeRouteContainer(Context context) {
        this.context = context;
    }

    @Override
    public void setTimeout(long timeoutMs) {
        // Posts an unbind that fires after the given number of milliseconds.
        flutterContainer.postUnbindDelayed(timeoutMs);
    }

    @Override
    public void onShow() {
        // Swaps the layout to its snapshot when the route is shown.
        flutterContainer.switchToSnapshot();
    }

    @Override
    public void attachView(@NonNull ViewContainer container) {
        flutterContainer.bindContainer(container);
    }

    @Override
    public void onResume() {
        flutterContainer.onShown();
    }

    @Override
    public FlutterViewWrapper getFlutterView() {
        return flutterContainer.getView();
    }

    @Override
    public View getView() {
        return flutterContainer;
    }

    @Override
    public void createRoute(String routePath, Map<String, Object> params) {
        flutterContainer = new FlutterLayout(context, routePath, params);
    }

    @Override
    public void onDestroy() {
        flutterContainer.onDestroy();
    }

    @Override
    public void onHide() {
        flutterContainer.onHide();
    }
}
