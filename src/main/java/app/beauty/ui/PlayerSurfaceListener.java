/*
 * Connects a VideoTextureView's texture to its MediaPlayer. Once the SurfaceTexture exists, it is
 * wrapped in a Surface, stored on the view and handed to the player, which is then prepared
 * asynchronously; the other callbacks do nothing.
 */
package app.beauty.ui;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

/**
 * ClassName: PlayerSurfaceListener
 */
public class PlayerSurfaceListener implements TextureView.SurfaceTextureListener {

    public final VideoTextureView textureView;

    public PlayerSurfaceListener(VideoTextureView textureView) {
        this.textureView = textureView;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture st, int w, int h) {
        textureView.mSurface = new Surface(st);
        // prepareAsync needs a data source set beforehand through setVideoPath. Any exception is
        // only printed, leaving the player unprepared.
        try {
            VideoTextureView.getPlayer(textureView).setSurface(textureView.mSurface);
            VideoTextureView.getPlayer(textureView).setScreenOnWhilePlaying(true);
            VideoTextureView.getPlayer(textureView).prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture st, int w, int h) { }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
        // Returning true lets TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture st) { }

}
