// Stand-in for the Flutter embedding's StringCodec (io.flutter.*, not served): UTF-8 strings in byte buffers.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public final class StringCodec implements MessageCodec<String> {
    public static final StringCodec INSTANCE = new StringCodec();

    private StringCodec() {
    }

    @Override
    public Object encodeMessage(String message) {
        if (message == null) {
            return null;
        }
        byte[] bytes = message.getBytes(StandardCharsets.UTF_8);
        ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length);
        buffer.put(bytes);
        buffer.rewind();
        return buffer;
    }

    @Override
    public String decodeMessage(Object message) {
        if (message == null) {
            return null;
        }
        // Casts an Object argument, so a non-buffer throws ClassCastException; Flutter's codec is
        // typed on ByteBuffer instead.
        ByteBuffer buffer = ((ByteBuffer) message).duplicate();
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
