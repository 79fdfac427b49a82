// Stand-in for the Flutter embedding's BinaryMessenger (io.flutter.*, not served): a named-channel
// message link between the platform side and the (absent) Dart side. Messages are Java objects
// (the channel classes encode them) instead of the engine's ByteBuffers.
package io.flutter.plugin.common;

public interface BinaryMessenger {

    void send(String channel, Object message);

    /** Delivers message to the handler set for channel on the other side; callback gets its reply (null if none). */
    void send(String channel, Object message, BinaryReply callback);

    /** A null handler removes the channel's handler. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        void onMessage(Object message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(Object reply);
    }
}
