/*
 * Runs the library's default app launch for a clicked notification, then logs the raw message and
 * rebroadcasts its text to the app's own receiver through PushManager.sendPushBroadcast.
 */
package push;

import android.content.Context;

import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

public class NotificationClickHandler extends UmengNotificationClickHandler {

    private final PushManager manager;

    public NotificationClickHandler(PushManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void launchApp(Context context, UMessage uMessage) {
        super.launchApp(context, uMessage);
        manager.log("launchApp:" + uMessage.getRaw());
        manager.sendPushBroadcast(context, uMessage.getRaw().toString());
    }
}
