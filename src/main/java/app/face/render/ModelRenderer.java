package app.face.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

import app.gl.filter.GlUtil;
import app.gl.filter.GlUtils;
import app.gl.filter3.BaseFilter;
import app.media.model.TextClip;
import app.render3.FrameState;

/**
 * Draws a line of a text clip over the picture: the frame is copied through, then the text,
 * rendered into a bitmap on the CPU, is blended on top as a full-width band at positionY
 * (0 = top, 1 = bottom of the frame) with the given line height (fraction of the frame).
 */
public class ModelRenderer extends BaseFilter {
    public static final String VERTEX =
            "attribute vec4 aPosition;\n" +
            "attribute vec2 aTexCoord;\n" +
            "varying vec2 vTexCoord;\n" +
            "void main() {\n" +
            "  gl_Position = aPosition;\n" +
            "  vTexCoord = aTexCoord;\n" +
            "}\n";
    public static final String FRAGMENT =
            "precision mediump float;\n" +
            "varying vec2 vTexCoord;\n" +
            "uniform sampler2D uTexture;\n" +
            "void main() {\n" +
            "  gl_FragColor = texture2D(uTexture, vTexCoord);\n" +
            "}\n";

    public final TextClip clip;
    public String text;
    public float positionY;
    public float lineHeight;
    public int program;
    public int textTexture = -1;
    public Bitmap textBitmap;
    public final FloatBuffer fullPositions = GlUtil.createPositionBuffer();
    public final FloatBuffer frameCoords = GlUtil.createTexCoordsBuffer();
    public final FloatBuffer bitmapCoords = GlUtil.createFlippedTexCoordsBuffer();
    public FloatBuffer bandPositions = GlUtil.createPositionBuffer();

    public ModelRenderer(TextClip clip) {
        super(clip);
        this.clip = clip;
    }

    /**
     * Renders the text into a bitmap now; it is uploaded on the GL thread when first drawn.
     */
    public void loadTexture(String text, float positionY, float lineHeight) {
        this.text = text == null ? "" : text;
        this.positionY = positionY;
        this.lineHeight = lineHeight > 0 ? lineHeight : 0.1f;
        int height = 96;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(height * 0.7f);
        paint.setTextAlign(Paint.Align.CENTER);
        int width = Math.max(height, (int) Math.ceil(paint.measureText(this.text)) + height / 2);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint.FontMetrics fm = paint.getFontMetrics();
        canvas.drawText(this.text, width / 2f, height / 2f - (fm.ascent + fm.descent) / 2f, paint);
        textBitmap = bitmap;
    }

    @Override
    public boolean onPrepare() {
        program = GlUtils.createProgram(VERTEX, FRAGMENT);
        float top = 1f - 2f * positionY;
        float bottom = top - 2f * lineHeight;
        bandPositions = GlUtil.createFloatBuffer(new float[]{-1f, bottom, 1f, bottom, -1f, top, 1f, top});
        return program != 0;
    }

    @Override
    public boolean drawFrame(int texture, FrameState state) {
        if (program == 0) {
            return false;
        }
        if (textTexture < 0 && textBitmap != null) {
            textTexture = GlUtils.createTextureFromBitmap(textBitmap, -1, false);
        }
        GLES20.glUseProgram(program);
        draw(program, texture, fullPositions, frameCoords);
        if (textTexture >= 0) {
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            draw(program, textTexture, bandPositions, bitmapCoords);
            GLES20.glDisable(GLES20.GL_BLEND);
        }
        return true;
    }

    /**
     * Draws texture over the quad with program in use; program names its inputs aPosition,
     * aTexCoord and uTexture (as VERTEX and FRAGMENT do).
     */
    public static void draw(int program, int texture, FloatBuffer positions, FloatBuffer texCoords) {
        int pos = GLES20.glGetAttribLocation(program, "aPosition");
        int coord = GLES20.glGetAttribLocation(program, "aTexCoord");
        positions.position(0);
        texCoords.position(0);
        GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 0, positions);
        GLES20.glEnableVertexAttribArray(pos);
        GLES20.glVertexAttribPointer(coord, 2, GLES20.GL_FLOAT, false, 0, texCoords);
        GLES20.glEnableVertexAttribArray(coord);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTexture"), 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(pos);
        GLES20.glDisableVertexAttribArray(coord);
    }

    @Override
    public void onRelease() {
        if (textTexture >= 0) {
            GlUtils.deleteTexture(textTexture);
            textTexture = -1;
        }
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }
}
