/*
 * Picks the route container implementation from the channel version held in FlutterBridge.
 */
package app.flutter.container2;

import android.content.Context;

import app.flutter.FlutterBridge;
import app.flutter.container.legacy.AltRouteContainer;
import app.flutter.container.legacy.LegacyRouteContainer;

public class RouteContainerFactory {
    public static RouteContainer createContainer(Context context) {
        // Version 0 selects the container built on the layout-package FlutterLayout; any other
        // value selects the engine container.
        if (FlutterBridge.channelVersion == 0) {
            return new NativeRouteContainer(context);
        } else {
            return new EngineRouteContainer(context);
        }

    }

    public static RouteContainer createLegacyContainer(Context context) {
        // The same version test chooses between the two tab-layout variants.
        if (FlutterBridge.channelVersion == 0) {
            return new LegacyRouteContainer(context);
        } else {
            return new AltRouteContainer(context);
        }
    }
}
