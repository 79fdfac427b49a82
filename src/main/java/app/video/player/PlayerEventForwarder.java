/*
 * Relays a player's loading, load-progress and loaded events to the manager's state listener. The
 * listener is read from the manager at each event, so one set after the player was created still
 * receives them, and events are dropped while none is set.
 */
package app.video.player;

import app.player.model.Player;

public class PlayerEventForwarder implements Player.StateListener {

    public final VideoPlayerManager manager;

    public PlayerEventForwarder(VideoPlayerManager manager) {
        this.manager = manager;
    }

    @Override
    public void onLoading() {
        if (VideoPlayerManager.getPlayerListener(manager) != null) {
            VideoPlayerManager.getPlayerListener(manager).onLoading();
        }
    }

    @Override
    public void onLoadProgress(int percent) {
        if (VideoPlayerManager.getPlayerListener(manager) != null) {
            VideoPlayerManager.getPlayerListener(manager).onLoadProgress(percent);
        }
    }

    @Override
    public void onLoaded() {
        if (VideoPlayerManager.getPlayerListener(manager) != null) {
            VideoPlayerManager.getPlayerListener(manager).onLoaded();
        }
    }

}
