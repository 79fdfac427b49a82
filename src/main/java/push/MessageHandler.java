/*
 * Lets the push library handle an incoming notification message in its default way, then writes
 * the raw message to the log of the PushManager passed in at construction.
 */
package push;

import android.content.Context;

import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

public class MessageHandler extends UmengMessageHandler {

    private final PushManager manager;

    public MessageHandler(PushManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void dealWithNotificationMessage(Context context, UMessage uMessage) {
        super.dealWithNotificationMessage(context, uMessage);
        manager.log("dealWithNotificationMessage:" + uMessage.getRaw());
    }
}
