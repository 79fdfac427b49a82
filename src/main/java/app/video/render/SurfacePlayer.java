/*
 * Extends MagicPlayer so that decoded video lands in a SurfaceTexture that the GL thread samples
 * as a texture. setSize records the buffer size, and setupSurface builds the SurfaceTexture and
 * Surface and hands the Surface to the player. Each updateFrame call on the GL thread latches the
 * newest image once FrameAvailableListener2 has flagged one. Texture work needs the GL context to
 * be current on the calling thread.
 */
package app.video.render;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Build;
import android.view.Surface;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import app.media.reverse.MagicPlayer;

public class SurfacePlayer extends MagicPlayer {
    public int textureId = -1;
    public android.graphics.SurfaceTexture.OnFrameAvailableListener frameListener = new FrameAvailableListener2(this);
    public AtomicBoolean frameAvailable = new AtomicBoolean();
    public SurfaceTexture surfaceTexture;
    public Surface surface;
    public int bufferHeight;
    public int bufferWidth;
    public boolean prepared;

    public SurfacePlayer() {
        // Every instance has flipping turned on and audio turned off.
        this.setFlipEnabled(true);
        this.setAudioEnabled(false);
    }

    public static AtomicBoolean getFrameReady(SurfacePlayer player) {
        return player.frameAvailable;
    }

    public int updateFrame() {
        // A textureId of -1 means no texture is attached, as after createInputSurface detaches on
        // older platforms; the texture is then made and attached on the drawing thread.
        if (this.textureId == -1) {
            this.textureId = this.createTexture(true);
            this.surfaceTexture.attachToGLContext(this.textureId);
        }

        // compareAndSet clears the flag as it reads it, so several frames arriving between two
        // draws cause one updateTexImage, and a frame arriving during the update sets the flag
        // again for the next draw.
        if (this.frameAvailable.compareAndSet(true, false) && this.surfaceTexture != null) {
            this.surfaceTexture.updateTexImage();
        }
        return this.textureId;
    }

    public boolean isPrepared() {
        return this.prepared;
    }

    /**
     * True once the player is prepared, so that a draw can start playback.
     */
    public boolean isReadyToPlay() {
        return this.prepared;
    }

    public SurfaceTexture getSurfaceTexture() {
        return this.surfaceTexture;
    }

    /**
     * Sets the video to play; a missing file is refused.
     */
    public boolean setSource(String path) throws IOException {
        // A null path is reported with the message "null" through String.valueOf, and a directory
        // fails the isFile check in the same way as a missing file.
        if (path == null || !new File(path).isFile()) {
            throw new FileNotFoundException(String.valueOf(path));
        }
        this.setDataSource(path);
        return true;
    }

    public final void createInputSurface() {
        this.textureId = this.createTexture(true);
        this.surfaceTexture = new SurfaceTexture(this.textureId);
        // Uses the size stored by setSize, so setSize has to come first; before it, both values
        // are 0.
        this.surfaceTexture.setDefaultBufferSize(this.bufferWidth, this.bufferHeight);
        this.surface = new Surface(this.surfaceTexture);
        this.surfaceTexture.setOnFrameAvailableListener(this.frameListener);
        // On KitKat and earlier the SurfaceTexture is detached at once and textureId is reset, so
        // the first updateFrame attaches a fresh texture.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            this.surfaceTexture.detachFromGLContext();
            this.textureId = -1;
        }
    }

    public void setupSurface() {
        this.createInputSurface();
        this.setSurface(this.surface);
        // isPrepared and isReadyToPlay report this flag; PlayerRenderer relies on it to do this
        // setup only once.
        this.prepared = true;
    }

    public void getTransformMatrix(float[] matrix) {
        if (this.surfaceTexture != null) {
            this.surfaceTexture.getTransformMatrix(matrix);
        }
    }

    public final int createTexture(boolean external) {
        int target;
        // An external OES texture is made from API 15 on when one is asked for; below that, or
        // with external false, a plain 2D texture is made.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 || !external) {
            target = GLES20.GL_TEXTURE_2D;
        } else {
            target = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
        }

        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(target, textures[0]);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return textures[0];
    }

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Kept for createInputSurface, which sizes the SurfaceTexture buffer with them.
        this.bufferWidth = width;
        this.bufferHeight = height;
    }

    @Override
    public synchronized void release() {
        super.release();
        if (this.surface != null) {
            this.surface.release();
        }

        if (this.surfaceTexture != null) {
            this.surfaceTexture.release();
        }

    }
}
