/*
 * Draws each incoming frame into a RenderTargetPool, then overlays a small thumbnail of a
 * SurfacePlayer video near the top-right corner, framed by a solid-color border quad. The
 * constructor builds the drawers and the color shader and converts the thumbnail sizes from dp to
 * pixels. onSurfaceCreated makes the player's input surface on the GL thread and posts a
 * PlayerStartTask to the main thread. Each onDrawFrame latches the newest video frame, may start
 * playback, and lets the base class call processOutput, which builds the overlay geometry once all
 * sizes are known.
 */
package app.video.render;

import android.content.Context;
import android.opengl.GLSurfaceView;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.gl.filter.GlDrawer;
import app.gl.filter.GlUtil;
import app.gl.filter.QuadRenderer;
import d.m.a.n.f.timing.FrameTimer;

public class VideoRenderer extends GlRenderer implements MediaController {
    public SurfacePlayer player = new SurfacePlayer();
    public RenderTargetPool renderTargets;
    public GlDrawer overlayDrawer;
    public GlDrawer videoDrawer;
    public QuadRenderer shaderProgram;
    public float[] vertexCoords;
    public Buffer texCoords;
    public int textureId = -1;
    public boolean playAllowed = true;
    public boolean playbackStarted = false;
    public int thumbWidth;
    public int thumbHeight;
    public int paddingLeft;
    public int borderWidth;
    public int paddingTop;
    public boolean sourceSet = false;

    public VideoRenderer(GLSurfaceView view) {
        super(view);
        this.overlayDrawer = GlDrawer.createOesDrawer();
        this.videoDrawer = GlDrawer.createTextureDrawer();
        // The fragment shader fills every pixel with the vColor uniform, so this program draws the
        // border as a flat quad.
        this.shaderProgram = new QuadRenderer(false, "attribute vec4 position;\nuniform mat4 uPosMtx;\nvoid main() {\n  gl_Position = uPosMtx * position;\n}", "#extension GL_OES_EGL_image_external : require\nprecision mediump float;\nuniform vec4 vColor;\nvoid main() {\n  gl_FragColor = vColor;\n}");
        this.init();
    }

    public static SurfacePlayer getPlayer(VideoRenderer renderer) {
        return renderer.player;
    }

    public static final float getScreenScale(Context context) {
        // Screen width in dp divided by 360: a 1080 px screen at density 3 is 360 dp wide, which
        // gives 1.0.
        return (float)context.getResources().getDisplayMetrics().widthPixels / context.getResources().getDisplayMetrics().density / 360.0F;
    }

    public static int dip2px(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds to pixels, then scales by screen width: 120 dp at density 3.5 on a 1440 px screen
        // gives (420 + 0.5) * 1.143, about 480 after truncation.
        return (int)((dip * density + 0.5F) * getScreenScale(context));
    }

    /**
     * Uses the view's context, so it can run from the constructor.
     */
    public final void init() {
        this.thumbWidth = dip2px(this.view.getContext(), 120.0F);
        this.thumbHeight = dip2px(this.view.getContext(), 160.0F);
        this.paddingTop = dip2px(this.view.getContext(), 14.0F);
        this.paddingLeft = dip2px(this.view.getContext(), 8.0F);
        this.borderWidth = dip2px(this.view.getContext(), 1.0F);
    }

    public final void updateGeometry() {
        // The geometry is built only once, the first time all four sizes are nonzero, and is kept
        // even if the surface later changes size.
        if (this.mSurfaceHeight != 0 && this.mSurfaceWidth != 0 && this.mWidth != 0 && this.mHeight != 0 && (this.vertexCoords == null || this.texCoords == null)) {
            float halfWidth = (float)this.mSurfaceWidth / 2.0F;
            float halfHeight = (float)this.mSurfaceHeight / 2.0F;
            // On a 1080 by 1920 surface, 540 / 960 = 0.5625 rounds half-up to 0.56, so the else
            // branch leaves halfHeight at 960; on 1080 by 2340 the ratio rounds to 0.46 and
            // halfWidth grows to 540 * 0.56 / 0.46, about 657.
            float aspect = (new BigDecimal(halfWidth / halfHeight)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
            // stretch one side so the overlay keeps a 0.56 width/height ratio
            if (aspect < 0.56F) {
                halfWidth = halfWidth * 0.56F / aspect;
            } else {
                halfHeight = halfHeight * aspect / 0.56F;
            }

            float offsetX = 0.0F;
            float offsetY = 0.0F;
            if (this.mSurfaceWidth != 0 && this.mSurfaceHeight != 0 && this.mWidth != 0 && this.mHeight != 0) {
                // For a 1080 by 1920 surface and 1080 by 1440 content, scaleX 1 is below scaleY
                // 1.33, so offsetX = 1 - 1080 / 1440 = 0.25 and the quad moves left by that much.
                float scaleX = (float)this.mSurfaceWidth / (float)this.mWidth;
                float scaleY = (float)this.mSurfaceHeight / (float)this.mHeight;
                if (scaleX > scaleY) {
                    offsetY = 1.0F - (float)this.mSurfaceHeight / ((float)this.mHeight * scaleX);
                } else {
                    offsetX = 1.0F - (float)this.mSurfaceWidth / ((float)this.mWidth * scaleY);
                    offsetY = 0.0F;
                }
            }

            // (half - distance) / half turns a pixel distance from the center into a clip
            // coordinate: with half 540, a 360 px thumbnail, 24 px padding and a 3 px border, left
            // = 150 / 540, about 0.28, and right = 516 / 540, about 0.96, before offsets.
            float left = (halfWidth - this.thumbWidth - this.paddingLeft - this.borderWidth * 2) / halfWidth - offsetX;
            float top = (halfHeight - this.paddingTop) / halfHeight - offsetY;
            float bottom = (halfHeight - this.thumbHeight - this.paddingTop - this.borderWidth * 2) / halfHeight - offsetY;
            float right = (halfWidth - this.paddingLeft) / halfWidth - offsetX;
            this.vertexCoords = new float[]{left, top, 0.0F, left, bottom, 0.0F, right, bottom, 0.0F, right, top, 0.0F};
            // The inner rectangle is inset by one border width on every side, so the video drawn
            // over the border quad leaves a frame borderWidth thick.
            float innerLeft = (halfWidth - this.thumbWidth - this.paddingLeft - this.borderWidth) / halfWidth - offsetX;
            float innerTop = (halfHeight - this.paddingTop - this.borderWidth) / halfHeight - offsetY;
            float innerBottom = (halfHeight - this.thumbHeight - this.paddingTop - this.borderWidth) / halfHeight - offsetY;
            float innerRight = (halfWidth - this.paddingLeft - this.borderWidth) / halfWidth - offsetX;
            // Each vertex holds x, y, z and then u, v, with v = 1 at the top edge and v = 0 at the
            // bottom.
            float[] quad = new float[]{innerLeft, innerTop, 0.0F, 0.0F, 1.0F, innerLeft, innerBottom, 0.0F, 0.0F, 0.0F, innerRight, innerTop, 0.0F, 1.0F, 1.0F, innerRight, innerBottom, 0.0F, 1.0F, 0.0F};
            // A direct buffer in native byte order, rewound to position 0 so the drawer reads from
            // the first float.
            this.texCoords = ((Buffer)ByteBuffer.allocateDirect(quad.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(quad)).position(0);
        }
    }

    @Override
    public void resetState() {
        if (this.renderTargets != null) {
            this.renderTargets.dispose();
        }

        if (this.overlayDrawer != null) {
            this.overlayDrawer.dispose();
        }

        if (this.videoDrawer != null) {
            this.videoDrawer.dispose();
        }

        if (this.shaderProgram != null) {
            this.shaderProgram.dispose();
        }

        super.resetState();
    }

    @Override
    public int processOutput(int inputTexture) {
        // Copies the video's SurfaceTexture transform into the overlay drawer, so the OES frame is
        // sampled through that transform.
        this.player.getSurfaceTexture().getTransformMatrix(this.overlayDrawer.getTexMatrix());
        // The draw order matters: the whole input frame first, then the border quad, then the
        // video thumbnail on top of it.
        this.videoDrawer.draw(false, this.renderTargets, inputTexture, GlUtil.createIdentityMatrix(), new int[]{0, 0, this.renderTargets.getWidth(), this.renderTargets.getHeight()});
        this.updateGeometry();
        if (this.vertexCoords != null) {
            this.shaderProgram.setVertices(this.vertexCoords);
            this.shaderProgram.draw(false, this.renderTargets, 0, this.shaderProgram.getMvpMatrix(), new int[]{0, 0, this.renderTargets.getWidth(), this.renderTargets.getHeight()});
        }

        if (this.texCoords != null) {
            this.overlayDrawer.setVertexBuffer(this.texCoords);
            this.overlayDrawer.draw(false, this.renderTargets, this.textureId, this.overlayDrawer.getMvpMatrix(), new int[]{0, 0, this.renderTargets.getWidth(), this.renderTargets.getHeight()});
        }

        return this.renderTargets.getTextureId();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (this.renderTargets == null) {
            // Created once, at the size known on the first frame, and never resized afterwards.
            this.renderTargets = new RenderTargetPool(this.mWidth, this.mHeight, false);
        }

        // Latched before super.onDrawFrame so that processOutput draws the newest video image.
        this.textureId = this.player.updateFrame();
        // Starts the player at most once; pause clears both playbackStarted and playAllowed, which
        // keeps this branch from starting it again.
        if (this.player.isReadyToPlay() && !this.playbackStarted && this.playAllowed) {
            this.player.resume();
            this.playbackStarted = true;
        }
        super.onDrawFrame(gl);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.overlayDrawer.initProgram();
        this.videoDrawer.initProgram();
        this.shaderProgram.initProgram();
        super.onSurfaceChanged(gl, width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        super.onSurfaceCreated(gl, config);
        // createInputSurface issues GL calls, so it runs here, where the GL context is current.
        this.player.createInputSurface();
        this.textureId = this.player.updateFrame();
        MainHandler.getInstance().post(new PlayerStartTask(this));
    }

    @Override
    public boolean pause() {
        if (this.player != null) {
            try {
                this.player.pause();
                // With playAllowed false, onDrawFrame no longer starts playback and resume does
                // nothing; start still resumes the player but leaves playAllowed false.
                this.playAllowed = false;
                this.playbackStarted = false;
            } catch (Exception ignored) {

            }

        }
        return true;
    }

    @Override
    public boolean replay() {
        this.player.seekTo(0);
        return true;
    }

    public boolean resume() {
        if (!this.playAllowed) {
            return true;
        } else {
            if (this.player != null) {
                try {
                    this.player.resume();
                    this.playbackStarted = true;
                } catch (Exception ignored) {

                }

            }
            return true;
        }
    }

    @Override
    public boolean seekTo(long position) {
        // The long is cast to int, so positions above Integer.MAX_VALUE wrap, and unlike
        // PlayerRenderer no factor of 1000 is applied.
        this.player.seekTo((int)position);
        return true;
    }

    @Override
    public boolean setDataSource(String path) {
        try {
            // A null or missing path makes setSource throw, which is caught so the call returns
            // false; sourceSet changes only when setSource returns.
            sourceSet = this.player.setSource(path);
            return sourceSet;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean start() {
        if (this.player != null) {
            try {
                this.player.resume();
                this.playbackStarted = true;
            } catch (Exception ignored) {

            }

        }
        return true;
    }

    @Override
    public boolean stop() {
        if (this.player != null) {
            try {
                this.player.stop();
            } catch (Exception ignored) {

            }

        }
        return true;
    }

    @Override
    public boolean setCallback(FrameTimer callback) {
        // The timer is ignored and the call always reports false.
        return false;
    }
}
