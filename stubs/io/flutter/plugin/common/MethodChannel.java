// Stand-in for the Flutter embedding's MethodChannel (io.flutter.*, not served): method calls over a
// BinaryMessenger. A call is carried as a MethodCall; its reply as a success/error envelope, or null
// for notImplemented (as with the engine's StandardMethodCodec).
package io.flutter.plugin.common;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Unlike the embedding's channel, this one takes and uses no MethodCodec. Calls travel as
 * MethodCall objects and replies as private Envelope objects. Because deliver casts each non-null
 * reply to Envelope, any other reply object throws ClassCastException.
 */
public class MethodChannel {
    private static final String TAG = "MethodChannel";
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    public void invokeMethod(String method, Object arguments, final Result callback) {
        messenger.send(name, new MethodCall(method, arguments),
                callback == null ? null : reply -> Envelope.deliver(reply, callback));
    }

    public void setMethodCallHandler(final MethodCallHandler handler) {
        if (handler == null) {
            messenger.setMessageHandler(name, null);
            return;
        }
        messenger.setMessageHandler(name, (message, reply) -> {
            try {
                handler.onMethodCall((MethodCall) message, new Result() {
                    @Override
                    public void success(Object result) {
                        reply.reply(new Envelope(true, result, null, null, null));
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        reply.reply(new Envelope(false, null, errorCode, errorMessage, errorDetails));
                    }

                    @Override
                    public void notImplemented() {
                        reply.reply(null);
                    }
                });
            } catch (RuntimeException e) {
                Log.e(TAG + "#" + name, "Failed to handle method call", e);
                StringWriter trace = new StringWriter();
                e.printStackTrace(new PrintWriter(trace));
                reply.reply(new Envelope(false, null, "error", e.getMessage(), trace.toString()));
            }
        });
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    private static final class Envelope {
        final boolean success;
        final Object result;
        final String errorCode;
        final String errorMessage;
        final Object errorDetails;

        Envelope(boolean success, Object result, String errorCode, String errorMessage, Object errorDetails) {
            this.success = success;
            this.result = result;
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
            this.errorDetails = errorDetails;
        }

        static void deliver(Object reply, Result callback) {
            if (reply == null) {
                callback.notImplemented();
                return;
            }
            Envelope envelope = (Envelope) reply;
            if (envelope.success) {
                callback.success(envelope.result);
            } else {
                callback.error(envelope.errorCode, envelope.errorMessage, envelope.errorDetails);
            }
        }
    }
}
