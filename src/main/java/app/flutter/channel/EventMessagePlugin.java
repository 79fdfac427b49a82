/*
 * Bridges string messages between native code and Flutter over a basic message channel that uses
 * the string codec. Attaching to an engine creates the channel and registers this object as its
 * message handler. Incoming messages go to the supplied EventHandler, and sendEvent pushes strings
 * the other way. Detaching unregisters the handler and drops the channel, after which sendEvent
 * does nothing.
 */
package app.flutter.channel;

import android.support.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StringCodec;

/**
 * MessagePlugin：用于客户端与Flutter端的消息通信
 */
public class EventMessagePlugin implements BasicMessageChannel.MessageHandler<String>,
        FlutterPlugin {
    /**
     * Null until setupChannel runs, and null again after teardownChannel.
     */
    public BasicMessageChannel<String> channel;
    public EventHandler handler;

    public EventMessagePlugin(EventHandler handler) {
        this.handler = handler;
    }


    @Override
    public void onMessage(String message, BasicMessageChannel.Reply<String> reply) {
        // Messages that arrive while no handler is set are dropped.
        if (handler != null) {
            handler.onMessageReceived(message);
        }
    }

    public void sendEvent(String message) {
        if (channel != null) {
            channel.send(message);
        }
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        this.setupChannel(binding.getBinaryMessenger());
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        this.teardownChannel();
    }

    public final void teardownChannel() {
        this.channel.setMessageHandler((BasicMessageChannel.MessageHandler) null);
        this.channel = null;
    }

    public final void setupChannel(BinaryMessenger messenger) {
        this.channel = new BasicMessageChannel(messenger, "com.cyrano.flutter/event", StringCodec.INSTANCE);
        this.channel.setMessageHandler(this);
    }
}
