/*
 * Crops a landmark-bounded region of the input texture, draws it as a rotated and positioned quad,
 * then blends the current sticker animation frame over the viewport. The constructor builds direct
 * vertex buffers and, when the config carries keyframes and a sticker path, creates the animation
 * cache and queues its start. onPrepare compiles the shaders and queues computeMatrices, whose
 * view and projection matrices renderFace reads on every frame. drawFrame turns face landmarks
 * into the shared left/right/bottom/top bounds and mTextureId, then calls renderFace and
 * drawFaceTexture and marks the frame consumed. onFrameEnd advances the animation, and onRelease
 * frees it along with the programs.
 */
package app.face.render;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.text.TextUtils;

import app.face.FaceData;
import app.gl.filter.GlUtil;
import app.gl.filter.GlUtils;
import app.gl.filter3.BaseFilter;
import app.media.model.StickerClip;
import app.media.model.keyframe.Keyframe;
import app.media.model.keyframe.WebpAnimation;
import app.render3.FrameState;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * 根据人脸特征点裁剪并变换输入纹理，再叠加贴纸动画帧。
 */
public class BgFaceRenderer extends BaseFilter {
    /**
     * Stored only when the constructor receives a non-null config; drawFrame returns false while
     * it is null.
     */
    private StickerClip config;
    /**
     * Supplies the current frame texture and keyframe for each draw; it stays null when the config
     * lacks keyframes or a sticker path, which makes every drawFrame return false.
     */
    private WebpAnimation<Keyframe> frameCache;

    // texture renderer
    private int texProgram;
    /**
     * Attribute and uniform locations of texProgram, looked up in initFaceShaders after the
     * program is linked.
     */
    private int texPositionLoc, texCoordLoc;
    private int texPosMatrixLoc, texTexMatrixLoc;
    private int texSamplerLoc;
    /**
     * Corners are ordered top-left, bottom-left, top-right, bottom-right so GL_TRIANGLE_STRIP
     * forms two triangles; renderFace overwrites the x and y entries every frame, and z stays 0.
     */
    private float[] mPosition = {
            -0.5f, 0.5f, 0f,              //top-left
            -0.5f, -0.5f, 0f,             //bottom-left
            0.5f, 0.5f, 0f,               //top-right
            0.5f, -0.5f, 0f               //bottom-right
    };
    /**
     * Direct native-order copy of mPosition; GL reads this buffer rather than the array, so
     * renderFace must refill it after changing mPosition.
     */
    private FloatBuffer positionBuffer;
    private float[] posViewMatrix = new float[16];   //模型视图矩阵
    private float[] posProjMatrix = new float[16];   //正交投影矩阵
    /**
     * computeMatrices sets this to proj*view, but renderFace overwrites it with proj*view*rotation
     * and then premultiplies a translation, so the drawn value comes from renderFace.
     */
    private float[] posMvpMatrix = new float[16];
    /**
     * Four (s,t) pairs, each matched to the corner of mPosition at the same index.
     */
    private float[] texCoordValues = new float[8];
    private FloatBuffer texCoordBuffer;
    private float[] texViewMatrix = new float[16];   //模型视图矩阵
    private float[] texProjMatrix = new float[16];   //正交投影矩阵
    /**
     * Rebuilt in every renderFace as texProj*texView*rotation and applied to texture coordinates
     * in the vertex shader.
     */
    private float[] texMvpMatrix = new float[16];

    // face renderer
    private int solidProgram;
    private int solidPositionLoc, solidMatrixLoc;


    /**
     * Draws the animation frame texture; drawFaceTexture passes an identity matrix, so vertices
     * from quadPositions are used directly in clip space.
     */
    private int faceProgram;
    private int facePositionLoc, faceCoordLoc, faceMatrixLoc, faceTextureLoc;


    //正方形图形的顶点坐标数组
    private float unitQuadVertices[] = new float[] {
            -0.5f, 0.5f, 0.0f,       // top left
            -0.5f, -0.5f, 0.0f,      // bottom left
            0.5f, -0.5f, 0.0f,       // bottom right
            0.5f, 0.5f, 0.0f };      // top right
    //顶点坐标的顺序
    private short quadIndices[] = new short[] { 0, 1, 2, 0, 2, 3 };
    /**
     * quadPositions and quadTexCoords come from GlUtil and feed drawFaceTexture; unitQuadBuffer
     * and quadIndexBuffer are filled from the arrays above.
     */
    private FloatBuffer quadPositions, quadTexCoords, unitQuadBuffer;
    private ShortBuffer quadIndexBuffer;

    private float[] viewMatrix = new float[16];      //模型视图矩阵
    private float[] projMatrix = new float[16];      //正交投影矩阵
    private float[] viewProjMatrix = new float[16];  //视图和投影的组合矩阵

    /**
     * Crop bounds of the face in units of image width and height, written by drawFrame and read by
     * renderFace; left and right are also widened or narrowed by the aspect correction.
     */
    private float left, right, bottom, top;
    /**
     * Landmark distances divided by image size; renderFace declares locals with the same names, so
     * these fields feed only the correction in drawFrame.
     */
    private float normWidth, normHeight;
    /**
     * Input texture of the current frame, assigned in drawFrame right before renderFace samples
     * it.
     */
    private int mTextureId; //纹理id
    private float[] identityMatrix = GlUtil.createIdentityMatrix();


    public BgFaceRenderer(StickerClip config) {
        super(config);
        quadPositions = GlUtil.createPositionBuffer();
        quadTexCoords = GlUtil.createTexCoordsBuffer();


        // GLES client arrays need direct buffers in native byte order; 12 floats at 4 bytes each
        // take 48 bytes.
        ByteBuffer bb = ByteBuffer.allocateDirect(mPosition.length * 4);
        bb.order(ByteOrder.nativeOrder());

        positionBuffer = bb.asFloatBuffer();
        positionBuffer.put(mPosition);
        positionBuffer.position(0);

        //初始化纹理坐标缓冲区
        bb = ByteBuffer.allocateDirect(texCoordValues.length * 4);
        bb.order(ByteOrder.nativeOrder());
        // Sized for 8 floats but left empty here; renderFace writes the coordinates each frame.
        texCoordBuffer = bb.asFloatBuffer();

        ByteBuffer quadVertexBuffer = ByteBuffer.allocateDirect(unitQuadVertices.length * 4);
        quadVertexBuffer.order(ByteOrder.nativeOrder());
        unitQuadBuffer = quadVertexBuffer.asFloatBuffer();
        unitQuadBuffer.put(unitQuadVertices);
        unitQuadBuffer.position(0);
        // Two bytes per short, so 6 indices take 12 bytes, describing triangles 0-1-2 and 0-2-3 of
        // the unit quad.
        ByteBuffer idxBuffer = ByteBuffer.allocateDirect(quadIndices.length * 2);
        idxBuffer.order(ByteOrder.nativeOrder());
        quadIndexBuffer = idxBuffer.asShortBuffer();
        quadIndexBuffer.put(quadIndices);
        quadIndexBuffer.position(0);

        // The cache and its start task exist only when keyframes and a sticker path are present,
        // yet config is stored for any non-null value.
        if (config != null) {
            if (config != null && config.keyframes != null && !TextUtils.isEmpty(config.stickerPath)) {
                frameCache = new WebpAnimation<>(config.stickerPath, config.keyframes, config.stickerDuration);
                // Queued so that frameCache.start() runs through StartWorkerTask rather than
                // inline in the constructor.
                queueTask(new StartWorkerTask(this));
            }
            this.config = config;
        }
    }

    /**
     * Compiles three programs and caches their locations; the checkGlError tags bracket the block
     * so GL errors raised here are reported under them.
     */
    private void initFaceShaders() {
        GlUtils.checkGlError("initBgFaceSH_S");

        final String vs = "attribute vec4 vPosition;" +
                "uniform mat4 vMatrix;" +
                "void main() {" +
                "  gl_Position = vMatrix*vPosition;" +
                "}";
        final String fs = "precision mediump float;" +
                "void main() {" +
                "  gl_FragColor = vec4(1.0, 1.0, 1.0, 1.0);" +
                "}";
        solidProgram = GlUtils.createProgram(vs, fs);
        solidPositionLoc = GLES20.glGetAttribLocation(solidProgram, "vPosition");
        solidMatrixLoc = GLES20.glGetUniformLocation(solidProgram, "vMatrix");

        // inputTextureCoordinate is declared vec4 but fed two components, so z defaults to 0 and w
        // to 1, which lets the translation parts of uTexMtx take effect.
        final String tVertexShader =
                "attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        "uniform   mat4 uPosMtx;\n" +
                        "uniform   mat4 uTexMtx;\n" +
                        "varying   vec2 textureCoordinate;\n" +
                        "void main() {\n" +
                        "  gl_Position = uPosMtx * position;\n" +
                        "  textureCoordinate = vec2(uTexMtx * inputTextureCoordinate);\n" +
                        "}\n";
        // After uTexMtx rotates the coordinates, any fragment whose s or t falls outside [0,1] is
        // painted opaque white instead of sampling, so crop corners rotated off the image show
        // white rather than edge pixels.
        final String tFragmentShader =
                "precision mediump float;\n" +
                        "varying highp vec2 textureCoordinate;\n" +
                        "uniform sampler2D inputImageTexture;\n" +
                        "void main(){\n" +
                        "  if(textureCoordinate.x < 0.0 || textureCoordinate.x > 1.0){\n" +
                        "    gl_FragColor = vec4(1.0, 1.0, 1.0, 1.0);\n" +
                        "  }else if(textureCoordinate.y < 0.0 || textureCoordinate.y > 1.0){\n" +
                        "    gl_FragColor = vec4(1.0, 1.0, 1.0, 1.0);\n" +
                        "  }else{\n" +
                        "    lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                        "    gl_FragColor = textureColor;\n" +
                        "  }\n" +
                        "}";
        texProgram = GlUtils.createProgram(tVertexShader, tFragmentShader);
        texPositionLoc = GLES20.glGetAttribLocation(texProgram, "position");
        texCoordLoc = GLES20.glGetAttribLocation(texProgram, "inputTextureCoordinate");
        texPosMatrixLoc = GLES20.glGetUniformLocation(texProgram,"uPosMtx");
        texTexMatrixLoc = GLES20.glGetUniformLocation(texProgram,"uTexMtx");
        texSamplerLoc = GLES20.glGetUniformLocation(texProgram, "inputImageTexture");

        // Plain textured quad: position goes through vMatrix and the coordinate passes through
        // unchanged.
        final String vertexShader = "" +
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
        final String fragmentShaderCode =
                "precision mediump float;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "uniform sampler2D vTexture;\n" +
                        "void main() {\n" +
                        "    gl_FragColor = texture2D( vTexture, textureCoordinate );\n" +
                        "}";
        faceProgram = GlUtils.createProgram(vertexShader, fragmentShaderCode);
        facePositionLoc = GLES20.glGetAttribLocation(faceProgram, "vPosition");
        faceCoordLoc = GLES20.glGetAttribLocation(faceProgram, "vCoord");
        faceMatrixLoc = GLES20.glGetUniformLocation(faceProgram, "vMatrix");
        faceTextureLoc = GLES20.glGetUniformLocation(faceProgram, "vTexture");

        GlUtils.checkGlError("initBgFaceSH_E");
    }

    @Override
    public void onFrameEnd() {
        // Advances the animation after each frame; drawFrame reads the current texture and
        // keyframe, then calls markConsumed.
        if (frameCache != null) {
            frameCache.update();
        }
    }

    /**
     * Draws the sticker frame over whatever renderFace already wrote, doing nothing for a negative
     * texture id.
     */
    private void drawFaceTexture(int texID){
        if (texID < 0) {
            return;
        }
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glEnable(GLES20.GL_BLEND);
        // Result is src + dst*(1 - srcAlpha), which expects the frame colors to be premultiplied
        // by alpha.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        GLES20.glViewport(0, 0, mWidth, mHeight);
        GLES20.glUseProgram(faceProgram);

        GLES20.glUniformMatrix4fv(faceMatrixLoc, 1, false, identityMatrix, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texID);
        // set filter texture unit to texture unit 0
        GLES20.glUniform1i(faceTextureLoc, 0);

        GLES20.glEnableVertexAttribArray(facePositionLoc);
        GLES20.glVertexAttribPointer(facePositionLoc, 3, GLES20.GL_FLOAT, false, 0, quadPositions);
        GLES20.glEnableVertexAttribArray(faceCoordLoc);
        GLES20.glVertexAttribPointer(faceCoordLoc, 2, GLES20.GL_FLOAT, false, 0, quadTexCoords);
        // Four vertices in strip order fill the quad from quadPositions.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(facePositionLoc);
        GLES20.glDisableVertexAttribArray(faceCoordLoc);
        // Blending is switched off again so later passes are not affected by this state.
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * The camera sits at z=4 looking at the origin with y up; near 3 and far 7 keep the z=0 plane
     * inside the view volume. The x range ±aspect maps to clip [-1,1]; for example, 1280x720 gives
     * ±1.778. Float division means a zero mHeight yields infinity rather than an exception.
     */
    private void computeMatrices(){
        float w = (mWidth * 1.0f);
        float h = (mHeight * 1.0f);
        float near = 3f;
        float far = 7f;

        float ratio = (mWidth * 1.0f / mHeight);
        Matrix.setLookAtM(viewMatrix, 0, 0.0f, 0.0f, 4.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
        Matrix.orthoM(projMatrix, 0, -ratio, ratio, -1, 1, near, far);
        Matrix.multiplyMM(viewProjMatrix, 0, projMatrix, 0, viewMatrix, 0);

        Matrix.setLookAtM(posViewMatrix, 0, 0.0f, 0.0f, 4.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f); //相机在世界坐标系中的位置
        Matrix.orthoM(posProjMatrix, 0, -ratio, ratio, -1, 1, near, far);
        Matrix.multiplyMM(posMvpMatrix, 0, posProjMatrix, 0, posViewMatrix, 0);

        //设置正交投影
        Matrix.setLookAtM(texViewMatrix, 0, 0.0f, 0.0f, 4.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f); //相机在世界坐标系中的位置
        // Same ortho range as the other pairs, since w/h equals ratio; renderFace reuses
        // texViewMatrix and texProjMatrix and overwrites texMvpMatrix.
        Matrix.orthoM(texProjMatrix, 0, -(w / h), (w / h), -1, 1, near, far);    //投影矩阵
        Matrix.multiplyMM(texMvpMatrix, 0, texProjMatrix, 0, texViewMatrix, 0);
    }

    @Override
    public boolean onPrepare() {
        // Shaders are compiled at once, while the matrix setup is queued as a task; renderFace
        // depends on those matrices holding camera values.
        initFaceShaders();
        queueTask(new RunWorkerTask(this));
        return true;
    }

    @Override
    public void onRelease() {
        // The animation cache is released before the three programs are deleted.
        if (frameCache != null) {
            frameCache.release();
        }

        GLES20.glDeleteProgram(texProgram);
        GLES20.glDeleteProgram(solidProgram);
        GLES20.glDeleteProgram(faceProgram);
    }

    /**
     * Builds the crop's texture coordinates and quad from the bounds, rotates the texture lookup
     * by faceData.browBuffer[0] about the crop center, and rotates the quad by roll. It then
     * shifts the quad to (xpos, ypos) and draws mTextureId with texProgram.
     */
    private void renderFace(
            FaceData faceData,
            int realWidth, int realHeight,
            float scale, float headRatio,
            float xpos, float ypos,
            float roll
    ){
        // 对人脸检测点做一次归一化  则 单位为 1
        float normalizedX = toSignedRange(xpos / realWidth);
        // Negated because image y grows downward while GL y grows upward; xpos=540 with
        // realWidth=1080 gives 0, and xpos=1080 gives 1.
        float normalizedY = - toSignedRange(ypos / realHeight);

        // Pixel size of the crop, truncated by the int casts; only its aspect ratio is used, to
        // set renderWidth.
        int targetWidth = (int) (mWidth * Math.abs(left - right));
        int targetHeight = (int)(mHeight * Math.abs(bottom - top));
        // The rendered height is headRatio's share of realHeight, cut to whole pixels: headRatio
        // 360, realHeight 1280, mHeight 1920 gives 540. A 400x500 crop then gives renderWidth 432.
        float percent = headRatio * 1.0f / realHeight;
        float renderHeight = (int) (percent * mHeight);
        float renderWidth = (targetWidth * 1.0f / targetHeight * renderHeight);

        // x coordinates are scaled by the aspect ratio because the ortho x range spans ±aspect
        // while y spans ±1.
        float curW = 1.0f * mWidth / mHeight;
        // 根据通过点集求出的左右上下边界，来确定纹理边界。
        // texture_x and texture_y 和 vertext_x 和 vertext_x 必须对应 否则会翻转
        texCoordValues[0] = left * curW;
        // t is taken as 1 minus the normalized y, so each t runs opposite to image y.
        texCoordValues[1] = 1 - bottom;
        texCoordValues[2] = left * curW;
        texCoordValues[3] = 1 - top;
        texCoordValues[4] = right * curW;
        texCoordValues[5] = 1 - bottom;
        texCoordValues[6] = right * curW;
        texCoordValues[7] = 1 - top;

        //将坐标数据转换为FloatBuffer，传入缓冲区
        texCoordBuffer.clear();
        texCoordBuffer.put(texCoordValues);
        texCoordBuffer.position(0);

        // These are half-extents of the quad: renderHeight 540 on mHeight 1920 gives 0.28125, so
        // the quad spans 0.5625 of the 2-unit height, which is 540 pixels.
        float normWidth = 1.0f * renderWidth / mWidth;
        float normHeight = 1.0f * renderHeight / mHeight;
        // 根据通过点集求出的左右上下边界，来确定顶点边界。
        // texture_x 和 vertext_x 必须对应 否则会翻转
        mPosition[0] = -normWidth * curW;
        mPosition[1] = normHeight;
        mPosition[3] = -normWidth * curW;
        mPosition[4] = -normHeight;
        mPosition[6] = normWidth * curW;
        mPosition[7] = normHeight;
        mPosition[9] = normWidth * curW;
        mPosition[10] = -normHeight;

        //将坐标数据转换为FloatBuffer，传入缓冲区
        positionBuffer.clear();
        positionBuffer.put(mPosition);
        positionBuffer.position(0);

        // Rotation center in texture space: the mean s of the left and right corners and the mean
        // t of corners 0 and 3.
        float wCenter = (texCoordValues[0] + texCoordValues[4]) / 2;  // [wCenter, hCenter] 是旋转中心坐标
        float hCenter = (texCoordValues[1] + texCoordValues[7]) / 2;
        // 纹理坐标 随脸部角度旋转
        float textureFrameMatrix[] = GlUtil.createIdentityMatrix();
        float tempMatrixA[]        = GlUtil.createIdentityMatrix();    // 临时矩阵
        float tempMatrixB[]        = GlUtil.createIdentityMatrix();    // 临时矩阵
        // The product T(center)·R·T(-center) rotates about the center rather than the origin;
        // rotateM takes degrees about the z axis.
        Matrix.translateM(tempMatrixA, 0, -wCenter, -hCenter, 0); //做一个平移变换，乘在后面，所以在第一步被使用。使中心与世界坐标原点重合
        float facePitchAngle       = faceData.browBuffer[0];
        Matrix.rotateM   (tempMatrixB, 0, facePitchAngle, 0.0f, 0.0f, 1.0f);
        Matrix.multiplyMM(textureFrameMatrix, 0, tempMatrixB, 0, tempMatrixA,  0); //矩阵乘法 tempMatrixB * tempMatrixA
        float tempMatrixC[]        = GlUtil.createIdentityMatrix();    // 临时矩阵
        Matrix.translateM(tempMatrixC, 0, wCenter, hCenter, 0); //做一个平移变换，乘在前面，所以在最后一步被使用。复原为原位置
        Matrix.multiplyMM(textureFrameMatrix, 0, tempMatrixC, 0, textureFrameMatrix,  0); //矩阵乘法 tempMatrixC * textureFrameMatrix
        // 将变换矩阵 乘入相机观察矩阵
        Matrix.multiplyMM(texMvpMatrix, 0, texViewMatrix, 0, textureFrameMatrix, 0);
        Matrix.multiplyMM(texMvpMatrix, 0, texProjMatrix, 0, texMvpMatrix, 0);

        // Corners are symmetric about zero, so this center is (0,0) and the roll turns the quad
        // about its own middle.
        float wCenter2 = (mPosition[0] + mPosition[6]) / 2;  // [wCenter2, hCenter2] 是旋转中心坐标
        float hCenter2 = (mPosition[1] + mPosition[4]) / 2;
        // 顶点 按 roll 旋转
        float faceFrameMatrix[] = GlUtil.createIdentityMatrix();
        float[] mtx1 = GlUtil.createIdentityMatrix();
        float[] mtx0 = GlUtil.createIdentityMatrix();
        Matrix.translateM(mtx1, 0, -wCenter2, -hCenter2, 0); //做一个平移变换，乘在后面，所以在第一步被使用。使中心与世界坐标原点重合
        Matrix.rotateM   (mtx0, 0, roll, 0.0f, 0.0f, 1.0f);
        Matrix.multiplyMM(faceFrameMatrix, 0, mtx0, 0, mtx1,  0); //矩阵乘法 mtx0 * mtx1
        float[] mtx2 = GlUtil.createIdentityMatrix();
        Matrix.translateM(mtx2, 0, wCenter2, hCenter2, 0); //做一个平移变换，乘在前面，所以在最后一步被使用。复原为原位置
        Matrix.multiplyMM(faceFrameMatrix, 0, mtx2, 0, faceFrameMatrix,  0); //矩阵乘法 mtx2 * faceFrameMatrix
        // 将变换矩阵 乘入相机观察矩阵
        Matrix.multiplyMM(posMvpMatrix, 0, posViewMatrix, 0, faceFrameMatrix, 0);
        Matrix.multiplyMM(posMvpMatrix, 0, posProjMatrix, 0, posMvpMatrix, 0);

        // 平移位置 [xpos ypos]
        float translationMatrix[] = GlUtil.createIdentityMatrix();
        // Premultiplied, so the shift happens in clip space after projection: normalizedX=1 moves
        // the quad center from mid-screen to the right edge.
        Matrix.translateM(translationMatrix, 0, normalizedX, normalizedY, 0.0f);
        Matrix.multiplyMM(posMvpMatrix, 0, translationMatrix, 0, posMvpMatrix, 0);

        //设置视图窗口
        GLES20.glViewport(0, 0, mWidth, mHeight);
        GLES20.glUseProgram(texProgram);

        //准备三角形的坐标数据
        positionBuffer.position(0);
        // Stride is 3 floats * 4 bytes per vertex.
        GLES20.glVertexAttribPointer(texPositionLoc, 3, GLES20.GL_FLOAT, false, 3 * 4, positionBuffer);
        GLES20.glEnableVertexAttribArray(texPositionLoc);
        //准备坐标数据
        texCoordBuffer.position(0);
        GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false,2 * 4, texCoordBuffer);
        GLES20.glEnableVertexAttribArray(texCoordLoc);

        //传入相机最终矩阵结果
        GLES20.glUniformMatrix4fv(texPosMatrixLoc, 1, false, posMvpMatrix, 0);
        //传入纹理最终矩阵结果
        GLES20.glUniformMatrix4fv(texTexMatrixLoc, 1, false, texMvpMatrix, 0);

        //绑定纹理
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
        // Clamping holds edge texels for lookups near the border; the fragment shader already
        // whites out coordinates beyond [0,1].
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        GLES20.glUniform1i(texSamplerLoc, 0);

        //绘制三角形形
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        //禁用顶点坐标数组和纹理坐标数组
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glDisableVertexAttribArray(texPositionLoc);
        GLES20.glDisableVertexAttribArray(texCoordLoc);

        // Texture, attributes and program are unbound so the next pass starts from a neutral
        // state.
        GLES20.glUseProgram(0);
    }

    @Override
    public boolean drawFrame(int inputTexture, FrameState frameState) {
        // Returns false without drawing when any input is missing, and likewise below for a
        // negative frame texture or a null keyframe.
        if(frameCache == null || config == null || frameState == null || frameState.faceData == null){
            return false;
        }

        int texID = frameCache.getCurrentTexture();
        Keyframe item = frameCache.getCurrentItem();

        if(texID < 0 || item == null){
            return false;
        }

        // Keyframe fields are used as renderFace parameters: scaleY becomes headRatio and the
        // translations become pixel positions against config.width and config.height.
        int width = config.width;
        int height = config.height;
        float scale = item.scaleX;
        float headRatio = item.scaleY;
        float xpos = item.translateX;
        float ypos = item.translateY;
        float roll = item.rotation;


        // 通过特征点集，校正上下左右四个边界  归一化至(0,1)
        // 修改原理：通过distance修改H和W
        float[] point0 = new float[2];
        float[] point1 = new float[2];
        float[] point2 = new float[2];
        float[] point3 = new float[2];

        // featureBuffer stores points as x,y pairs, so index 2k is point k: the code reads points
        // 0, 32, 16 and the point at config.stickerCount.
        point0[0] = frameState.faceData.featureBuffer[0];
        point0[1] = frameState.faceData.featureBuffer[1];
        point1[0] = frameState.faceData.featureBuffer[64];
        point1[1] = frameState.faceData.featureBuffer[65];
        point2[0] = frameState.faceData.featureBuffer[32];
        point2[1] = frameState.faceData.featureBuffer[33];
        point3[0] = frameState.faceData.featureBuffer[config.stickerCount * 2];
        point3[1] = frameState.faceData.featureBuffer[config.stickerCount * 2 + 1];

        float imgWidth = frameState.faceData.width;
        float imgHeight = frameState.faceData.height;

        // Scaling by the face data size turns the coordinates into pixels, so the distances below
        // are measured in pixels.
        point0[0] *= imgWidth;
        point0[1] *= imgHeight;
        point1[0] *= imgWidth;
        point1[1] *= imgHeight;
        point2[0] *= imgWidth;
        point2[1] *= imgHeight;
        point3[0] *= imgWidth;
        point3[1] *= imgHeight;

        // 左边界
        float leftX = (float) (point0[0] + point1[0] + point2[0] + point3[0]) / 4;
        // 右边界
        float rightX = (float) (point0[0] + point1[0] + point2[0] + point3[0]) / 4;
        // 上边界
        float topY = (float) (point2[1] + point3[1] + point2[1] + point3[1]) / 4;
        // 下边界
        float bottomY = (float) (point2[1] + point3[1] + point2[1] + point3[1]) / 4;
        // 间距
        float disX = (float) Math.sqrt(Math.pow(point0[0]-point1[0],2) + Math.pow(point0[1]-point1[1],2));
        float disY = (float) Math.sqrt(Math.pow(point2[0]-point3[0],2) + Math.pow(point2[1]-point3[1],2));

        // With center x 500, disX 200 and imgWidth 1000, left is 0.4 and right is 0.6.
        left   = (leftX  - disX / 2.0f ) / imgWidth ;
        right  = (rightX + disX / 2.0f ) / imgWidth ;
        bottom = (bottomY  - disY / 2.0f ) / imgHeight ;
        top    = (topY + disY / 2.0f ) / imgHeight ;

        normWidth  = disX / imgWidth ;
        normHeight = disY / imgHeight ;

        // 使用长宽比 对其进行缩放。
        float ratio = (1.0f * scale) / headRatio;  // 真实缩放比 = 缩放 / 长宽比。
        float normalizedScale = ratio;
        float curWithOfRet    = normWidth  * mWidth;
        float curHeightOfRet  = normHeight * mHeight;
        float correction = (curHeightOfRet * normalizedScale - curWithOfRet) / 2 / mWidth;
        left  -= correction;
        right += correction;

        // mTextureId must be set before renderFace samples it; roll is negated before rotation.
        mTextureId = inputTexture;
        renderFace(frameState.faceData, width, height, scale, headRatio, xpos, ypos, (float) -roll);
        // The crop is drawn first and the animation frame is blended over it.
        drawFaceTexture(texID);

        // Called only after a successful draw.
        frameCache.markConsumed();
        return true;
    }

    // Map input to [-1, 1]
    private float toSignedRange(float x) {
        if (x > 0.5f) {
            return 2 * (x - 0.5f);
        } else {
            return -2 * (0.5f - x);
        }
    }

    @Override
    public boolean shouldSkip() {
        // Returns true unconditionally.
        return true;
    }

    /**
     * Static nested task that receives the renderer through the Task holder and null-checks it and
     * its cache before starting the animation.
     */
    private static class StartWorkerTask extends Task<BgFaceRenderer> {

        private StartWorkerTask(BgFaceRenderer holder) {
            super(holder);
        }

        @Override
        public void process(BgFaceRenderer object) {
            if (object != null && object.frameCache != null) {
                object.frameCache.start();
            }
        }
    }

    /**
     * Runs computeMatrices on the renderer passed to the task, skipping a null holder.
     */
    private static class RunWorkerTask extends Task<BgFaceRenderer> {


        private RunWorkerTask(BgFaceRenderer holder) {
            super(holder);
        }

        @Override
        public void process(BgFaceRenderer object) {
            if (object != null) {
                object.computeMatrices();
            }
        }
    }
}
