package app.feed.ui;

/**
 * SVideoPageView, VideoPlaybackListener and PageScrollListener report the current item's playback and loading states
 * through this interface.
 */
public interface ProgressEventListener {

    void onPlayResumed(int index);
    void onProgressUpdated(int index, long currentPosition, long duration);
    /**
     * Called while the player is loading.
     */
    void onLoadingStart(int index);
    /**
     * Called once the player has loaded and also when it shows its first frame.
     */
    void onLoadingEnd(int index);
    void onFirstFrameShown(int index);
    void onPlaybackHalted(int index);
    void onTimeExpired(int index);
    void onPlayError(int position, int errorCode);
    void onPlayStarted(int index);
    void onPlayEnded(int index);
    void onPlayStopped(int index);

}
