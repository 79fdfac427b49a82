/*
 * Renders a face-warping pass: a quad is drawn with a fragment shader that bends each pixel's
 * sampling coordinate around face landmarks before reading the input texture. onPrepare compiles
 * the program and caches attribute and uniform locations. onSizeChanged records the frame size in
 * sizeVector. drawFrame copies landmark positions from the frame's face data into the float[2]
 * fields and uploads them together with a rotation matrix and its inverse, both built from the
 * first face angle, then draws. The shader works in rotated pixel units, shrinks content around
 * both eyes, moves four cheek sampling regions, then maps the result back to texture space.
 */
package app.face.render;

import android.opengl.Matrix;

import java.nio.FloatBuffer;

import app.gl.filter.GlUtil;
import app.gl.filter.GlUtils;
import app.gl.filter3.BaseFilter;
import app.media.model.ImageClip;
import app.media.util3.TexCoords;
import app.render3.FrameState;

import static android.opengl.GLES20.*;

public class FaceWarpFilter extends BaseFilter {
    public final FloatBuffer vertexBuffer;
    public final FloatBuffer textureBuffer;

    /**
     * Each landmark array is reused on every frame: drawFrame overwrites it through
     * TexCoords.fillTexCoord and uploads it to the shader uniform of the same name. The shader
     * multiplies these values by sizeVector exactly as it does the quad's texture coordinate, so
     * they must be in the same units as that coordinate.
     */
    public float[] leftTopIrisPos = new float[2];
    public float[] leftBottomIrisPos = new float[2];
    public float[] rightTopIrisPos = new float[2];
    public float[] rightBottomIrisPos = new float[2];
    public float[] irisCenterPos = new float[2];

    /**
     * Frame width and height in pixels. The shader scales every position by this vector, so
     * distances and radii are measured in pixels rather than in 0..1 units that stretch with the
     * aspect ratio. At the end it divides by the vector to get back to texture coordinates.
     * onSizeChanged must have set it before drawFrame for this scaling to use the real frame size.
     */
    public float[] sizeVector = new float[2];

    public float[] faceCenterPos = new float[2];
    public float[] faceLeftPos = new float[2];
    public float[] faceRightPos = new float[2];

    public float[] faceCenterPos2 = new float[2];
    public float[] faceLeftPos2 = new float[2];
    public float[] faceRightPos2 = new float[2];

    public float[] faceLeftPos3 = new float[2];
    public float[] faceRightPos3 = new float[2];

    public float[] leftNosePos = new float[2];
    public float[] rightNosePos = new float[2];
    public float[] nosePos = new float[2];

    public float[] leftMouthPos = new float[2];
    public float[] rightMouthPos = new float[2];
    public float[] topMouthPos = new float[2];
    public float[] bottomMouthPos = new float[2];

    /**
     * Program and location handles start at -1 and are filled by initGL. drawFrame uses them
     * without checking, so onPrepare must have run on the current GL context before any draw.
     */
    public int programHandle = -1;
    public int positionAttribLocation = -1;
    public int textureCoordAttribLocation = -1;
    public int inputTextureLocation = -1;
    public int rotateMatrixLocation = -1;
    public int invertRotateMatrixLocation = -1;

    public int leftTopIrisPosLocation = -1;
    public int leftBottomIrisPosLocation = -1;
    public int rightTopIrisPosLocation = -1;
    public int rightBottomIrisPosLocation = -1;
    public int irisCenterPosLocation = -1;
    public int sizeVectorLocation = -1;

    public int faceCenterPosLocation = -1;
    public int faceLeftPosLocation = -1;
    public int faceRightPosLocation = -1;
    public int faceCenterPos2Location = -1;
    public int faceLeftPos2Location = -1;
    public int faceRightPos2Location = -1;
    public int faceLeftPos3Location = -1;
    public int faceRightPos3Location = -1;

    public int leftNosePosLocation = -1;
    public int rightNosePosLocation = -1;
    public int nosePosLocation = -1;

    public int leftMouthPosLocation = -1;
    public int rightMouthPosLocation = -1;
    public int topMouthPosLocation = -1;
    public int bottomMouthPosLocation = -1;

    /**
     * Both buffers are created once here and reused by every draw. drawFrame rewinds them to
     * position 0 before passing them as attribute arrays.
     */
    public FaceWarpFilter(ImageClip clip) {
        super(clip);
        vertexBuffer = GlUtil.createPositionBuffer();
        textureBuffer = GlUtil.createFlippedTexCoordsBuffer();
    }

    @Override
    public boolean onPrepare() {
        // Compiles the program on whatever GL context is current at this call, and returns true
        // without inspecting programHandle.
        initGL();
        return true;
    }

    @Override
    public void onRelease() {
        // Frees the program built by initGL. The two attribute buffers are Java-side buffers, not
        // GL objects, so nothing else is deleted here.
        glDeleteProgram(programHandle);
    }

    public final void initGL() {
        GlUtils.checkGlError("initGL_S");
        // The vertex stage passes position through unchanged as a clip-space point with w = 1 and
        // forwards the texture coordinate, so all warping happens per pixel in the fragment stage.
        String KERNEL_RELIEF_VERTEX_SHADER = "attribute vec3 position;\n" +
                "attribute vec2 textureCoord;\n" +
                "varying highp vec2 textureCoordinate;\n" +
                "void main(){\n" +
                "   gl_Position = vec4(position, 1);\n" +
                "   textureCoordinate = textureCoord;\n" +
                "}";
        // stretchFun weights targetPosition - originPosition by 1 - d/radius, clamped to [0, 1],
        // and subtracts the result from the coordinate; at a quarter radius the weight is 0.75.
        // narrowFun divides the offset from circleCenter by 1 - intensity*(1 - (d/r)^2), clamped
        // to [0.0001, 1]. With intensity 0.3 at half the radius that factor is 0.775, so the
        // sample comes from about 1.29 times as far out and the content looks shrunk. enlargeFun
        // multiplies by the same factor clamped to [0, 1]. Beyond the radius every helper returns
        // the coordinate unchanged.
        String KERNEL_RELIEF_FRAGMENT_SHADER = "precision highp float;\n" +
                "varying highp vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform mat4 rotateMatrix;\n" +
                "uniform mat4 invertRotateMatrix;\n" +
                "uniform vec2 sizeVector;\n" +
                "\n" +
                "uniform vec2 faceLeftPos;\n" +
                "uniform vec2 faceRightPos;\n" +
                "uniform vec2 faceCenterPos;\n" +

                "uniform vec2 faceLeftPos2;\n" +
                "uniform vec2 faceRightPos2;\n" +
                "uniform vec2 faceCenterPos2;\n" +

                "uniform vec2 faceLeftPos3;\n" +
                "uniform vec2 faceRightPos3;\n" +
                "\n" +
                "uniform vec2 leftTopIrisPos;\n" +
                "uniform vec2 leftBottomIrisPos;\n" +
                "uniform vec2 rightTopIrisPos;\n" +
                "uniform vec2 rightBottomIrisPos;\n" +
                "uniform vec2 irisCenterPos;\n" +
                "\n" +
                "uniform vec2 leftNosePos;\n" +
                "uniform vec2 rightNosePos;\n" +
                "uniform vec2 nosePos;\n" +
                "\n" +
                "uniform vec2 leftMouthPos;\n" +
                "uniform vec2 rightMouthPos;\n" +
                "uniform vec2 topMouthPos;\n" +
                "uniform vec2 bottomMouthPos;\n" +
                "\n" +
                "vec2 stretchFun(vec2 textureCoord, vec2 originPosition, vec2 targetPosition, float radius)\n" +
                "{\n" +
                "    vec2 offset = vec2(0.0);\n" +
                "    vec2 result = vec2(0.0);\n" +
                "    vec2 direction = targetPosition - originPosition;\n" +
                "    float infect = distance(textureCoord, originPosition) / radius;\n" +
                "    infect = 1.0 - infect;\n" +
                "    infect = clamp(infect, 0.0, 1.0);\n" +
                "    offset = direction * infect;\n" +
                "    result = textureCoord - offset;\n" +
                "    return result;\n" +
                "}\n" +
                "\n" +
                "vec2 narrowFun(vec2 curCoord, vec2 circleCenter, float radius, float intensity)\n" +
                "{\n" +
                "    float currentDistance = distance(curCoord,circleCenter);\n" +
                "    float factor = currentDistance / radius;\n" +
                "    factor = 1.0 - intensity * (1.0 - factor * factor);\n" +
                "    factor = clamp(factor, 0.0001, 1.0);\n" +
                "    curCoord = circleCenter + (curCoord - circleCenter) / factor;\n" +
                "    return curCoord;\n" +
                "}\n" +
                "\n" +
                "vec2 enlargeFun(vec2 curCoord, vec2 circleCenter, float radius, float intensity)\n" +
                "{\n" +
                "    float currentDistance = distance(curCoord,circleCenter);\n" +
                "    float factor = currentDistance / radius;\n" +
                "    factor = 1.0 - intensity * (1.0 - factor * factor);\n" +
                "    factor = clamp(factor, 0.0, 1.0);\n" +
                "    curCoord = circleCenter + (curCoord - circleCenter) * factor;\n" +
                "    return curCoord;\n" +
                "}\n" +
                "void main(){\n" +
                "   vec2 rotatedFaceLeftPos = vec2(rotateMatrix * vec4(faceLeftPos * sizeVector, 0.0, 1.0));\n" +
                "   vec2 rotatedFaceRightPos = vec2(rotateMatrix * vec4(faceRightPos * sizeVector, 0.0, 1.0));\n" +
                "   vec2 rotatedFaceCenterPos = vec2(rotateMatrix * vec4(faceCenterPos * sizeVector, 0.0, 1.0));\n" +
                "   vec2 rotatedFaceLeftPos2 = vec2(rotateMatrix * vec4(faceLeftPos2 * sizeVector, 0.0, 1.0));\n" +
                "   vec2 rotatedFaceRightPos2 = vec2(rotateMatrix * vec4(faceRightPos2 * sizeVector, 0.0, 1.0));\n" +
                "   vec2 rotatedFaceCenterPos2 = vec2(rotateMatrix * vec4(faceCenterPos2 * sizeVector, 0.0, 1.0));\n" +
                "   vec2 rotatedFaceLeftPos3 = vec2(rotateMatrix * vec4(faceLeftPos3 * sizeVector, 0.0, 1.0));\n" +
                "   vec2 rotatedFaceRightPos3 = vec2(rotateMatrix * vec4(faceRightPos3 * sizeVector, 0.0, 1.0));\n" +
                "\n" +
                "   vec2 rotatedLeftTopIrisPos = vec2(rotateMatrix * vec4(leftTopIrisPos * sizeVector, 0.0, 1.0));\n" +
                "   vec2 rotatedLeftBottomIrisPos = vec2(rotateMatrix * vec4(leftBottomIrisPos * sizeVector, 0.0, 1.0));\n" +
                "   vec2 rotatedRightTopIrisPos = vec2(rotateMatrix * vec4(rightTopIrisPos * sizeVector, 0.0, 1.0));\n" +
                "   vec2 rotatedRightBottomIrisPos = vec2(rotateMatrix * vec4(rightBottomIrisPos * sizeVector, 0.0, 1.0));\n" +
                "   vec2 rotatedIrisCenterPos = vec2(rotateMatrix * vec4(irisCenterPos * sizeVector, 0.0, 1.0));\n" +
                "\n" +
                "   vec2 rotatedNosePos = vec2(rotateMatrix * vec4(nosePos * sizeVector, 0.0, 1.0));\n" +
                "   vec2 rotatedLeftNosePos = vec2(rotateMatrix * vec4(leftNosePos * sizeVector, 0.0, 1.0));\n" +
                "   vec2 rotatedRightNosePos = vec2(rotateMatrix * vec4(rightNosePos * sizeVector, 0.0, 1.0));\n" +
                "\n" +
                "   vec2 rotatedLeftMouthPos = vec2(rotateMatrix * vec4(leftMouthPos * sizeVector, 0.0, 1.0));\n" +
                "   vec2 rotatedRightMouthPos = vec2(rotateMatrix * vec4(rightMouthPos * sizeVector, 0.0, 1.0));\n" +
                "   vec2 rotatedTopMouthPos = vec2(rotateMatrix * vec4(topMouthPos * sizeVector, 0.0, 1.0));\n" +
                "   vec2 rotatedBottomMouthPos = vec2(rotateMatrix * vec4(bottomMouthPos * sizeVector, 0.0, 1.0));\n" +
                "   vec2 rotatedTextureCoord = vec2(rotateMatrix * vec4(textureCoordinate * sizeVector, 0.0, 1.0));\n" +
                "\n" +
                "   vec2 rotatedLeftIrisPos = (rotatedLeftTopIrisPos + rotatedLeftBottomIrisPos) / 2.0;\n" +
                "   vec2 rotatedRightIrisPos = (rotatedRightTopIrisPos + rotatedRightBottomIrisPos) / 2.0;\n" +
                "   float irisWidth = distance(rotatedLeftIrisPos, rotatedRightIrisPos);\n" +
                "   float baseLength = irisWidth;\n" +
                "   float radius = 1.0;\n" +
                "   vec2 srcPoint = vec2(0.0, 0.0);\n" +
                "   vec2 dstPoint = vec2(0.0, 0.0);\n" +
                "\n" +
                "   //process eye\n" +
                "   radius = baseLength * 0.35;\n" +
                "   rotatedTextureCoord = narrowFun(rotatedTextureCoord, rotatedLeftIrisPos, radius, 0.3);\n" +
                "   rotatedTextureCoord = narrowFun(rotatedTextureCoord, rotatedRightIrisPos, radius, 0.3);\n" +
                "   radius = baseLength * 0.5;\n" +
                "   rotatedTextureCoord = narrowFun(rotatedTextureCoord, rotatedIrisCenterPos, radius, 0.1);\n" +
                "\n" +
                "   //process face\n" +
                "   vec2 leftFaceCenterPos = rotatedFaceLeftPos + (rotatedFaceCenterPos - rotatedFaceLeftPos) * 0.2;\n" +
                "   vec2 rightFaceCenterPos = rotatedFaceRightPos + (rotatedFaceCenterPos - rotatedFaceRightPos) * 0.2;\n" +
                "   radius = baseLength * 1.0;\n" +
                "   srcPoint = rotatedFaceLeftPos2 + (rotatedFaceLeftPos2 - rotatedFaceCenterPos2) * 0.11;\n" +
                "   dstPoint = srcPoint + (srcPoint - rotatedFaceCenterPos2) * 0.11;\n" +
                "   rotatedTextureCoord = stretchFun(rotatedTextureCoord, srcPoint, dstPoint, radius);\n" +
                "   srcPoint = rotatedFaceRightPos2 + (rotatedFaceRightPos2 - rotatedFaceCenterPos2) * 0.11;\n" +
                "   dstPoint = srcPoint + (srcPoint - rotatedFaceCenterPos2) * 0.11;\n" +
                "   rotatedTextureCoord = stretchFun(rotatedTextureCoord, srcPoint, dstPoint, radius);\n" +
                "   radius = baseLength * 0.3;\n" +
                "   srcPoint = rotatedFaceLeftPos3 + (rotatedFaceLeftPos3 - rotatedFaceCenterPos) * 0.03;\n" +
                "   dstPoint = srcPoint + (srcPoint - rotatedFaceCenterPos) * 0.03;\n" +
                "   rotatedTextureCoord = stretchFun(rotatedTextureCoord, srcPoint, dstPoint, radius);\n" +
                "   srcPoint = rotatedFaceRightPos3 + (rotatedFaceRightPos3 - rotatedFaceCenterPos) * 0.03;\n" +
                "   dstPoint = srcPoint + (srcPoint - rotatedFaceCenterPos) * 0.03;\n" +
                "   rotatedTextureCoord = stretchFun(rotatedTextureCoord, srcPoint, dstPoint, radius);\n" +
                "\n" +
                "   vec2 realTextureCoord = vec2(invertRotateMatrix * vec4(rotatedTextureCoord, 0.0, 1.0));\n" +
                "   realTextureCoord = realTextureCoord / sizeVector;\n" +
                "   gl_FragColor = texture2D(inputImageTexture, realTextureCoord);\n" +
                "}";
        // In the shader's main, every landmark and the fragment's coordinate are scaled to pixels
        // and rotated. baseLength is the distance between the eye midpoints, each the average of a
        // top and a bottom point. With eyes 200 px apart, each eye is shrunk within 70 px at
        // intensity 0.3, then the area around irisCenterPos within 100 px at 0.1. Cheek stretches
        // follow: with faceLeftPos2 100 px left of faceCenterPos2, srcPoint lies 111 px left and
        // dstPoint 123.21 px left, so the pixel at srcPoint samples 12.21 px nearer the centre.
        programHandle = GlUtils.createProgram(KERNEL_RELIEF_VERTEX_SHADER, KERNEL_RELIEF_FRAGMENT_SHADER);
        // Locations are looked up by the exact names used in the shader sources, so renaming an
        // attribute or uniform there needs the same change here. GL returns -1 for a name it
        // considers inactive, and glUniform calls given -1 are ignored.
        positionAttribLocation = glGetAttribLocation(programHandle, "position");
        textureCoordAttribLocation = glGetAttribLocation(programHandle, "textureCoord");
        inputTextureLocation = glGetUniformLocation(programHandle, "inputImageTexture");
        rotateMatrixLocation = glGetUniformLocation(programHandle, "rotateMatrix");
        invertRotateMatrixLocation = glGetUniformLocation(programHandle, "invertRotateMatrix");
        leftTopIrisPosLocation = glGetUniformLocation(programHandle, "leftTopIrisPos");
        leftBottomIrisPosLocation = glGetUniformLocation(programHandle, "leftBottomIrisPos");
        rightTopIrisPosLocation = glGetUniformLocation(programHandle, "rightTopIrisPos");
        rightBottomIrisPosLocation = glGetUniformLocation(programHandle, "rightBottomIrisPos");
        irisCenterPosLocation = glGetUniformLocation(programHandle, "irisCenterPos");
        faceCenterPosLocation = glGetUniformLocation(programHandle, "faceCenterPos");
        faceLeftPosLocation = glGetUniformLocation(programHandle, "faceLeftPos");
        faceRightPosLocation = glGetUniformLocation(programHandle, "faceRightPos");
        faceCenterPos2Location = glGetUniformLocation(programHandle, "faceCenterPos2");
        faceLeftPos2Location = glGetUniformLocation(programHandle, "faceLeftPos2");
        faceRightPos2Location = glGetUniformLocation(programHandle, "faceRightPos2");
        faceLeftPos3Location = glGetUniformLocation(programHandle, "faceLeftPos3");
        faceRightPos3Location = glGetUniformLocation(programHandle, "faceRightPos3");
        leftNosePosLocation = glGetUniformLocation(programHandle, "leftNosePos");
        rightNosePosLocation = glGetUniformLocation(programHandle, "rightNosePos");
        nosePosLocation = glGetUniformLocation(programHandle, "nosePos");

        leftMouthPosLocation = glGetUniformLocation(programHandle, "leftMouthPos");
        rightMouthPosLocation = glGetUniformLocation(programHandle, "rightMouthPos");
        topMouthPosLocation = glGetUniformLocation(programHandle, "topMouthPos");
        bottomMouthPosLocation = glGetUniformLocation(programHandle, "bottomMouthPos");

        sizeVectorLocation = glGetUniformLocation(programHandle, "sizeVector");
        GlUtils.checkGlError("initGL_E");
    }

    @Override
    public boolean shouldSkip() {
        // Returns true on every call, whatever the frame size or face data.
        return true;
    }

    @Override
    public void onSizeChanged(int width, int height) {
        super.onSizeChanged(width, height);
        // A new array replaces the old one instead of being written into. The shader receives it
        // only when drawFrame next uploads sizeVector.
        sizeVector = new float[]{width, height};
    }

    @Override
    public boolean drawFrame(int inputTexture, FrameState statedata) {
        // Draws only when both the frame state and its face data are present. Otherwise no GL
        // state is touched and false is returned.
        if (statedata != null && statedata.faceData != null) {
            GlUtils.checkGlError("draw_S");
            // Depth testing is turned off so the quad cannot be rejected. Blending with GL_ONE and
            // GL_ONE_MINUS_SRC_ALPHA composites the sampled colour as premultiplied alpha over the
            // bound framebuffer's contents.
            glDisable(GL_DEPTH_TEST);
            glEnable(GL_BLEND);
            glBlendFunc(GL_ONE, GL_ONE_MINUS_SRC_ALPHA);
            glViewport(0, 0, mWidth, mHeight);
            glUseProgram(programHandle);
            // Rewinding is needed because glVertexAttribPointer reads a client buffer starting at
            // its current position.
            vertexBuffer.position(0);
            textureBuffer.position(0);

            // Positions are read as three floats per vertex and texture coordinates as two; stride
            // 0 means tightly packed. These sizes match the vec3 position and vec2 textureCoord
            // attributes in the vertex shader.
            glEnableVertexAttribArray(positionAttribLocation);
            glVertexAttribPointer(positionAttribLocation, 3, GL_FLOAT,
                    false, 0, vertexBuffer);
            glEnableVertexAttribArray(textureCoordAttribLocation);
            glVertexAttribPointer(textureCoordAttribLocation, 2, GL_FLOAT,
                    false, 0, textureBuffer);

            // The input texture is bound to unit 0, and the sampler uniform receives the unit
            // number 0, not the texture name.
            glActiveTexture(GL_TEXTURE0);
            glBindTexture(GL_TEXTURE_2D, inputTexture);
            glUniform1i(inputTextureLocation, 0);

            // Only the first angle of the face data is used. android.opengl.Matrix.rotateM takes
            // degrees and here rotates about the z axis through the pixel origin. The inverse uses
            // the negated angle: for 30 degrees the shader rotates by 30 and later by -30, which
            // returns the warped coordinate to the unrotated frame before it is divided by
            // sizeVector.
            float angle = statedata.faceData.angles[0];
            float[] rotateMatrix = GlUtil.createIdentityMatrix();
            Matrix.rotateM(rotateMatrix, 0, angle, 0.0f, 0.0f, 1.0f);
            float[] invertRotateMatrix = GlUtil.createIdentityMatrix();
            Matrix.rotateM(invertRotateMatrix, 0, -angle, 0.0f, 0.0f, 1.0f);
            // transpose must be false in OpenGL ES 2.0. android.opengl.Matrix already produces
            // column-major arrays, which is the order GL expects.
            glUniformMatrix4fv(rotateMatrixLocation, 1, false, rotateMatrix, 0);
            glUniformMatrix4fv(invertRotateMatrixLocation, 1, false, invertRotateMatrix, 0);
            glUniform2fv(sizeVectorLocation, 1, sizeVector,0);

            // Each landmark array is filled from faceData at a fixed index and uploaded right
            // away. One index can feed several uniforms, as 46 does for both nosePos and
            // faceCenterPos.
            TexCoords.fillTexCoord(leftTopIrisPos, statedata.faceData, 72);
            TexCoords.fillTexCoord(leftBottomIrisPos, statedata.faceData, 73);
            TexCoords.fillTexCoord(rightTopIrisPos, statedata.faceData, 75);
            TexCoords.fillTexCoord(rightBottomIrisPos, statedata.faceData, 76);
            TexCoords.fillTexCoord(irisCenterPos, statedata.faceData, 43);
            glUniform2fv(leftTopIrisPosLocation, 1, leftTopIrisPos, 0);
            glUniform2fv(leftBottomIrisPosLocation, 1, leftBottomIrisPos, 0);
            glUniform2fv(rightTopIrisPosLocation, 1, rightTopIrisPos, 0);
            glUniform2fv(rightBottomIrisPosLocation, 1, rightBottomIrisPos, 0);
            glUniform2fv(irisCenterPosLocation, 1, irisCenterPos, 0);


            TexCoords.fillTexCoord(nosePos, statedata.faceData, 46);
            TexCoords.fillTexCoord(leftNosePos, statedata.faceData, 47);
            TexCoords.fillTexCoord(rightNosePos, statedata.faceData, 51);
            glUniform2fv(nosePosLocation, 1, nosePos, 0);
            glUniform2fv(leftNosePosLocation, 1, leftNosePos, 0);
            glUniform2fv(rightNosePosLocation, 1, rightNosePos, 0);

            // faceCenterPos2 with faceLeftPos2 and faceRightPos2 drive the stretches of radius
            // baseLength with factor 0.11. faceCenterPos with faceLeftPos3 and faceRightPos3 drive
            // those of radius 0.3 * baseLength with factor 0.03. With eyes 200 px apart the
            // smaller stretches act within 60 px, and each shifts by 0.03 * 1.03 of the point's
            // distance from faceCenterPos.
            TexCoords.fillTexCoord(faceCenterPos, statedata.faceData, 46);
            TexCoords.fillTexCoord(faceLeftPos, statedata.faceData, 0);
            TexCoords.fillTexCoord(faceRightPos, statedata.faceData, 32);
            TexCoords.fillTexCoord(faceCenterPos2, statedata.faceData, 45);
            TexCoords.fillTexCoord(faceLeftPos2, statedata.faceData, 6);
            TexCoords.fillTexCoord(faceRightPos2, statedata.faceData, 26);
            TexCoords.fillTexCoord(faceLeftPos3, statedata.faceData, 9);
            TexCoords.fillTexCoord(faceRightPos3, statedata.faceData, 23);
            glUniform2fv(faceCenterPosLocation, 1, faceCenterPos, 0);
            glUniform2fv(faceLeftPosLocation, 1, faceLeftPos, 0);
            glUniform2fv(faceRightPosLocation, 1, faceRightPos, 0);
            glUniform2fv(faceCenterPos2Location, 1, faceCenterPos2, 0);
            glUniform2fv(faceLeftPos2Location, 1, faceLeftPos2, 0);
            glUniform2fv(faceRightPos2Location, 1, faceRightPos2, 0);
            glUniform2fv(faceLeftPos3Location, 1, faceLeftPos3, 0);
            glUniform2fv(faceRightPos3Location, 1, faceRightPos3, 0);

            TexCoords.fillTexCoord(leftMouthPos, statedata.faceData, 84);
            TexCoords.fillTexCoord(rightMouthPos, statedata.faceData, 90);
            TexCoords.fillTexCoord(topMouthPos, statedata.faceData, 87);
            TexCoords.fillTexCoord(bottomMouthPos, statedata.faceData, 93);
            glUniform2fv(leftMouthPosLocation, 1, leftMouthPos, 0);
            glUniform2fv(rightMouthPosLocation, 1, rightMouthPos, 0);
            glUniform2fv(topMouthPosLocation, 1, topMouthPos, 0);
            glUniform2fv(bottomMouthPosLocation, 1, bottomMouthPos, 0);

            // Every uniform must be set before this call, since the draw reads their current
            // values. Four vertices drawn as a strip form two triangles covering the quad in
            // vertexBuffer.
            glDrawArrays(GL_TRIANGLE_STRIP, 0, 4);

            // Attribute arrays, the texture binding, the program and blending are reset so they do
            // not carry into later GL work on this context. Depth testing stays disabled.
            glDisableVertexAttribArray(positionAttribLocation);
            glDisableVertexAttribArray(textureCoordAttribLocation);
            glBindTexture(GL_TEXTURE_2D, 0);
            glUseProgram(0);
            glDisable(GL_BLEND);

            GlUtils.checkGlError("draw_E");
            return true;
        } else {
            return false;
        }
    }
}
