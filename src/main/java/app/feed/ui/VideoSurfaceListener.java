/*
 * Hands the TextureView's surface to the page's player when the surface becomes available, and
 * releases the surface when the view destroys it. Size changes and frame updates need no handling.
 */
package app.feed.ui;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import com.cyrano.openbox.video.SVideoPageView;

import app.util3.LogUtils2;

/**
 * Handles SurfaceTexture lifecycle for video playback
 */
public class VideoSurfaceListener implements TextureView.SurfaceTextureListener {

    private final SVideoPageView videoPageView;

    public VideoSurfaceListener(SVideoPageView videoPageView) {
        this.videoPageView = videoPageView;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        LogUtils2.debug("onSurfaceTextureAvailable");
        // The player can only render once it has this surface, so the hand-off runs each time the
        // TextureView creates a new one.
        SVideoPageView.getPlayer(videoPageView).setSurfaceTexture(surfaceTexture);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        LogUtils2.debug("onSurfaceTextureDestroyed");
        // Returning true tells TextureView that nothing will render into this texture after this
        // call.
        surfaceTexture.release();
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
