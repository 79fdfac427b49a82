// Stand-in for the Flutter embedding's PlatformChannel (io.flutter.*, not served): platform requests
// from Dart on "flutter/platform"; only SystemNavigator.pop is handled (the activity is closed).
package io.flutter.embedding.engine.systemchannels;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

public class PlatformChannel {
    public final MethodChannel channel;
    private PlatformMessageHandler platformMessageHandler;

    public PlatformChannel(BinaryMessenger messenger) {
        this.channel = new MethodChannel(messenger, "flutter/platform");
        channel.setMethodCallHandler((call, result) -> {
            if (platformMessageHandler != null && "SystemNavigator.pop".equals(call.method)) {
                platformMessageHandler.popSystemNavigator();
                result.success(null);
            } else {
                result.notImplemented();
            }
        });
    }

    public void setPlatformMessageHandler(PlatformMessageHandler platformMessageHandler) {
        this.platformMessageHandler = platformMessageHandler;
    }

    public interface PlatformMessageHandler {
        void popSystemNavigator();
    }
}
