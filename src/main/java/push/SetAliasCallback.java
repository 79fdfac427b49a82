/*
 * Writes the result of setting an alias, both flag and message, to PushManager's log, which prints
 * only when logging is enabled.
 */
package push;

import com.umeng.message.UTrack;

public class SetAliasCallback implements UTrack.ICallBack {

    private final PushManager manager;

    public SetAliasCallback(PushManager manager) {
        this.manager = manager;
    }

    @Override
    public void onMessage(boolean isSuccess, String message) {
        manager.log("setAlias " + isSuccess + ", " + message);
    }
}
