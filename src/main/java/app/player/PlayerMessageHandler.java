/*
 * Routes Handler messages to AnimationPlayer: what 1 calls a, what 2 calls b, and other values are
 * ignored.
 */
package app.player;

import android.os.Handler;
import android.os.Message;

import com.aliyun.qupai.editor.pplayer.AnimationPlayer;

public final class PlayerMessageHandler implements Handler.Callback {
    @Override
    public boolean handleMessage(Message message) {
        // The cast runs before the switch, so every message's obj must be an AnimationPlayer or
        // null.
        AnimationPlayer player = (AnimationPlayer) message.obj;
        switch (message.what) {
            case 1:
                AnimationPlayer.a(player);
                break;
            case 2:
                AnimationPlayer.b(player);
        }
        return false;
    }
}
