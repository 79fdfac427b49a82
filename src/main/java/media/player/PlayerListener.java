/*
 * Callbacks a player reports to its owner: completion, new video size, and error codes.
 */
package media.player;

public interface PlayerListener {
    void onCompletion();

    void onVideoSizeChanged(int width, int height);

    void onError(int code);
}
