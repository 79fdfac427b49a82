/*
 * Plays one layer's image sequence as a GL texture, either as a quad drawn as-is or as a quad
 * fixed to each detected face. Construction builds the frame list from files on disk and creates
 * the animation, and onPrepare compiles the shaders. Each drawFrame syncs the pause state and uses
 * the start mask and loop limit to decide whether to draw. It then draws and marks the frame
 * consumed, and onFrameEnd advances the animation. The parent group supplies view and projection
 * matrices and a scale before each draw.
 */
package app.face.render;

import android.opengl.GLES20;
import android.opengl.Matrix;

import app.gl.filter.GlUtil;
import app.gl.filter.GlUtils;
import app.player2.LyricPlayer;
import app.render3.FrameState;
import app.face.FaceData;
import app.gl.filter3.BaseFilter;
import app.media.model.Keypoint;
import app.media.model.MediaClip;
import app.media.model.TemplateInfo;
import app.media.model.frame.Frame;
import app.media.model.frame.FrameAnimation;
import app.media.util3.PathUtils;
import app.media.util3.VectorMath;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

/**
 * 可播放的序列帧滤镜
 * */
public class FrameSequenceFilter extends BaseFilter {
    private MediaClip config;
    private TemplateInfo layerConfig;
    private FrameAnimation frameSequence;

    /**
     * 变换矩阵
     * 1) 模型矩阵 - Model Matrix
     * 2) 观察矩阵 - View Matrix
     * 3) 投影矩阵 - Projection Matrix
     * */
    private float[] modelMatrix = GlUtil.createIdentityMatrix();// 模型矩阵
    /**
     * Replaced by the parent group's array on each draw, so it is identity only until the first
     * draw.
     */
    private float[] viewMatrix = GlUtil.createIdentityMatrix();// 观察矩阵
    private float[] projectionMatrix = GlUtil.createIdentityMatrix();// 投影矩阵

    /**
     * 缩放因子
     * */
    private float scale = 1.0f;

    /**
     * MVP变换矩阵
     * */
    private float[] mvpMatrix = GlUtil.createIdentityMatrix();// MVP矩阵

    /**
     * shader程序
     * */
    private int programId;
    /**
     * Attribute and uniform handles of the textured program, set by initPrograms and read by both
     * draw paths.
     */
    private int positionAttrib;
    private int texCoordAttrib;
    private int mvpMatrixUniform;
    private int textureUniform;

    /**
     * Handles of the second, solid-colour point program built alongside the textured one.
     */
    private int overlayProgramId;
    private int overlayPositionAttrib;
    private int overlayMvpUniform;

    private FloatBuffer vertexBuffer;
    private FloatBuffer texCoordBuffer;

    // 已触发播放的次数
    private int loopCount = 0;

    public FrameSequenceFilter(int viewSize, MediaClip config, TemplateInfo layerConfig) {
        super(config);
        this.config = config;
        this.layerConfig = layerConfig;

        // drawLayer overwrites this buffer's contents on each call, so the face path and the plain
        // path share one vertex buffer.
        this.vertexBuffer = GlUtil.createPositionBuffer();
        this.texCoordBuffer = GlUtil.createTexCoordsBuffer();

        // Runs during construction; a null layerConfig leaves frameSequence null, and drawFrame
        // then returns false for this filter.
        initSequence(viewSize, config, layerConfig);
    }

    public static FrameAnimation getFrameSequence(FrameSequenceFilter filter) {
        return filter.frameSequence;
    }

    private boolean fileExists(String path) {
        File file = new File(path);
        return file.exists() && file.isFile();
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    @Override
    public void onFrameEnd() {
        // Advances the animation once per rendered frame, after drawing; the parent group forwards
        // its own onFrameEnd here.
        if (frameSequence != null)
            frameSequence.update();
    }

    @Override
    public boolean matchesFlags(FrameState state) {
        return true;
    }

    @Override
    public void onRelease() {
        // NIO clear() only resets position and limit; the buffer memory itself is not released
        // here.
        if (vertexBuffer != null)
            vertexBuffer.clear();
        if (texCoordBuffer != null)
            texCoordBuffer.clear();
        if (frameSequence != null)
            frameSequence.release();
    }

    @Override
    public boolean onPrepare() {
        initPrograms();
        return true;
    }

    @Override
    public boolean isComplete() {
        // A filter with no sequence never reports complete.
        return frameSequence != null && frameSequence.isComplete();
    }

    @Override
    public boolean drawFrame(int currentTime, FrameState state) {
        if (layerConfig == null || frameSequence == null
                || layerConfig.frames == null || frameSequence == null
                || state == null) {
            return false;
        }

        // 处理特殊属性
        if (config.isReversed()) {// 是否翻转
            // Reversed layers pause and resume with the renderer's playing flag.
            if (state.playing)
                frameSequence.resume();
            else
                frameSequence.pause();
        }
        // Runs after the reversed check, so for a layer that follows music the lyric player's
        // state has the final say.
        updatePlayback();

        if (config.getStartTime() > 0) {// 需要检测配置
            if (state.faceData != null) {
                // Start time acts as a bit mask on the face timestamp; the layer triggers when any
                // bit is shared, e.g. mask 2 with timestamp 3.
                boolean startParams = (config.getStartTime() & state.faceData.timestamp) > 0;
                if (startParams) {
                    // 达到指定次数后停止播放
                    boolean stopped = config.getZIndex() > 0 && loopCount >= config.getZIndex();
                    // The z-index value serves as the loop limit, and 0 or less means no limit.
                    // With limit 2, the first two triggers that arrive while not looping each
                    // restart the sequence and raise loopCount to 1, then 2. The third finds 2 >=
                    // 2 and is suppressed.
                    if (!frameSequence.isLooping()) {
                        if (!stopped) {
                            loopCount++;
                            frameSequence.reset();
                        } else {
                            // 不播放
                            startParams = false;
                        }
                    }
                }

                // Keeps a running sequence drawing after the trigger bit has cleared.
                startParams |= frameSequence.isLooping();

                if (startParams) {
                    if (layerConfig.hasPoints()) {
                        // 绘制所有可识别到的人脸
                        for (int i = 0; i < state.faceData.faceCount; i++) {
                            // angleBuffer supplies the face slot used to index every per-face
                            // buffer in drawLayer.
                            int faceIndex = state.faceData.angleBuffer[i];
                            drawLayer(state.faceData, faceIndex);
                        }
                    } else {
                        // 相当于背景贴图
                        drawFrame();
                    }

                    // Marked consumed only when something was due to draw, whereas the branch
                    // below marks it every frame, even with no face present.
                    frameSequence.markConsumed();
                }
            }
        } else {
            if (layerConfig.hasPoints()) {
                if (state.faceData != null) {
                    // 绘制所有可识别到的人脸
                    for (int i = 0; i < state.faceData.faceCount; i++) {
                        int faceIndex = state.faceData.angleBuffer[i];
                        drawLayer(state.faceData, faceIndex);
                    }
                }
            } else {
                drawFrame();
            }

            frameSequence.markConsumed();
        }

        return true;
    }

    private void updatePlayback() {
        if (frameSequence != null && layerConfig != null) {
            // Layers flagged followMusic pause and resume with the shared lyric player instance.
            if (layerConfig.followMusic) {
                if (LyricPlayer.getInstance().isPlaying())
                    frameSequence.resume();
                else
                    frameSequence.pause();
            }
        }
    }

    /**
     * 输出动画序列帧
     * */
    private void drawFrame() {
        int textureId = frameSequence.getCurrentTexture();
        if (frameSequence.getCurrentFrame() == null || textureId < 0)
            return;

        // Depth testing is off, so the layer always composites over what earlier filters drew.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glEnable(GLES20.GL_BLEND);
        // GL_ONE with GL_ONE_MINUS_SRC_ALPHA is the blend for textures whose colour is already
        // multiplied by alpha.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glViewport(0, 0, mWidth, mHeight);

        // Uses the mvpMatrix field, which starts as identity, so the quad is drawn exactly as the
        // vertex buffer holds it.
        GLES20.glUseProgram(programId);
        GLES20.glUniformMatrix4fv(mvpMatrixUniform, 1, false, mvpMatrix, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(textureUniform, 0);

        GLES20.glEnableVertexAttribArray(positionAttrib);
        // Positions are read as 3 floats per vertex and texture coordinates as 2; four vertices
        // drawn as a strip form the two triangles of one quad.
        GLES20.glVertexAttribPointer(positionAttrib, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoordAttrib);
        GLES20.glVertexAttribPointer(texCoordAttrib, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(positionAttrib);
        GLES20.glDisableVertexAttribArray(texCoordAttrib);
        // Blend is switched off again so the next filter starts without it.
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    // 可容纳117个点xyz坐标的缓冲
    private float[] floatArray = new float[117 * 3];
    private FloatBuffer floatBuffer;

    {
        // Direct, native-order storage sized for 117 points of three floats (1404 bytes), the kind
        // of buffer GL client-side arrays require.
        ByteBuffer bbLathe = ByteBuffer.allocateDirect(floatArray.length * 4);
        bbLathe.order(ByteOrder.nativeOrder());
        floatBuffer = bbLathe.asFloatBuffer();
    }

    private void drawLayer(FaceData faceData, int faceIndex) {
        // x differences are multiplied by these ratios so that x and y distances are measured in
        // the same units.
        float faceAspect__ = faceData.width * 1.0f / faceData.height;// 识别框宽高比
        float canvasAspect__ = this.mWidth * 1.0f / this.mHeight;// 画布宽高比

        // Half-extents of the quad in GL units: a 360x360 layer on a 720x1280 canvas with scale
        // 1.3333334 gives width2 = 0.5 × 1.333 × 0.5625 ≈ 0.375 and height2 = 0.28125 × 1.333 ≈
        // 0.375.
        float width2__ = layerConfig.width * 1.0f / this.mWidth * scale * canvasAspect__;
        float height2__ = layerConfig.height * 1.0f / this.mHeight * scale;

        // 在GL空间里面
        float[] quad = new float[]{
                -width2__, height2__, 0,
                -width2__, -height2__, 0,
                width2__, height2__, 0,
                width2__, -height2__, 0};

        // The shared vertex buffer is rewritten and rewound to 0 so the attribute pointer reads
        // from the first vertex.
        vertexBuffer.clear();
        vertexBuffer.put(quad);
        vertexBuffer.position(0);

        float scaledY = 1.0f;
        float originX = 0;
        float originY = 0;
        float centerX = 0;
        float centerY = 0;

        // The tracker's roll is the Z angle unless the two-point branch replaces it.
        float defAngle = faceData.rollBuffer[faceIndex];// 默认的Z轴角度

        // With two or more anchor points only the first two are used; otherwise the first point
        // alone anchors the layer.
        if (layerConfig.getPointCount() >= 2) {
            Keypoint keypointA = layerConfig.points.get(0);
            Keypoint keypointB = layerConfig.points.get(1);

            if (keypointA == null || keypointB == null)
                return;

            // 每张脸117个关键点，每点x、y两个值
            int indexOffset = faceIndex * 117 * 2;

            // featureBuffer holds 117 x,y pairs per face, so face 1, point 10 reads x at 234 + 20
            // = 254 and y at 255.
            float x0 = faceData.featureBuffer[indexOffset + keypointA.index * 2];
            float y0 = faceData.featureBuffer[indexOffset + keypointA.index * 2 + 1];

            float x1 = faceData.featureBuffer[indexOffset + keypointB.index * 2];
            float y1 = faceData.featureBuffer[indexOffset + keypointB.index * 2 + 1];

            // 识别结果中两关键点的距离，x按识别框宽高比换算
            float distance1 = (float) Math.sqrt(Math.pow((x0 - x1) * faceAspect__, 2) + Math.pow(y0 - y1, 2));

            // 配置中两关键点在画布上的距离
            float distance2 = (float) Math.sqrt(Math.pow(1.0f * (keypointA.x - keypointB.x) / this.mWidth * canvasAspect__, 2) + Math.pow(1.0f * (keypointA.y - keypointB.y) / this.mHeight, 2));

            // ratio scales the layer so its two anchors sit as far apart as the detected points
            // do, e.g. detected 0.2 against configured 0.1 doubles the layer scale.
            float ratio = distance1 / distance2;
            scaledY = layerConfig.scale * ratio;// 基础上乘以距离缩放比
            // The origin uses the sum of the two anchor coordinates, scaled into the quad's GL
            // units.
            originX = (keypointA.x + keypointB.x) * scaledY / this.mWidth * scale * canvasAspect__;
            originY = (keypointA.y + keypointB.y) * scaledY / this.mHeight * scale;

            // 两关键点在GL空间中的中点
            float ax = VectorMath.normalizeToSigned(x0);
            // y is negated because GL y grows upward.
            float ay = -VectorMath.normalizeToSigned(y0);
            float bx = VectorMath.normalizeToSigned(x1);
            float by = -VectorMath.normalizeToSigned(y1);
            // This midpoint becomes the final screen position, and the angle below is measured
            // from it to point B.
            centerX = (ax + bx) / 2.0f;
            centerY = (ay + by) / 2.0f;

            // 以中点到B点的向量与x轴的夹角作为Z轴角度，x按画布宽高比换算
            defAngle = VectorMath.signedAngleDegrees(new float[]{(bx - centerX) * canvasAspect__, by - centerY}, new float[]{1, 0});
        } else {
            Keypoint keypoint = layerConfig.points.get(0);

            if (keypoint == null)
                return;

            // With one anchor, size follows the larger of the face's eye and nose values rather
            // than a point distance.
            float maxDiameter = Math.max(faceData.eyeBuffer[faceIndex], faceData.noseBuffer[faceIndex]);
            scaledY = maxDiameter * layerConfig.scale;
            // The factor 2 matches the two-point origin, whose sum of A and B equals twice their
            // midpoint.
            originX = keypoint.x * scaledY / this.mWidth * 2 * scale * canvasAspect__;
            originY = keypoint.y * scaledY / this.mHeight * 2 * scale;

            // 每张脸117个关键点，每点x、y两个值
            int indexOffset = faceIndex * 117 * 2;
            int keyIndex = keypoint.index;
            float pivotX = faceData.featureBuffer[indexOffset + keyIndex * 2];
            float pivotY = faceData.featureBuffer[indexOffset + keyIndex * 2 + 1];

            // 关键点转换到GL空间
            centerX = VectorMath.normalizeToSigned(pivotX);
            centerY = -VectorMath.normalizeToSigned(pivotY);
        }

        int textureId = frameSequence.getCurrentTexture();
        if (frameSequence.getCurrentFrame() == null || textureId < 0)
            return;

        // Configured offsets are scaled by the same fitted size, so they grow and shrink with the
        // face.
        float offsetX = layerConfig.offsetX * scaledY / this.mWidth * 2;
        float offsetY = layerConfig.offsetY * scaledY / this.mHeight * 2 * scale;

        // 1) 缩放与平移
        float[] mvpMatrix = GlUtil.createIdentityMatrix();
        float[] modelMatrix = GlUtil.createIdentityMatrix();
        float[] translateMatrix = GlUtil.createIdentityMatrix();

        Matrix.scaleM(modelMatrix, 0, scaledY, scaledY, scaledY);
        Matrix.translateM(translateMatrix, 0, -originX, -originY, 0);// 锚点平移至原点
        Matrix.translateM(translateMatrix, 0, offsetX * scale * canvasAspect__, offsetY, 0);
        // multiplyMM(result, lhs, rhs) puts each new matrix on the left. Vertices are therefore
        // scaled first, then shifted by the negated origin and the offset. Next come pitch, yaw
        // and the Z angle, then view and projection.
        Matrix.multiplyMM(mvpMatrix, 0, modelMatrix, 0, mvpMatrix, 0);
        Matrix.multiplyMM(mvpMatrix, 0, translateMatrix, 0, mvpMatrix, 0);

        // 2) 生成x、y、z轴的旋转矩阵
        float[] rotationX = GlUtil.createIdentityMatrix();
        float[] rotationY = GlUtil.createIdentityMatrix();
        float[] rotationMatrix = GlUtil.createIdentityMatrix();

        // Pitch and yaw come straight from the tracker and are passed as degrees, which is what
        // rotateM takes.
        Matrix.rotateM(rotationX, 0, faceData.pitchBuffer[faceIndex], 1, 0, 0);
        Matrix.rotateM(rotationY, 0, faceData.yawBuffer[faceIndex], 0, 1, 0);
        Matrix.rotateM(rotationMatrix, 0, defAngle, 0, 0, 1);

        // 3) 合并三个旋转矩阵
        Matrix.multiplyMM(mvpMatrix, 0, rotationX, 0, mvpMatrix, 0);
        Matrix.multiplyMM(mvpMatrix, 0, rotationY, 0, mvpMatrix, 0);
        Matrix.multiplyMM(mvpMatrix, 0, rotationMatrix, 0, mvpMatrix, 0);

        // 4) 乘以观察矩阵和投影矩阵
        float[] finalMatrix = GlUtil.createIdentityMatrix();
        Matrix.multiplyMM(finalMatrix, 0, viewMatrix, 0, mvpMatrix, 0);
        Matrix.multiplyMM(finalMatrix, 0, projectionMatrix, 0, finalMatrix, 0);

        // 5) 平移到人脸关键点位置
        float[] deltaMatrix = GlUtil.createIdentityMatrix();
        // This translation is applied after projection; its column is multiplied by clip w, so
        // after the perspective divide the result shifts by exactly (centerX, centerY) in device
        // coordinates.
        Matrix.translateM(deltaMatrix, 0, centerX, centerY, 0);

        Matrix.multiplyMM(finalMatrix, 0, deltaMatrix, 0, finalMatrix, 0);

        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glViewport(0, 0, this.mWidth, this.mHeight);

        GLES20.glUseProgram(programId);
        GLES20.glUniformMatrix4fv(mvpMatrixUniform, 1, false, finalMatrix, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(textureUniform, 0);

        GLES20.glEnableVertexAttribArray(positionAttrib);
        GLES20.glVertexAttribPointer(positionAttrib, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoordAttrib);
        GLES20.glVertexAttribPointer(texCoordAttrib, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(positionAttrib);
        GLES20.glDisableVertexAttribArray(texCoordAttrib);

        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * Stores the caller's array itself, so later in-place changes by the group are seen here.
     */
    public void setViewMatrix(float[] viewMatrix) {
        this.viewMatrix = viewMatrix;
    }

    public void setProjectionMatrix(float[] projectionMatrix) {
        this.projectionMatrix = projectionMatrix;
    }

    /**
     * Creates GL programs, so it must run on the thread that has a current GL context; onPrepare
     * calls it.
     */
    private void initPrograms() {
        String fragment = "" +
                "precision mediump float;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform sampler2D vTexture;\n" +
                "void main() {\n" +
                "    gl_FragColor = texture2D( vTexture, textureCoordinate );\n" +
                "}";
        String vertex = "" +
                "attribute vec4 vPosition;\n" +
                "attribute vec2 vCoord;\n" +
                "uniform mat4 vMatrix;\n" +
                "\n" +
                "varying vec2 textureCoordinate;\n" +
                "\n" +
                "void main(){\n" +
                "    gl_Position = vMatrix*vPosition;\n" +
                "    textureCoordinate = vCoord;\n" +
                "}";
        // Handle lookups use the names declared in the sources above; renaming one side without
        // the other yields -1 handles.
        programId = GlUtils.createProgram(vertex, fragment);
        positionAttrib = GLES20.glGetAttribLocation(programId, "vPosition");
        texCoordAttrib = GLES20.glGetAttribLocation(programId, "vCoord");
        mvpMatrixUniform = GLES20.glGetUniformLocation(programId, "vMatrix");
        textureUniform = GLES20.glGetUniformLocation(programId, "vTexture");

        // The second program draws points of size 7 in one solid colour, using only positions and
        // a matrix.
        String vertexD = "" +
                "attribute vec4 vPosition;\n" +
                "uniform mat4 vMatrix;\n" +
                "void main(){\n" +
                "    gl_Position = vMatrix * vPosition;\n" +
                "    gl_PointSize = 7.0;\n" +
                "}";
        String fragmentD = "" +
                "precision mediump float;\n" +
                "void main() {\n" +
                "    gl_FragColor = vec4(1.0, 0.0, 0.0, 1.0);\n" +
                "}";
        overlayProgramId = GlUtils.createProgram(vertexD, fragmentD);
        overlayPositionAttrib = GLES20.glGetAttribLocation(overlayProgramId, "vPosition");
        overlayMvpUniform = GLES20.glGetUniformLocation(overlayProgramId, "vMatrix");
    }

    /**
     * Pads the frame number to three digits: 5 gives _005, 42 gives _042, 123 gives _123, and
     * numbers above 999 are left whole.
     */
    private String indexSuffix(int index) {
        String indexFix = "_" + index;
        if (index < 10)
            indexFix = "_00" + index;
        else if (index < 100)
            indexFix = "_0" + index;

        return indexFix;
    }

    private void initSequence(int viewSize, MediaClip config, TemplateInfo layerConfig) {
        if (layerConfig != null) {
            // 找到所有帧
            if (layerConfig.frames == null) {
                // The list is built only once per layer config and stored back on it, so another
                // filter on the same config reuses it without touching the disk.
                layerConfig.frames = new ArrayList<>();

                for (int i = 0; i < layerConfig.frameCount; i++) {
                    Frame frame = new Frame();
                    frame.width = layerConfig.width;
                    frame.height = layerConfig.height;
                    // The path is cacheDir/name plus the padded index plus the suffix; missing
                    // files are skipped, so the list can be shorter than frameCount.
                    frame.path = PathUtils.joinPath(layerConfig.cacheDir, layerConfig.name);
                    frame.path += indexSuffix(i) + layerConfig.suffix;
                    // 验证帧是否存在,不存在即跳过
                    if (!fileExists(frame.path))
                        continue;

                    layerConfig.frames.add(frame);
                }
            }

            // The animation still gets the configured frameCount, and each frame lasts duration /
            // frameCount, e.g. 2000 over 50 frames gives 40.
            this.frameSequence = new FrameAnimation(layerConfig.frames, layerConfig.frameCount,
                    layerConfig.duration / layerConfig.frameCount, config.getLoopCount());

            // A StarterRunnable for this filter is queued once the sequence exists.
            queueTask(new StarterRunnable(this));
        }
    }
}
