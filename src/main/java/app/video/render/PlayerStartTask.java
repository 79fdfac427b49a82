package app.video.render;

/**
 * Prepares the facetime renderer's video player on the main thread once its input surface exists.
 * Playback then starts with the next draw (VideoRenderer.onDrawFrame).
 */
public class PlayerStartTask implements Runnable {
    public final VideoRenderer renderer;

    public PlayerStartTask(VideoRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void run() {
        SurfacePlayer player = VideoRenderer.getPlayer(renderer);
        if (player == null || !renderer.sourceSet) {
            return;
        }
        try {
            player.setSurface(player.surface);
            player.prepare();
            player.prepared = true;
            renderer.view.requestRender();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
