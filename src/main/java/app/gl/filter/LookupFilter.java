/*
 * All drawing happens in draw(flip). It links the program on first use and uploads or deletes a
 * pending lookup table. It then sets the viewport to the output size, puts the input on texture
 * unit 0 and the table on unit 1, and draws the quad with plain or flipped texture coordinates.
 * The setters only store values and touch no GL state, while prepare, draw and release need a
 * current context. release frees the program and the table texture, then marks the table dirty
 * again when a bitmap is still held, so the next draw rebuilds both.
 */
package app.gl.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * Draws a 2D texture into the bound framebuffer at the output size, through an optional colour
 * lookup table (a 512x512 image of 8x8 tiles, 64 blue levels). Without a table the colours pass
 * unchanged. Mirror flips the picture vertically.
 */
public class LookupFilter {
    public static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n" +
            "attribute vec2 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "  gl_Position = aPosition;\n" +
            "  vTextureCoord = aTextureCoord;\n" +
            "}\n";
    /**
     * Blue picks two neighbouring tiles, red and green pick a point inside each, and the two
     * samples are blended by the fractional part of blue. Example: b = 0.5 gives blue 31.5. Floor
     * 31 is tile row 3, column 7, ceil 32 is row 4, column 0, and the two are blended half and
     * half. Each tile is 64 texels wide (0.125 of 512). The half-texel offset and the 63-texel
     * span keep samples between the centres of a tile's first and last texels, so linear filtering
     * does not pick up the next tile.
     */
    public static final String FRAGMENT_SHADER =
            "precision highp float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "uniform sampler2D sLookup;\n" +
            "uniform float uIntensity;\n" +
            "void main() {\n" +
            "  vec4 color = texture2D(sTexture, vTextureCoord);\n" +
            "  if (uIntensity <= 0.0) {\n" +
            "    gl_FragColor = color;\n" +
            "    return;\n" +
            "  }\n" +
            "  float blue = color.b * 63.0;\n" +
            "  vec2 q1;\n" +
            "  q1.y = floor(floor(blue) / 8.0);\n" +
            "  q1.x = floor(blue) - q1.y * 8.0;\n" +
            "  vec2 q2;\n" +
            "  q2.y = floor(ceil(blue) / 8.0);\n" +
            "  q2.x = ceil(blue) - q2.y * 8.0;\n" +
            "  vec2 p1 = q1 * 0.125 + 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * color.rg;\n" +
            "  vec2 p2 = q2 * 0.125 + 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * color.rg;\n" +
            "  vec4 mapped = mix(texture2D(sLookup, p1), texture2D(sLookup, p2), fract(blue));\n" +
            "  gl_FragColor = vec4(mix(color.rgb, mapped.rgb, uIntensity), color.a);\n" +
            "}\n";

    public int program;
    public int positionLoc;
    public int texCoordLoc;
    public int textureLoc;
    public int lookupLoc;
    public int intensityLoc;
    public int textureId;
    public int lookupTexture;
    /**
     * The default of 1 means a newly set table applies fully.
     */
    public float intensity = 1f;
    public Bitmap lookupBitmap;
    /**
     * Set by setLookup and by release. draw clears it before uploading, so one change causes
     * exactly one upload.
     */
    public boolean lookupDirty;
    public boolean mirror;
    public int inputWidth;
    public int inputHeight;
    public int outputWidth;
    public int outputHeight;
    public final FloatBuffer positionBuffer = GlUtil.createPositionBuffer();
    public final FloatBuffer texCoordBuffer = GlUtil.createTexCoordsBuffer();
    public final FloatBuffer mirroredTexCoordBuffer = GlUtil.createFlippedTexCoordsBuffer();

    public void setInputSize(int width, int height) {
        this.inputWidth = width;
        this.inputHeight = height;
    }

    /**
     * A size of zero keeps the input size.
     */
    public void setOutputSize(int width, int height) {
        this.outputWidth = width;
        this.outputHeight = height;
    }

    /**
     * The table is uploaded at the next draw, on the GL thread. null turns the lookup off.
     */
    public void setLookup(Bitmap lookup) {
        this.lookupBitmap = lookup;
        this.lookupDirty = true;
    }

    /**
     * How strongly the table applies, from 0 (off) to 1.
     */
    public void setIntensity(float intensity) {
        // Clamped into 0..1, so 1.5 becomes 1 and -0.2 becomes 0. At 0 the shader returns the
        // input colour unchanged.
        this.intensity = Math.max(0f, Math.min(1f, intensity));
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    public void setInputTexture(int textureId) {
        // Writes the same field as setTextureId; either one names the input sampled on unit 0.
        this.textureId = textureId;
    }

    public void prepare() {
        // The guard makes repeat calls free. A failed link leaves program at 0, so the next draw
        // tries again.
        if (program != 0) {
            return;
        }
        program = GlUtils.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        positionLoc = GLES20.glGetAttribLocation(program, "aPosition");
        texCoordLoc = GLES20.glGetAttribLocation(program, "aTextureCoord");
        textureLoc = GLES20.glGetUniformLocation(program, "sTexture");
        lookupLoc = GLES20.glGetUniformLocation(program, "sLookup");
        intensityLoc = GLES20.glGetUniformLocation(program, "uIntensity");
    }

    public int getOutputWidth() {
        // Zero or negative output sizes fall back to the input size. For example, output 0x0 with
        // input 1280x720 gives a 1280x720 viewport.
        return outputWidth > 0 ? outputWidth : inputWidth;
    }

    public int getOutputHeight() {
        return outputHeight > 0 ? outputHeight : inputHeight;
    }

    public void draw() {
        draw(mirror);
    }

    public void render() {
        draw();
    }

    /**
     * Draws into the bound framebuffer; flip overrides the mirror setting for this draw.
     */
    public void draw(boolean flip) {
        prepare();
        if (lookupDirty) {
            lookupDirty = false;
            if (lookupBitmap != null && !lookupBitmap.isRecycled()) {
                // createTextureFromBitmap uploads into lookupTexture when it is non-zero and
                // allocates a new texture when it is 0. recycle is false so the bitmap stays
                // usable for a re-upload after release.
                lookupTexture = GlUtils.createTextureFromBitmap(lookupBitmap, lookupTexture, false);
            } else {
                // A null or recycled bitmap drops the table. deleteTexture ignores 0, so this also
                // holds when nothing was ever uploaded.
                GlUtils.deleteTexture(lookupTexture);
                lookupTexture = 0;
            }
        }
        GLES20.glViewport(0, 0, getOutputWidth(), getOutputHeight());
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(textureLoc, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lookupTexture);
        GLES20.glUniform1i(lookupLoc, 1);
        // Without a table the intensity is forced to 0. The shader's early return then passes
        // colours through, even though unit 1 has texture 0 bound.
        GLES20.glUniform1f(intensityLoc, lookupTexture != 0 ? intensity : 0f);
        // flip picks the vertically flipped coordinates for this draw only; the mirror field is
        // left unchanged.
        FloatBuffer coords = flip ? mirroredTexCoordBuffer : texCoordBuffer;
        positionBuffer.position(0);
        coords.position(0);
        GLES20.glEnableVertexAttribArray(positionLoc);
        GLES20.glVertexAttribPointer(positionLoc, 3, GLES20.GL_FLOAT, false, 12, positionBuffer);
        GLES20.glEnableVertexAttribArray(texCoordLoc);
        GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 8, coords);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLoc);
        GLES20.glDisableVertexAttribArray(texCoordLoc);
        // This unbinds unit 1, which is still active from the lookup bind. Unit 0 is then made
        // active again and emptied, so both units end up clear.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
    }

    public void release() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
        GlUtils.deleteTexture(lookupTexture);
        lookupTexture = 0;
        // Re-marking the table dirty lets the next draw upload it again from the kept bitmap,
        // after prepare relinks the program.
        lookupDirty = lookupBitmap != null;
    }
}
