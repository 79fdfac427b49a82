/*
 * Receives playback lifecycle events, buffering changes and percentage progress from AudioPlayer.
 */
package app.audio;

public interface AudioPlayerCallback {
    void onBufferingEnd();

    void onBufferingStart();

    void onPause();

    void onPrepared();

    void onProgress(float progress);

    void onStart();

    void onStop();
}
