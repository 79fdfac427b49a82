/*
 * Sets the player's frame-ready flag whenever its SurfaceTexture has a new frame;
 * SurfacePlayer.updateFrame later clears the flag and latches the image on the GL thread.
 */
package app.video.render;

import android.graphics.SurfaceTexture;

public class FrameAvailableListener2 implements android.graphics.SurfaceTexture.OnFrameAvailableListener {
    public final SurfacePlayer player;

    public FrameAvailableListener2(SurfacePlayer player) {
        this.player = player;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture texture) {
        SurfacePlayer.getFrameReady(this.player).set(true);
    }
}
