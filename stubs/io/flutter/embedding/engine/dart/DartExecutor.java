// Stand-in for the Flutter embedding's DartExecutor (io.flutter.*, not served). There is no Dart VM:
// executing an entrypoint only records it. The executor is the engine's BinaryMessenger: messages the
// platform sends go to handlers set on the Dart side (getDartMessenger(), where a test or another
// client plays Dart), and messages sent from the Dart side reach the platform handlers (the plugins).
// Handlers run on the main thread; a channel with no handler replies null.
package io.flutter.embedding.engine.dart;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.view.FlutterMain;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class DartExecutor implements BinaryMessenger {
    private static final String TAG = "DartExecutor";

    private final Side platformSide = new Side("platform");
    private final Side dartSide = new Side("dart");
    private DartEntrypoint entrypoint;

    public DartExecutor() {
        platformSide.peer = dartSide;
        dartSide.peer = platformSide;
    }

    public void executeDartEntrypoint(DartEntrypoint dartEntrypoint) {
        if (entrypoint != null) {
            Log.w(TAG, "Attempted to run a DartExecutor that is already running.");
            return;
        }
        Log.v(TAG, "Executing Dart entrypoint: " + dartEntrypoint);
        entrypoint = dartEntrypoint;
    }

    public boolean isExecutingDart() {
        return entrypoint != null;
    }

    /** The other end of this messenger: what Dart code would send and receive on. */
    public BinaryMessenger getDartMessenger() {
        return dartSide;
    }

    @Override
    public void send(String channel, Object message) {
        platformSide.send(channel, message, null);
    }

    @Override
    public void send(String channel, Object message, BinaryReply callback) {
        platformSide.send(channel, message, callback);
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        platformSide.setMessageHandler(channel, handler);
    }

    /** Called when the engine is destroyed: no handler is reached afterwards. */
    public void onDetachedFromJNI() {
        platformSide.handlers.clear();
        dartSide.handlers.clear();
        entrypoint = null;
    }

    private static void onMainThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }

    private static final class Side implements BinaryMessenger {
        final String label;
        final Map<String, BinaryMessageHandler> handlers = new ConcurrentHashMap<>();
        Side peer;

        Side(String label) {
            this.label = label;
        }

        @Override
        public void send(String channel, Object message) {
            send(channel, message, null);
        }

        @Override
        public void send(final String channel, final Object message, final BinaryReply callback) {
            onMainThread(() -> peer.receive(channel, message, callback));
        }

        @Override
        public void setMessageHandler(String channel, BinaryMessageHandler handler) {
            if (handler == null) {
                handlers.remove(channel);
            } else {
                handlers.put(channel, handler);
            }
        }

        void receive(String channel, Object message, final BinaryReply callback) {
            BinaryMessageHandler handler = handlers.get(channel);
            final AtomicBoolean done = new AtomicBoolean(false);
            BinaryReply reply = answer -> {
                if (done.getAndSet(true)) {
                    throw new IllegalStateException("Reply already submitted");
                }
                if (callback != null) {
                    onMainThread(() -> callback.reply(answer));
                }
            };
            if (handler == null) {
                reply.reply(null);
                return;
            }
            try {
                handler.onMessage(message, reply);
            } catch (Exception e) {
                Log.e(TAG, "Uncaught exception in " + label + " message handler of " + channel, e);
                if (!done.get()) {
                    reply.reply(null);
                }
            }
        }
    }

    public static class DartEntrypoint {
        public final String pathToBundle;
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String pathToBundle, String dartEntrypointFunctionName) {
            this.pathToBundle = pathToBundle;
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }

        public static DartEntrypoint createDefault() {
            return new DartEntrypoint(FlutterMain.findAppBundlePath(), "main");
        }

        @Override
        public String toString() {
            return "DartEntrypoint( bundle path: " + pathToBundle + ", function: " + dartEntrypointFunctionName + " )";
        }
    }
}
