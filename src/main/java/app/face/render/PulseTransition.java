package app.face.render;

import android.opengl.GLES20;
import android.os.SystemClock;

import java.nio.FloatBuffer;

import app.gl.filter.GlUtil;
import app.gl.filter.GlUtils;
import app.gl.filter3.BaseFilter;
import app.media.model.VideoClip;
import app.render3.FrameState;

/**
 * Video-type effect of a photo: the picture pulses (zooms in by up to 10% and back) once per
 * second for the clip's duration, then stays still and reports complete. A duration of 0 or
 * less pulses for as long as it is drawn.
 */
public class PulseTransition extends BaseFilter {
    public static final String VERTEX =
            "attribute vec4 aPosition;\n" +
            "attribute vec2 aTexCoord;\n" +
            "uniform float uScale;\n" +
            "varying vec2 vTexCoord;\n" +
            "void main() {\n" +
            "  gl_Position = aPosition;\n" +
            "  vTexCoord = (aTexCoord - 0.5) / uScale + 0.5;\n" +
            "}\n";
    public static final String FRAGMENT = ModelRenderer.FRAGMENT;

    public final VideoClip clip;
    public int program;
    public long startTime = -1;
    public boolean complete;
    public final FloatBuffer positions = GlUtil.createPositionBuffer();
    public final FloatBuffer texCoords = GlUtil.createTexCoordsBuffer();

    public PulseTransition(VideoClip clip) {
        super(clip);
        this.clip = clip;
    }

    @Override
    public boolean onPrepare() {
        program = GlUtils.createProgram(VERTEX, FRAGMENT);
        startTime = -1;
        complete = false;
        return program != 0;
    }

    @Override
    public boolean drawFrame(int texture, FrameState state) {
        if (program == 0) {
            return false;
        }
        long now = SystemClock.uptimeMillis();
        if (startTime < 0) {
            startTime = now;
        }
        long elapsed = now - startTime;
        float scale = 1f;
        if (clip.duration > 0 && elapsed >= clip.duration) {
            complete = true;
        } else if (state == null || state.playing) {
            double phase = (elapsed % 1000L) / 1000.0;
            scale = 1f + 0.1f * (float) Math.sin(Math.PI * phase);
        }
        GLES20.glUseProgram(program);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uScale"), scale);
        ModelRenderer.draw(program, texture, positions, texCoords);
        return true;
    }

    @Override
    public boolean isComplete() {
        return complete;
    }

    @Override
    public void onRelease() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }
}
