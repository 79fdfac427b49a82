/*
 * Runnable that, when run, hands its stored path to VideoPlayerView.playPrimary for its stored
 * player; both are fixed at construction.
 */
package app.gallery.view;

public class LoadVideoPathTask implements Runnable {
    public final VideoPlayerView videoPlayer;
    public final String videoPath;

    public LoadVideoPathTask(VideoPlayerView videoPlayerView, String videoPath) {
        this.videoPlayer = videoPlayerView;
        this.videoPath = videoPath;
    }

    @Override
    public void run() {
        VideoPlayerView.playPrimary(this.videoPlayer, this.videoPath);
    }
}
