/*
 * Runnable that, when run, hands its stored path to VideoPlayerView.playSecondary for its stored
 * player, the counterpart of LoadVideoPathTask.
 */
package app.gallery.view;

public class PlayVideoPathTask implements Runnable {
    public final VideoPlayerView videoPlayer;
    public final String videoPath;

    public PlayVideoPathTask(VideoPlayerView videoPlayerView, String videoPath) {
        this.videoPlayer = videoPlayerView;
        this.videoPath = videoPath;
    }

    @Override
    public void run() {
        VideoPlayerView.playSecondary(this.videoPlayer, this.videoPath);
    }
}
