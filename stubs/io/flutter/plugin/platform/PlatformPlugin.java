// Stand-in for the Flutter embedding's PlatformPlugin (io.flutter.*, not served): answers the
// platform channel for an activity (SystemNavigator.pop finishes it) until destroyed.
package io.flutter.plugin.platform;

import android.app.Activity;

import io.flutter.embedding.engine.systemchannels.PlatformChannel;

public class PlatformPlugin {
    private final Activity activity;
    private final PlatformChannel platformChannel;

    public PlatformPlugin(Activity activity, PlatformChannel platformChannel) {
        this.activity = activity;
        this.platformChannel = platformChannel;
        platformChannel.setPlatformMessageHandler(() -> this.activity.finish());
    }

    public void destroy() {
        platformChannel.setPlatformMessageHandler(null);
    }
}
