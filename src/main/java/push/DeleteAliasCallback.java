/*
 * Writes the result of an alias removal, both flag and message, to PushManager's log, which prints
 * only when logging is enabled.
 */
package push;

import com.umeng.message.UTrack;

public class DeleteAliasCallback implements UTrack.ICallBack {

    private final PushManager manager;

    public DeleteAliasCallback(PushManager manager) {
        this.manager = manager;
    }

    @Override
    public void onMessage(boolean isSuccess, String message) {
        manager.log("deleteAlias " + isSuccess + ", " + message);
    }
}
