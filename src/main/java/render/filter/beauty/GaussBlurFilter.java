/*
 * Runs one direction of a two-pass blur at reduced resolution. drawFrame samples the input with
 * fixed offsets chosen by setHorizontal and draws a quad into a viewport shrunk by
 * downsampleFactor. onSizeChanged picks the factor and a normalization value from the width, and
 * onPrepare picks one of two shader pairs from assets using the same 540 threshold. BeautyFilter
 * calls it twice per frame, horizontal first and vertical second.
 */
package render.filter.beauty;

import android.content.Context;
import android.opengl.GLES20;

import app.gl.filter.GlUtil;
import app.gl.filter.GlUtils;
import app.util2.FileUtils2;
import app.render3.FrameState;
import app.gl.filter3.BaseFilter;

import java.nio.FloatBuffer;

public class GaussBlurFilter extends BaseFilter {
    public int program;

    public final FloatBuffer vertexBuffer = GlUtil.createPositionBuffer();
    public final FloatBuffer texCoordBuffer = GlUtil.createFlippedTexCoordsBuffer();

    public int positionLoc = -1;
    public int texCoordLoc = -1;
    public int textureLoc = -1;
    public int texelWidthOffsetLoc;
    public int texelHeightOffsetLoc;
    public int distanceNormalizationLoc;
    /**
     * Set to 2 or 4 in onSizeChanged and 0 before that; the scaled getters divide by it, so a size
     * has to be set first.
     */
    public float downsampleFactor;
    public float distanceNormalization;
    public int intensitysLoc;
    public Context mContext;
    public boolean horizontal;

    public GaussBlurFilter(Context context) {
        super(null);
        mContext = context;
    }

    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
    }

    /**
     * For example, 720 / 2 = 360 and 540 / 4 = 135. The cast truncates, so 541 / 2 gives 270.
     */
    public int getScaledWidth() {
        return (int) (super.getWidth() / downsampleFactor);
    }

    public int getScaledHeight() {
        return (int) (super.getHeight() / downsampleFactor);
    }

    @Override
    public boolean drawFrame(int fboTex, FrameState frameState) {
        // The viewport uses the reduced size, so the bound target must be at least this large;
        // BeautyFilter sizes its pair from these same getters.
        int width = getScaledWidth();
        int height = getScaledHeight();
        GLES20.glUseProgram(program);
        texCoordBuffer.position(0);
        vertexBuffer.position(0);

        GLES20.glEnableVertexAttribArray(positionLoc);
        // Stride 0 means tightly packed: three floats per position and two per coordinate.
        GLES20.glVertexAttribPointer(positionLoc, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);

        GLES20.glEnableVertexAttribArray(texCoordLoc);
        GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, fboTex);
        GLES20.glUniform1i(textureLoc, 0);
        GLES20.glUniform1f(distanceNormalizationLoc, distanceNormalization);
        // 固定的采样偏移: 先水平后垂直两次模糊
        if (horizontal) {
            // The offsets are constants that do not depend on texture size, and only one axis is
            // non-zero in each pass.
            GLES20.glUniform1f(texelWidthOffsetLoc, 0.012695849F);
            GLES20.glUniform1f(texelHeightOffsetLoc, 0.0F);
        } else {
            GLES20.glUniform1f(texelWidthOffsetLoc, 0.0F);
            GLES20.glUniform1f(texelHeightOffsetLoc, 0.0071415002F);
        }
        // Clamped to 0..1, so 1.5 becomes 1 and -0.2 becomes 0.
        GLES20.glUniform1f(intensitysLoc, Math.min(Math.max(0.0f, frameState.intensity), 1.0f));
        GLES20.glViewport(0, 0, width, height);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLoc);
        GLES20.glDisableVertexAttribArray(texCoordLoc);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
        return true;
    }


    /**
     * Both sources come from app assets by path. Uniform names that do not match the sources come
     * back as -1, and their uploads are ignored.
     */
    public final void initProgram(String vertPath, String fragPath) {
        GlUtils.checkGlError("initGaussSH_S");
        String vertexShader = FileUtils2.readAssetText(mContext, vertPath);
        String fragmentShader = FileUtils2.readAssetText(mContext, fragPath);
        program = GlUtils.createProgram(vertexShader, fragmentShader);

        positionLoc = GLES20.glGetAttribLocation(program, "position");
        texCoordLoc = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        textureLoc = GLES20.glGetUniformLocation(program, "sTexture");

        texelWidthOffsetLoc = GLES20.glGetUniformLocation(program, "texelWidthOffset");
        texelHeightOffsetLoc = GLES20.glGetUniformLocation(program, "texelHeightOffset");
        distanceNormalizationLoc = GLES20.glGetUniformLocation(program, "distanceNormalizationFactor");
        intensitysLoc = GLES20.glGetUniformLocation(program, "intensitys");

        GlUtils.checkGlError("initGaussSH_E");
    }

    @Override
    public boolean onPrepare() {
        // Reads mWidth with the same threshold as onSizeChanged, so the size must be set before
        // prepare for the shader pair and the factors to agree.
        if (mWidth <= 540) {
            initProgram("beauty/gauss.vert", "beauty/gauss.frag");
        } else {
            initProgram("beauty/gauss2.vert", "beauty/gauss2.frag");
        }
        return true;
    }

    @Override
    public void onRelease() {
        GLES20.glDeleteProgram(program);
    }

    @Override
    public void onSizeChanged(int width, int height) {
        super.onSizeChanged(width, height);
        // Narrow frames get the stronger downscale of 4 and the larger factor of 4.746.
        if (width <= 540) {
            distanceNormalization = 4.746f;
            downsampleFactor = 4.0f;
        } else {
            distanceNormalization = 2.746f;
            downsampleFactor = 2.0f;
        }
    }

}
