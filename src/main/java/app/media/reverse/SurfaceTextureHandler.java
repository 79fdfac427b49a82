/*
 * Feeds TextureView lifecycle events into MagicPlayerView under the view's lock. When a texture
 * becomes available it wraps it in a new Surface, fills a zero max size from the texture size, and
 * builds the player if a file path is set, starting it unless the view is stopped (state 5).
 * Destruction stops playback and clears the Surface; size changes are only logged, so the player
 * keeps the size it was built with.
 */
package app.media.reverse;

import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

/// MagicPlayerView 的 TextureView 回调
public class SurfaceTextureHandler implements TextureView.SurfaceTextureListener {
    public final MagicPlayerView playerView;

    public SurfaceTextureHandler(MagicPlayerView playerView) {
        this.playerView = playerView;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        Log.i(MagicPlayerView.TAG, "onSurfaceTextureAvailable surfaceTexture:" + surfaceTexture + ", width:" + width + ", height:" + height);
        MagicPlayerView.getLock(this.playerView).lock();
        try {
            // A new Surface is made each time, replacing whatever mSurface held.
            MagicPlayerView.setSurface(this.playerView, new Surface(surfaceTexture));
            // 宽与高如果没有值，手动进行一次赋值
            if (MagicPlayerView.getMaxWidth(this.playerView) == 0) {
                MagicPlayerView.setMaxWidth(this.playerView, width);
            }
            if (MagicPlayerView.getMaxHeight(this.playerView) == 0) {
                MagicPlayerView.setMaxHeight(this.playerView, height);
            }
            if (MagicPlayerView.getFilePath(this.playerView) != null) {
                // initPlayer locks the same ReentrantLock again, which is allowed while it is held
                // here.
                MagicPlayerView.initPlayerOn(this.playerView, MagicPlayerView.isReverse(this.playerView), MagicPlayerView.getState(this.playerView) != 5);
            }
        } finally {
            // 去除锁
            MagicPlayerView.getLock(this.playerView).unlock();
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        Log.i(MagicPlayerView.TAG, "onSurfaceTextureDestroyed surfaceTexture:" + surfaceTexture);
        MagicPlayerView.getLock(this.playerView).lock();
        try {
            // stop sets state 5, so the next available texture builds the player without starting
            // it.
            playerView.stop();
            MagicPlayerView.setSurface(this.playerView, null);
        } finally {
            MagicPlayerView.getLock(this.playerView).unlock();
        }
        // Returning true lets TextureView release the SurfaceTexture itself.
        return true;
    }

    // textureSize改变，仅记录日志
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        Log.i(MagicPlayerView.TAG, "onSurfaceTextureSizeChanged surfaceTexture:" + surfaceTexture + ", width:" + width + ", height:" + height);
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
