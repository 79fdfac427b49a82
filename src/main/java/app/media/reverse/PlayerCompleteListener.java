/*
 * Handles the end of playback for MagicPlayerView. When looping, it posts a RestartTask to the
 * view; otherwise it stops a reverse player (state 5) or pauses a forward one (state 4) and then
 * tells the PlayListener.
 */
package app.media.reverse;

// 一个播放完成的Listener
public class PlayerCompleteListener implements MagicReversePlayer.CompleteListener {
    public final MagicPlayerView playerView;

    public PlayerCompleteListener(MagicPlayerView playerView) {
        this.playerView = playerView;
    }

    // 播放完毕
    @Override
    public void onComplete() {
        // 是否循环了
        if (MagicPlayerView.isLooping(this.playerView)) {
            // 以任务的方式发
            this.playerView.post(new RestartTask(this));
            //  否则
        } else {
            // After a reverse stop the view's start() can play again from state 5; after a forward
            // pause resume() continues.
            if (MagicPlayerView.isReverse(this.playerView)) {
                // 停止player
                MagicPlayerView.getPlayer(this.playerView).stop();
                MagicPlayerView.setState(this.playerView, 5);
            } else {
                MagicPlayerView.getPlayer(this.playerView).pause();
                MagicPlayerView.setState(this.playerView, 4);
            }
            if (MagicPlayerView.getPlayListener(this.playerView) != null) {
                // 触发listener的方法
                MagicPlayerView.getPlayListener(this.playerView).onComplete();
            }
        }
    }
}
