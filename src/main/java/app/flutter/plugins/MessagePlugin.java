/*
 * Bridges in-app message counts between the native notice poller and Flutter. Dart calls on the
 * method channel adjust or read counts held by the PollingNoticeManager singleton. MessageModel
 * events posted on the EventBus travel the other way, sent to Dart as JSON strings over a string
 * message channel that shares the method channel's name. The instance registers with the EventBus
 * on engine attach and unregisters on detach, and each push also checks that the message channel
 * still exists.
 */
package app.flutter.plugins;

import android.support.annotation.NonNull;

import app.util3.LogUtils2;
import app.feed.model.MessageModel;
import app.notice.poll.PollingNoticeManager;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StringCodec;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessagePlugin implements MethodChannel.MethodCallHandler, BasicMessageChannel.MessageHandler, FlutterPlugin {

    public MethodChannel methodChannel;
    /**
     * Used only to send JSON to Dart, since no handler is set on it; it is null whenever the
     * plugin is detached from the engine.
     */
    public BasicMessageChannel<String> messageChannel;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        EventBus.getDefault().register(this);
        methodChannel = new MethodChannel(binding.getBinaryMessenger(), "com.cyrano.flutter/message");
        messageChannel = new BasicMessageChannel<>(binding.getBinaryMessenger(), "com.cyrano.flutter/message", StringCodec.INSTANCE);
        methodChannel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        // Unregistering first stops further EventBus deliveries before the channel references are
        // cleared.
        EventBus.getDefault().unregister(this);
        methodChannel.setMethodCallHandler(null);
        methodChannel = null;
        messageChannel = null;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "updateReadStatus":
                Map<String, Object> updateReadStatus = (Map<String, Object>) call.arguments;
                // If either key is missing, the count is left unchanged but the call still answers
                // OK.
                if (updateReadStatus.containsKey("type") && updateReadStatus.containsKey("readNum")) {
                    // Values are read through toString, so a Dart int 3 and a string "3" both
                    // parse to 3; anything non-numeric throws NumberFormatException.
                    int type = Integer.parseInt(updateReadStatus.get("type").toString());
                    int readNum = Integer.parseInt(updateReadStatus.get("readNum").toString());
                    PollingNoticeManager.getInstance().adjustCount(type, readNum);
                }
                result.success("OK");
                break;
            case "batchUpdateReadStatus":
                Map<String, Object> batchUpdateReadStatus = (Map<String, Object>) call.arguments;
                if (batchUpdateReadStatus.containsKey("type")) {
                    int type = Integer.parseInt(batchUpdateReadStatus.get("type").toString());
                    // Passes the fixed delta -1 together with the type, whereas deleteMessage
                    // below passes 1.
                    PollingNoticeManager.getInstance().adjustCount(type, -1);
                }
                result.success("OK");
                break;
            case "deleteMessage":
                Map<String, Object> deleteMessage = (Map<String, Object>) call.arguments;
                if (deleteMessage.containsKey("type")) {
                    int type = Integer.parseInt(deleteMessage.get("type").toString());
                    PollingNoticeManager.getInstance().adjustCount(type, 1);
                }
                result.success("OK");
                break;
            case "getCurrentMessage":
                // Returns the JSON of the manager's current notice as the call result.
                result.success(PollingNoticeManager.getInstance().getNotice().toJson());
                break;
            default:
                // Unknown methods are answered OK rather than notImplemented, so Dart cannot tell
                // them apart from handled calls.
                result.success("OK");
                break;
        }
    }

    @Override
    public void onMessage(Object message, BasicMessageChannel.Reply reply) {
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageModelChanged(MessageModel tabModel) {
        LogUtils2.debug("onMessageModelChanged: " + tabModel);
        // Reading the field once into a local keeps the null check and the send on the same
        // reference; ThreadMode.MAIN delivers this on the main thread, where Flutter channel sends
        // must run.
        BasicMessageChannel<String> messageChannel = this.messageChannel;
        if (messageChannel != null) {
            messageChannel.send(tabModel.toJson());
        }
    }
}
