/*
 * Contract for pushing a route with params, popping the current one and removing one by path.
 */
package app.flutter.wrapper;

import android.content.Context;

import java.util.Map;

public interface RouteHandler {

    void pushRoute(Context context, String routePath, Map<String, Object> params, boolean remove);

    void popRoute(Context context);

    void removeRoute(String routePath);

}
