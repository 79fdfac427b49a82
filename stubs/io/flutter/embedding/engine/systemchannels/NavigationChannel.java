// Stand-in for the Flutter embedding's NavigationChannel (io.flutter.*, not served): route messages to Dart on "flutter/navigation".
package io.flutter.embedding.engine.systemchannels;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

public class NavigationChannel {
    public final MethodChannel channel;

    public NavigationChannel(BinaryMessenger messenger) {
        this.channel = new MethodChannel(messenger, "flutter/navigation");
    }

    public void setInitialRoute(String initialRoute) {
        channel.invokeMethod("setInitialRoute", initialRoute);
    }
}
