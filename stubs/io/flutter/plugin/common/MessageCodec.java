// Stand-in for the Flutter embedding's MessageCodec (io.flutter.*, not served): converts a channel's
// typed messages to and from what the BinaryMessenger carries.
package io.flutter.plugin.common;

public interface MessageCodec<T> {

    Object encodeMessage(T message);

    T decodeMessage(Object message);
}
