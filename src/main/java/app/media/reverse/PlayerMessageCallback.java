/*
 * Runs on the view's seek HandlerThread: each message carries the Long from MagicPlayerView.seek,
 * and the player is paused, seeked to that value times 1000, and the view set to state 4.
 */
package app.media.reverse;

import android.os.Handler;
import android.os.Message;

// 在 seek 线程上处理跳转请求：暂停后跳到指定时间（秒转为毫秒）
public class PlayerMessageCallback implements Handler.Callback {
    public final MagicPlayerView playerView;

    public PlayerMessageCallback(MagicPlayerView playerView) {
        this.playerView = playerView;
    }


    @Override
    public boolean handleMessage(Message msg) {
        try {
            // Only IllegalStateException from the player is swallowed; an obj that is not a Long
            // would throw ClassCastException here.
            long time = (long) msg.obj;
            if (MagicPlayerView.getPlayer(this.playerView) != null) {
                MagicPlayerView.getPlayer(this.playerView).pause();
                MagicPlayerView.getPlayer(this.playerView).seekTo(time * 1000);
                MagicPlayerView.setState(this.playerView, 4);
            }
        } catch (IllegalStateException e) {
        }
        // Returning false lets the Handler's own handleMessage run as well, which is empty for a
        // plain Handler.
        return false;
    }
}
