/*
 * Relays each progress callback from the player to MagicPlayerView's PlayListener unchanged,
 * dropping it when no listener is set; it keeps no state.
 */
package app.media.reverse;

// 一个播放器的内置侦听器，没多少事
public class PlayerProgressListener implements MagicPlayer2.ProgressListener {
    public final MagicPlayerView playerView;

    public PlayerProgressListener(MagicPlayerView playerView) {
        this.playerView = playerView;
    }

    // 将进度转发给播放监听器
    @Override
    public void onProgress(double percent) {

        if (MagicPlayerView.getPlayListener(this.playerView) != null) {
            MagicPlayerView.getPlayListener(this.playerView).onProgress(percent);
        }
    }
}
