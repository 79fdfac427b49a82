// Stand-in for the Flutter embedding's LifecycleChannel (io.flutter.*, not served): app lifecycle states to Dart on "flutter/lifecycle".
package io.flutter.embedding.engine.systemchannels;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StringCodec;

public class LifecycleChannel {
    public final BasicMessageChannel<String> channel;

    public LifecycleChannel(BinaryMessenger messenger) {
        this.channel = new BasicMessageChannel<>(messenger, "flutter/lifecycle", StringCodec.INSTANCE);
    }

    public void appIsInactive() {
        channel.send("AppLifecycleState.inactive");
    }

    public void appIsResumed() {
        channel.send("AppLifecycleState.resumed");
    }

    public void appIsPaused() {
        channel.send("AppLifecycleState.paused");
    }

    public void appIsDetached() {
        channel.send("AppLifecycleState.detached");
    }
}
