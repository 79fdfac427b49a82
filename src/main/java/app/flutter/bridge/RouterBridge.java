/*
 * Implements the route callbacks by delegating to the app Router. A push builds a route from the
 * path parsed as a URI and starts it from the given context. A pop presses back on the top
 * activity when that activity is a FlutterActivity, and otherwise on the caller's context.
 */
package app.flutter.bridge;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.cyrano.openbox.flutter.FlutterActivity;

import app.flutter.wrapper.RouteHandler;

import app.lifecycle.ActivityStack;

import app.router.Router;

import java.util.Map;

public class RouterBridge implements RouteHandler{
    @Override
    public void pushRoute(Context context, String path, Map<String, Object> options, boolean animated) {
        Router.RouteBuilder routeBuilder = Router.getRouter().buildUri(Uri.parse(path));
        // Only non-animated pushes override the builder's animations, passing zero for both
        // values.
        if (!animated) {
            routeBuilder.setAnimations(0, 0);
        }
        routeBuilder.addFromContext(context);
    }

    @Override
    public void removeRoute(String path) {
    }

    @Override
    public void popRoute(Context context) {
        Activity activity = ActivityStack.hold().getTopActivity();
        if (activity instanceof FlutterActivity) {
            Router.getRouter().pressBack(activity);
        } else {
            // The context is cast to Activity here, so callers must pass an Activity or the cast
            // throws ClassCastException.
            Router.getRouter().pressBack((Activity) context);
        }
    }
}
