/*
 * Receives native player messages on the given looper and routes status messages to
 * DownloadController by kind: progress, info or failure. Each kind is passed the second argument
 * and the message object as text, and everything else is only logged.
 */
package player.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alivc.player.VcPlayerLog;

public class PlayerMessageHandler extends Handler {
    public final DownloadController owner;

    public PlayerMessageHandler(DownloadController owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        int what = msg.what;
        int arg1 = msg.arg1;
        int arg2 = msg.arg2;
        // String concatenation turns a null object into the text "null" instead of throwing.
        String customData = msg.obj + "";
        VcPlayerLog.w(DownloadController.TAG, "底层返回出来的消息消息：" + ": what = " + what + " , arg0 = " + arg1 + " , arg1 = " + arg2 + "， customData = " + customData);
        // Only what 19 is handled; within it, arg1 picks the kind, and unknown kinds are logged as
        // unhandled.
        if (what == 19) {
            if(arg1 == 24){
                // progress
                DownloadController.dispatchProgress(owner, arg2, customData);
            }else if (arg1 == 26) {
                //info
                DownloadController.dispatchInfo(owner, arg2,customData);
            }else if(arg1 == 25) {
                // fail
                DownloadController.dispatchError(owner, arg2,customData);
            } else {
                VcPlayerLog.w(DownloadController.TAG, "没有处理的底层状态消息：" + ": what = " + what + " , arg0 = " + arg1 + " , arg1 = " + arg2);
            }
        } else {
            VcPlayerLog.w(DownloadController.TAG, "没有处理的底层消息：" + ": what = " + what + " , arg0 = " + arg1 + " , arg1 = " + arg2);
        }
    }
}
