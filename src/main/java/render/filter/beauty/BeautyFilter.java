/*
 * Produces a blended image from a two-pass blur. GaussBlurFilter blurs the input horizontally and
 * then vertically into a downscaled PingPongTexture pair. MixFilter then combines the untouched
 * input with that blur into a full-size texture. One FrameBuffer is reused for every pass, with
 * each output texture attached before its pass. Stages and textures are built lazily on the first
 * qualifying frame, at the size known then, and onRelease frees whichever of them exist.
 */
package render.filter.beauty;

import android.content.Context;
import android.opengl.GLES20;

import app.render3.FrameState;
import app.gl.filter3.BaseFilter;
import app.gl.filter3.FrameBuffer;
import app.gl.filter3.PingPongTexture;

/**
 * 美颜滤镜
 */
public class BeautyFilter extends BaseFilter {
    public PingPongTexture secondaryFbo;
    public GaussBlurFilter gaussFilter;
    public MixFilter mixFilter;
    public FaceWarpFilter faceWarpFilter;
    /**
     * Downscaled pair for the two blur passes, sized by GaussBlurFilter's scaled getters.
     */
    public PingPongTexture primaryFbo;
    public Context mContext;
    public FrameBuffer fboPipeline; //流水线Fbo

    public BeautyFilter(Context context) {
        super(null);
        mContext = context;
        fboPipeline = new FrameBuffer();
    }

    /**
     * drawFrame returns false without drawing when beauty is off or intensity is not positive, so
     * in those frames this texture does not reflect the current input.
     */
    public int getOutputTexture() {
        return fboPipeline.getTextureId();
    }

    @Override
    public boolean drawFrame(int texture, FrameState frameState) {
        // In these cases nothing is drawn and nothing is created, including when intensity is
        // exactly 0.
        if (frameState == null || !frameState.beautyEnabled) {
            return false;
        }
        if (frameState.intensity <= 0.0f) {
            return false;
        }
        // Each stage takes the size held at its first use; onSizeChanged here resizes neither the
        // stages nor the ping-pong textures.
        if (gaussFilter == null) {
            gaussFilter = new GaussBlurFilter(mContext);
            gaussFilter.setSize(mWidth, mHeight);
            gaussFilter.prepare();
        }
        if (mixFilter == null) {
            mixFilter = new MixFilter(mContext);

            mixFilter.setSize(mWidth, mHeight);
            mixFilter.prepare();
        }
        if (faceWarpFilter == null) {
            faceWarpFilter = new FaceWarpFilter(mContext);
            faceWarpFilter.setSize(mWidth, mHeight);
            faceWarpFilter.prepare();
        }
        if (primaryFbo == null) {
            primaryFbo = new PingPongTexture();
            // For a 720-wide frame GaussBlurFilter divides by 2, giving a 360-wide pair; at 540 or
            // below it divides by 4.
            primaryFbo.setup(true, gaussFilter.getScaledWidth(), gaussFilter.getScaledHeight());
        }
        if (secondaryFbo == null) {
            secondaryFbo = new PingPongTexture();
            secondaryFbo.setup(true, mWidth, mHeight);
        }
        if (frameState.intensity > 0.0f) {
            int oriTexture = texture;
            int pre = primaryFbo.getCurrentTexture();
            fboPipeline.attachTexture(pre, true);
            gaussFilter.setHorizontal(true);
            gaussFilter.process(oriTexture, frameState);
            primaryFbo.swap();

            fboPipeline.attachTexture(primaryFbo.getCurrentTexture(), true);
            gaussFilter.setHorizontal(false);
            // The vertical pass reads pre, which the horizontal pass just filled, and writes into
            // the other texture picked by the swap. The pair's current texture then holds both
            // passes.
            gaussFilter.process(pre, frameState);

            // Unbinding GL_ARRAY_BUFFER keeps later client-side vertex pointers from
            // being read as offsets into a buffer object.
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            mixFilter.setSecondTexture(primaryFbo.getCurrentTexture());

            // The mix reads the original input on unit 0 and the blur on unit 1, writing at full
            // size.
            fboPipeline.attachTexture(secondaryFbo.getCurrentTexture(), true);
            mixFilter.process(oriTexture, frameState);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        }

        fboPipeline.unbind();
        return true;
    }

    @Override
    public boolean onPrepare() {
        return true;
    }

    @Override
    public void onRelease() {
        if (gaussFilter != null) {
            gaussFilter.release();
        }

        if (mixFilter != null) {
            mixFilter.release();
        }

        if (faceWarpFilter != null) {
            faceWarpFilter.release();
        }
        if (fboPipeline != null) {
            fboPipeline.deleteBuffers();
        }
        if (primaryFbo != null) {
            primaryFbo.release();
        }
        if (secondaryFbo != null) {
            secondaryFbo.release();
        }
    }

    @Override
    public void onSizeChanged(int width, int height) {
        super.onSizeChanged(width, height);
        fboPipeline.allocate(false, 0, 0);
    }
}
