/*
 * Combines two textures in one full-size pass. The texture passed to drawFrame goes to unit 0 as
 * sTexture, and the one stored by setSecondTexture goes to unit 1 as sTexture1. The beauty/mix
 * shaders read from assets decide how they blend. The second id stays in a field, so it has to be
 * set before any draw whose second input changed.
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

public class MixFilter extends BaseFilter {
    public int program;

    public final FloatBuffer vertexBuffer = GlUtil.createPositionBuffer();
    public final FloatBuffer texCoordBuffer = GlUtil.createFlippedTexCoordsBuffer();

    public int positionLoc = -1;
    public int texCoordLoc = -1;
    public int textureLoc = -1;
    /**
     * 0 until setSecondTexture is called; BeautyFilter sets it to the blur result just before each
     * mix.
     */
    public int secondTexture;
    public int secondTextureLoc;
    public Context mContext;

    public MixFilter(Context context) {
        super(null);
        mContext = context;
    }

    public final void initProgram() {
        GlUtils.checkGlError("initMixSH_S");
        String vertexShader = FileUtils2.readAssetText(mContext, "beauty/mix.vert");
        String fragmentShader = FileUtils2.readAssetText(mContext, "beauty/mix.frag");

        program = GlUtils.createProgram(vertexShader, fragmentShader);

        positionLoc = GLES20.glGetAttribLocation(program, "position");
        texCoordLoc = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        textureLoc = GLES20.glGetUniformLocation(program, "sTexture");
        secondTextureLoc = GLES20.glGetUniformLocation(program, "sTexture1");
        GlUtils.checkGlError("initMixSH_E");
    }

    @Override
    public boolean drawFrame(int fboTex, FrameState frameState) {
        GLES20.glUseProgram(program);
        texCoordBuffer.position(0);
        vertexBuffer.position(0);
        GLES20.glEnableVertexAttribArray(positionLoc);
        GLES20.glVertexAttribPointer(positionLoc, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);

        GLES20.glEnableVertexAttribArray(texCoordLoc);
        GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, fboTex);
        GLES20.glUniform1i(textureLoc, 0);

        // Unit 1 keeps the second input apart from fboTex on unit 0, and the sampler uniforms
        // receive those unit numbers.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, secondTexture);
        GLES20.glUniform1i(secondTextureLoc, 1);

        // Full-size viewport. The second texture may be smaller, because sampling uses normalized
        // coordinates.
        GLES20.glViewport(0, 0, mWidth, mHeight);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLoc);
        GLES20.glDisableVertexAttribArray(texCoordLoc);
        // The active unit is still 1 here, so this clears unit 1's binding while unit 0 keeps
        // fboTex bound.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
        return true;
    }

    public void setSecondTexture(int secondTexture) {
        this.secondTexture = secondTexture;
    }

    @Override
    public boolean onPrepare() {
        initProgram();
        return true;
    }

    @Override
    public void onRelease() {
        GLES20.glDeleteProgram(program);
    }

    @Override
    public boolean shouldSkip() {
        return true;
    }
}
