/*
 * Composites each frame from the base renderer with a video decoded by a SurfacePlayer, and drives
 * that player through the MediaController calls. resizeBuffers sizes the textures and filters and,
 * the first time it runs, gives the player a surface, after which PlayerPrepareTask prepares and
 * starts it on the main thread. processOutput draws the video into an offscreen texture, feeds it
 * with the incoming texture into ScaleFilter, then scales the result to full size through
 * EffectFilter. The lock guards the player and the state field, which AudioFocusListener and
 * PlayerStateTask also read.
 */
package app.video.render;

import android.opengl.GLSurfaceView;

import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.render3.EffectFilter;
import app.render3.ScaleFilter;
import app.gl.filter3.FrameBuffer;
import app.gl.filter3.PingPongTexture;
import app.gl.filter.GlUtil;
import app.gl.filter.OffscreenFilter;
import app.media.reverse.MagicPlayer2;
import app.media.reverse.MagicReversePlayer;
import d.m.a.n.f.timing.FrameTimer;

public class PlayerRenderer extends GlRenderer implements MediaController {
    public final float[] matrix = GlUtil.createIdentityMatrix();
    public ReentrantLock lock = new ReentrantLock();
    /**
     * 0 before any call, 1 after start, 2 after pause, 3 after stop; no method in this class moves
     * it out of 3.
     */
    public int state = 0;
    public MagicReversePlayer.CompleteListener callback = new AudioFocusListener(this);
    public SurfacePlayer mPlayer = new SurfacePlayer();
    public PingPongTexture outputTexture;
    public PingPongTexture inputTexture;
    public FrameBuffer eglContext;
    public ScaleFilter scaleFilter;
    public int halfWidth;
    public int scaledHeight;
    public OffscreenFilter frameTexture;
    public EffectFilter outputStage;

    public PlayerRenderer(GLSurfaceView view) {
        super(view);
    }

    public static ReentrantLock getLock(PlayerRenderer renderer) {
        return renderer.lock;
    }

    public static int getState(PlayerRenderer renderer) {
        return renderer.state;
    }

    public static MagicReversePlayer.CompleteListener getCallback(PlayerRenderer renderer) {
        return renderer.callback;
    }

    public static SurfacePlayer getVideoPlayer(PlayerRenderer renderer) {
        return renderer.mPlayer;
    }

    public final void resizeBuffers() {
        // For mWidth 1080, halfWidth is 540 and scaledHeight is 540 * 16 / 9 = 960, a 9:16 area
        // half the view wide.
        this.halfWidth = (int)((float)this.mWidth / 2.0F);
        this.scaledHeight = (int)((float)this.halfWidth * 16.0F / 9.0F);
        // The frame buffer object is made once and reused; only the textures attached to it are
        // reallocated on each call.
        if (this.eglContext == null) {
            this.eglContext = new FrameBuffer();
            this.eglContext.reset();
        }

        if (this.inputTexture != null) {
            this.inputTexture.release();
        }

        if (this.outputTexture != null) {
            this.outputTexture.release();
        }

        // inputTexture takes the ScaleFilter output at full width and the 9:16 height;
        // outputTexture has the full view size for the EffectFilter pass.
        this.inputTexture = new PingPongTexture();
        this.inputTexture.setup(false, this.mWidth, this.scaledHeight);
        this.outputTexture = new PingPongTexture();
        this.outputTexture.setup(false, this.mWidth, this.mHeight);
        if (this.scaleFilter == null) {
            this.scaleFilter = new ScaleFilter();
            this.scaleFilter.prepare();
        }

        this.scaleFilter.setSize(this.mWidth, this.scaledHeight);
        if (this.outputStage == null) {
            this.outputStage = new EffectFilter();
            this.outputStage.prepare();
        }

        this.outputStage.setInputSize(this.mWidth, this.scaledHeight);
        this.outputStage.setOutputSize(this.mWidth, this.mHeight);
        if (this.frameTexture == null) {
            this.frameTexture = new OffscreenFilter();
            this.frameTexture.setSize(this.halfWidth, this.scaledHeight);
            this.frameTexture.prepare();
        }

        this.frameTexture.setSize(this.halfWidth, this.scaledHeight);
        // Locked because PlayerPrepareTask and the MediaController calls use the player from other
        // threads. setupSurface sets prepared, so the surface is made and the prepare task posted
        // only on the first call.
        this.lock.lock();
        if (!this.mPlayer.isPrepared()) {
            this.mPlayer.setSize(this.halfWidth, this.scaledHeight);
            // Runs on the GL thread because surface creation generates a GL texture.
            this.mPlayer.setupSurface();
            MainHandler.getInstance().post(new PlayerPrepareTask(this));
        }

        this.lock.unlock();
    }

    @Override
    public void onPipelineReady() {
        super.onPipelineReady();
        this.resizeBuffers();
    }

    @Override
    public void resetState() {
        // Frees the GL objects made in resizeBuffers; the player itself is released by stop, not
        // here.
        super.resetState();
        if (this.scaleFilter != null) {
            this.scaleFilter.release();
        }

        if (this.outputTexture != null) {
            this.outputTexture.release();
        }

        if (this.eglContext != null) {
            this.eglContext.deleteBuffers();
        }

        if (this.inputTexture != null) {
            this.inputTexture.release();
        }

        if (this.outputTexture != null) {
            this.outputTexture.release();
        }

        if (this.frameTexture != null) {
            this.frameTexture.release();
        }

    }

    @Override
    public int processOutput(int sourceTexture) {
        // Returns the video's texture id; a new image is latched only if one arrived since the
        // previous draw.
        int texture = this.mPlayer.updateFrame();
        this.mPlayer.getTransformMatrix(this.matrix);
        this.frameTexture.setTextureId(texture);
        // Turns the external video frame, with its SurfaceTexture transform, into an ordinary
        // texture of halfWidth by scaledHeight.
        this.frameTexture.drawWithCurrentTexMatrix(this.matrix);
        texture = this.frameTexture.getOutputTexture();
        // First pass: the incoming texture and the video texture become the left and right inputs
        // of ScaleFilter, drawn into inputTexture.
        this.eglContext.attachTexture(this.inputTexture.getCurrentTexture(), true);
        this.scaleFilter.setLeftTextureId(sourceTexture);
        this.scaleFilter.setRightTextureId(texture);
        this.scaleFilter.draw();
        texture = this.inputTexture.getCurrentTexture();
        // Unbinding between the passes matters, because the same frame buffer is reattached to
        // another texture for the second pass.
        this.eglContext.unbind();
        // Second pass: EffectFilter scales the mWidth by scaledHeight result into outputTexture at
        // mWidth by mHeight, and that texture's id is returned.
        this.eglContext.attachTexture(this.outputTexture.getCurrentTexture(), true);
        this.outputStage.setTextureId(texture);
        this.outputStage.draw();
        sourceTexture = this.outputTexture.getCurrentTexture();
        this.eglContext.unbind();
        return sourceTexture;
    }

    public final int updateFrame() {
        return this.mPlayer.updateFrame();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        super.onSurfaceChanged(gl, width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        super.onSurfaceCreated(gl, config);
    }

    @Override
    public boolean pause() {
        this.lock.lock();
        // Only a playing player is paused. From state 0 the state still moves to 2, so a later
        // start calls resume on the player.
        if (this.state == 1) {
            this.mPlayer.pauseVideo();
            this.mPlayer.pause();
        }

        if (this.state != 3) {
            this.state = 2;
        }

        this.lock.unlock();
        return true;
    }

    @Override
    public boolean replay() {
        this.lock.lock();
        // Allowed only in states 1 and 2; the player is paused and rewound to 0, but the state
        // stays as it was.
        if (this.state != 0 && this.state != 3) {
            this.mPlayer.pause();
            this.mPlayer.seekTo(0L);
            this.lock.unlock();
            return true;
        } else {
            this.lock.unlock();
            return false;
        }
    }

    @Override
    public boolean seekTo(long position) {
        this.lock.lock();
        if (this.state != 0 && this.state != 3) {
            this.mPlayer.pause();
            // The position is multiplied by 1000 before it reaches the player, so 1500 becomes
            // 1500000.
            this.mPlayer.seekTo(position * 1000L);
            this.lock.unlock();
            return true;
        } else {
            this.lock.unlock();
            return false;
        }
    }

    @Override
    public boolean setDataSource(String path) {
        this.lock.lock();
        this.mPlayer.setDataSource(path);
        this.lock.unlock();
        return true;
    }

    @Override
    public boolean start() {
        this.lock.lock();
        // From state 2 the player is resumed; from state 0 only the state changes, since
        // PlayerPrepareTask starts playback itself.
        if (this.state == 2) {
            this.mPlayer.resumeVideo();
            this.mPlayer.resume();
        }

        if (this.state != 3) {
            this.state = 1;
        }

        this.lock.unlock();
        return true;
    }

    @Override
    public boolean stop() {
        this.lock.lock();
        this.mPlayer.stop();
        this.mPlayer.release();
        // After this, pause and start keep the state at 3, and replay, seekTo and
        // PlayerPrepareTask do nothing.
        this.state = 3;
        this.lock.unlock();
        return true;
    }

    @Override
    public boolean setCallback(FrameTimer callback) {
        this.lock.lock();
        this.mPlayer.setFrameTimer(callback);
        this.lock.unlock();
        return true;
    }
}
