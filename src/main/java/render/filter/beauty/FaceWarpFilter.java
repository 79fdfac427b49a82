/*
 * Warps the input image by drawing a grid mesh whose vertex shader moves each vertex's texture
 * coordinate around per-face key points; the fragment shader samples the input there. Up to 3
 * faces of 30 points each are described by parallel arrays that are uploaded as uniform arrays on
 * every frame. Type 1 points scale coordinates around a center, and type 2 points shift them along
 * an angle. onPrepare compiles the program. The first drawFrame with face data builds the 101 x
 * 101 vertex mesh and its GL buffer, and onRelease frees both.
 */
package render.filter.beauty;

import android.content.Context;
import android.opengl.GLES20;

import app.gl.filter.GlUtils;
import app.render3.FrameState;
import app.gl.filter3.BaseFilter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

// 美型
public class FaceWarpFilter extends BaseFilter {
    /**
     * These constants must equal the KeyPointCount and MaxFace defines in the vertex shader; each
     * upload sends MaxFace_KeyPointCount (90) entries.
     */
    private static final int KeyPointCount = 30;
    private static final int MaxFace = 3;
    private static final int MaxFace_KeyPointCount = MaxFace * KeyPointCount;

    // 顶点数据
    public FloatBuffer vertexBuffer;
    public ShortBuffer indexBuffer;

    public int program;

    public int[] bufferIds;

    /**
     * Point k of face f sits at index k + f * 30, or at twice that in the two-float arrays centers
     * and radii. Centers are in the same 0..1 space as the mesh positions.
     */
    public float[] centers = new float[MaxFace_KeyPointCount * 2];
    /**
     * x and y radii of each point's ellipse; the shader divides y by u_aspectRatio before
     * measuring distance.
     */
    public float[] radii = new float[MaxFace_KeyPointCount * 2];
    /**
     * For type 1, a positive value is eased by smoothstep and pulls samples toward the center,
     * while a negative value is used as is and pushes them outward.
     */
    public float[] scales = new float[MaxFace_KeyPointCount];
    /**
     * Radians, read through cos and sin by type 2 points only.
     */
    public float[] angles = new float[MaxFace_KeyPointCount];
    public float[] intensitys = new float[MaxFace_KeyPointCount];
    public float[] mins = new float[MaxFace_KeyPointCount];
    public float[] maxs = new float[MaxFace_KeyPointCount];
    /**
     * A value of 0 or below skips the point, 1 scales around the center and 2 shifts along the
     * angle; other positive values leave uv unchanged.
     */
    public int[] types = new int[MaxFace_KeyPointCount];
    public float[] contourWeights;
    public int[] noseIndices = new int[]{74, 77};
    // 脸型轮廓
    public int[] leftContourIndices = new int[]{
            15, 14, 13, 12, 11,
            10, 9, 8, 7, 6,
            5, 4, 3, 2,
    };
    public int[] rightContourIndices = new int[]{
            17, 18, 19, 20, 21,
            22, 23, 24, 25, 26,
            27, 28, 29, 30,
    };

    /**
     * Each stays -1 until initProgram. GL ignores uniform uploads to location -1, which is also
     * what it returns for a name the linked program does not use.
     */
    public int positionLoc = -1;
    public int textureLoc = -1;
    public int centersLoc = -1;
    public int radiiLoc = -1;
    public int scalesLoc = -1;
    public int anglesLoc = -1;
    public int intensitysLoc = -1;
    public int minsLoc = -1;
    public int maxsLoc = -1;
    public int typesLoc = -1;
    public int countLoc = -1;
    public int aspectRatioLoc = -1;

    public Context mContext;

    public FaceWarpFilter(Context context) {
        super(null);
        mContext = context;
        contourWeights = new float[leftContourIndices.length];

        // 轮廓权重从1.0线性递减到0.2, 最后一项保持0
        float start = 1;
        // With 14 contour entries the step is 1/13, so the loop writes 1.0, about 0.94 and so on
        // down to about 0.26 at index 12. Index 13 is never written and stays 0.
        start /= contourWeights.length - 1;
        float cur = 0;
        for (int i = 0; i < contourWeights.length - 1; i++) {
            contourWeights[i] = 0.2f + 0.8f * (1.0f - cur);
            cur += start;
        }
    }

    @Override
    public boolean drawFrame(int texture, FrameState frameState) {
        if (frameState == null || frameState.faceData == null) {
            return false;
        }
        // The mesh and its vertex buffer object are built on the first frame that has face data,
        // and again after a release. Positions are normalized, so for any non-zero size their values do not depend on
        // mWidth and mHeight.
        if (vertexBuffer == null) {
            // 100 cells per side give 101 x 101 = 10201 vertices and 100 * 100 * 6 = 60000
            // indices.
            buildMesh(mWidth, mHeight, 100, 100);

            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            bufferIds = new int[1];
            GLES20.glGenBuffers(1, bufferIds, 0);
            // The size is in bytes, 4 per float.
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferIds[0]);
            vertexBuffer.position(0);
            // For this mesh that is 20402 floats, or 81608 bytes.
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertexBuffer.capacity() * 4, vertexBuffer, GLES20.GL_STATIC_DRAW);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        }

        GlUtils.checkGlError("draw_S");
        // The mesh covers the whole target, so the output is full size.
        GLES20.glViewport(0, 0, mWidth, mHeight);
        GLES20.glUseProgram(program);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(textureLoc, 0);

        // The warp points of every face, uploaded after glUseProgram so they reach this program.
        GLES20.glUniform2fv(centersLoc, MaxFace_KeyPointCount, centers, 0);
        GLES20.glUniform2fv(radiiLoc, MaxFace_KeyPointCount, radii, 0);
        GLES20.glUniform1fv(scalesLoc, MaxFace_KeyPointCount, scales, 0);
        GLES20.glUniform1fv(anglesLoc, MaxFace_KeyPointCount, angles, 0);
        GLES20.glUniform1fv(intensitysLoc, MaxFace_KeyPointCount, intensitys, 0);
        GLES20.glUniform1fv(minsLoc, MaxFace_KeyPointCount, mins, 0);
        GLES20.glUniform1fv(maxsLoc, MaxFace_KeyPointCount, maxs, 0);
        GLES20.glUniform1iv(typesLoc, MaxFace_KeyPointCount, types, 0);
        // The shader stops once face > u_count, so it gets the index of the last face.
        GLES20.glUniform1i(countLoc, frameState.faceData.faceCount - 1);
        // Height over width: the shader turns a radius in width units into texture-y units.
        GLES20.glUniform1f(aspectRatioLoc, mHeight / (float) mWidth);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferIds[0]);
        GLES20.glEnableVertexAttribArray(positionLoc);
        // Offset 0 into the bound buffer object (2 floats per vertex) rather than a
        // client-side array.
        GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 0, 0);
        indexBuffer.position(0);
        // The index data is passed from client memory.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexBuffer.capacity(), GLES20.GL_UNSIGNED_SHORT, indexBuffer);
        GLES20.glUseProgram(0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glDisableVertexAttribArray(positionLoc);
        GlUtils.checkGlError("draw_E");
        return true;
    }

    @Override
    public boolean onPrepare() {
        initProgram();
        return true;
    }

    @Override
    public void onRelease() {
        if (bufferIds != null) {
            GLES20.glDeleteBuffers(bufferIds.length, bufferIds, 0);
            // Cleared so a repeated release does not delete the buffer again, and the next draw
            // after a new prepare builds the mesh and its buffer anew.
            bufferIds = null;
            vertexBuffer = null;
        }
        // The program is deleted on every release; only the buffer cleanup is guarded.
        GLES20.glDeleteProgram(program);
    }

    /**
     * Fills vertexBuffer with a (cols+1) x (rows+1) grid of positions and indexBuffer with two
     * triangles per cell. Each position works out to j / cols and i / rows, so width and height
     * cancel out and only need to be non-zero. The vertex count must stay at or below 65536 so the
     * short indices read back correctly as GL_UNSIGNED_SHORT.
     */
    public final void buildMesh(int width, int height, int cols, int rows) {
        cols = cols + 1;
        rows = rows + 1;
        float[] vertices = new float[cols * rows * 2];
        short[] indices = new short[(cols - 1) * (rows - 1) * 2 * 3];
        float xDelta = width * 1.f / (float) (cols - 1);
        float yDelta = height * 1.f / (float) (rows - 1);
        int iIndex = 0;
        int vIndex = 0;
        short aIndex = 0;
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                vertices[vIndex++] = j * xDelta / width;
                vertices[vIndex++] = i * yDelta / height;
                // Row-major vertex number. For cols = 101, the vertex directly below aIndex is
                // aIndex + 101.
                aIndex = (short) (i * cols + j);
                // The last row and column own no cell, so each cell is emitted once from its
                // top-left corner as (a, a+1, a+cols) and (a+1, a+cols+1, a+cols).
                if (j < cols - 1 && i < rows - 1) {
                    indices[iIndex++] = aIndex;
                    indices[iIndex++] = (short) (aIndex + 1);
                    indices[iIndex++] = (short) (aIndex + cols);
                    indices[iIndex++] = (short) (aIndex + 1);
                    indices[iIndex++] = (short) (aIndex + cols + 1);
                    indices[iIndex++] = (short) (aIndex + cols);
                }

            }
        }
        // Direct buffers in native byte order, the form the GLES binding needs for client-side
        // data.
        ByteBuffer bb = ByteBuffer.allocateDirect(vertices.length * 4);
        bb.order(ByteOrder.nativeOrder());
        vertexBuffer = bb.asFloatBuffer();
        vertexBuffer.put(vertices);
        vertexBuffer.position(0);

        ByteBuffer dlb = ByteBuffer.allocateDirect(indices.length * 2);
        dlb.order(ByteOrder.nativeOrder());
        indexBuffer = dlb.asShortBuffer();
        indexBuffer.put(indices);
        indexBuffer.position(0);
    }

    /**
     * Each vertex starts with uv equal to its position, which is also mapped from 0..1 into clip
     * space -1..1, so when no point is active the mesh copies the input unchanged. Points are
     * applied in order, each reading the uv left by the previous one, and only inside their
     * ellipse, where d < 1. Because the warp runs per vertex, it is interpolated linearly across
     * each of the 100 x 100 cells.
     */
    public final void initProgram() {
        GlUtils.checkGlError("initGL_S");
        // Type 1 multiplies the offset from the center by 1 - (1 - d) * s * intensity. Take s =
        // 0.5 and intensity 1 at the center, where d = 0: smoothstep gives 0.5, so the factor is
        // 0.5. The vertex samples halfway toward the center, which enlarges the area. Near the rim
        // d approaches 1 and the factor approaches 1, so the warp fades out. Type 2 moves uv
        // against the angle's direction by scale * (1 - d) * intensity, eased by smoothstep(1 -
        // d), and divides the y step by 0.75 * u_aspectRatio.
        String vertexShader = "" +
                "#define KeyPointCount 30\n" +
                "#define MaxFace 3\n" +
                "#define MaxFace_KeyPointCount (KeyPointCount * MaxFace)\n" +
                "\n" +
                "precision highp float;\n" +
                "attribute vec2 position;\n" +
                "varying   vec2 textureCoordinate;\n" +
                "uniform vec2 u_centers[MaxFace_KeyPointCount];\n" +
                "uniform vec2 u_radius[MaxFace_KeyPointCount];\n" +
                "uniform float u_scales[MaxFace_KeyPointCount];\n" +
                "uniform float u_angles[MaxFace_KeyPointCount];\n" +
                "uniform float u_intensitys[MaxFace_KeyPointCount];\n" +
                "uniform float u_mins[MaxFace_KeyPointCount];\n" +
                "uniform float u_maxs[MaxFace_KeyPointCount];\n" +
                "uniform int u_types[MaxFace_KeyPointCount];\n" +
                "uniform int u_count;\n" +
                "uniform float u_aspectRatio;\n" +
                "void main() {\n" +
                "gl_Position = vec4(position * 2.0 - 1.0, 0.0, 1.0);\n" +
                "vec2 uv = position;\n" +
                "for(int face = 0; face < MaxFace; face++){\n" +
                "   if(face > u_count){\n" +
                "      break;\n" +
                "   }\n" +
                "   for(int index = 0; index < KeyPointCount; index++){\n" +
                "      int pointIdx = index + face * KeyPointCount;\n" +
                "      if(u_types[pointIdx] <= 0){\n" +
                "       continue;\n" +
                "      }\n" +
                "      vec2 textureCoordinateToUse = uv;\n" +
                "      vec2 coordinateFromCenter = textureCoordinateToUse - u_centers[pointIdx];\n" +
                "      float coordinateWithRotateX = coordinateFromCenter.x;\n" +
                "      float coordinateWithRotateY = coordinateFromCenter.y;\n" +
                "      float e1 = ( coordinateWithRotateX ) / ( u_radius[pointIdx].x );\n" +
                "      float e2 = ( coordinateWithRotateY ) / ( u_radius[pointIdx].y  / u_aspectRatio );\n" +
                "      float d = (e1 * e1) + (e2 * e2);\n" +
                "      if(d < 1.0){\n" +
                "         if(u_types[pointIdx] == 1) {\n" +
                "            vec2 dist = vec2(d * u_radius[pointIdx].x, d * u_radius[pointIdx].y);\n" +
                "            textureCoordinateToUse -= u_centers[pointIdx];\n" +
                "            vec2 delta = ((u_radius[pointIdx] - dist) / u_radius[pointIdx]);\n" +
                "            float deltaScale = u_scales[pointIdx];\n" +
                "            if(deltaScale > 0.0) {\n" +
                "                deltaScale = smoothstep(0.0, 1.0, deltaScale);\n" +
                "            }\n" +
                "            vec2 percent = 1.0 - ((delta * deltaScale) * u_intensitys[pointIdx]);\n" +
                "            textureCoordinateToUse = textureCoordinateToUse * percent;\n" +
                "            uv = textureCoordinateToUse + u_centers[pointIdx];\n" +
                "         }else if(u_types[pointIdx] == 2) {\n" +
                "            float dist = 1.0 - d;\n" +
                "            float delta = u_scales[pointIdx] * dist * u_intensitys[pointIdx];\n" +
                "            float deltaScale = smoothstep(0.0, 1.0, dist);\n" +
                "            float directionX = cos(u_angles[pointIdx]) * deltaScale;\n" +
                "            float directionY = sin(u_angles[pointIdx]) * deltaScale / (3.0 / 4.0 * u_aspectRatio);\n" +
                "            uv = vec2(textureCoordinateToUse.x - (delta * directionX), textureCoordinateToUse.y - (delta * directionY));\n" +
                "         }\n" +
                "      }\n" +
                "   }\n" +
                "}\n" +
                "textureCoordinate = uv;\n" +
                "}";
        // The fragment stage only samples at the coordinate the vertex stage warped.
        String fragmentShader = "" +
                "precision highp float;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "void main(){\n" +
                "   gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "}";

        program = GlUtils.createProgram(vertexShader, fragmentShader);

        positionLoc = GLES20.glGetAttribLocation(program, "position");
        textureLoc = GLES20.glGetUniformLocation(program, "inputImageTexture");
        centersLoc = GLES20.glGetUniformLocation(program, "u_centers");
        radiiLoc = GLES20.glGetUniformLocation(program, "u_radius");
        scalesLoc = GLES20.glGetUniformLocation(program, "u_scales");
        anglesLoc = GLES20.glGetUniformLocation(program, "u_angles");
        intensitysLoc = GLES20.glGetUniformLocation(program, "u_intensitys");
        minsLoc = GLES20.glGetUniformLocation(program, "u_mins");
        maxsLoc = GLES20.glGetUniformLocation(program, "u_maxs");
        typesLoc = GLES20.glGetUniformLocation(program, "u_types");
        countLoc = GLES20.glGetUniformLocation(program, "u_count");
        aspectRatioLoc = GLES20.glGetUniformLocation(program, "u_aspectRatio");
        GlUtils.checkGlError("initGL_E");
    }

    @Override
    public boolean shouldSkip() {
        return true;
    }
}
