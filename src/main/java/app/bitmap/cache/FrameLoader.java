/*
 * Decodes single frames of a video file at requested millisecond times into Bitmaps. enqueue puts
 * a FrameTask on mTaskQueue and starts a LoaderThread when none is running; loop takes tasks under
 * mLock, seeks the MediaExtractor and drives MediaCodec until a frame at or past the target is
 * rendered onto a Surface backed by a SurfaceTexture. OutputSurface owns an offscreen EGL pbuffer
 * in which TextureRenderer draws that external texture, and glReadPixels copies the result into a
 * Bitmap that is posted with its time to the main looper through mHandler. init must run before
 * loop and on the same thread, because it makes the EGL context current there. stop wakes and
 * joins the worker, and release frees the surface, decoder and extractor.
 */
package app.bitmap.cache;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.opengl.EGL14;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.LinkedBlockingQueue;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

import app.gl.filter.GlUtil;
import app.gl.filter.GlUtils;
import app.media.meta.VideoMetadata;
import app.net.log.Logger2;

/**
 * Public fields are shared between the thread that calls enqueue and stop and the thread that
 * decodes; the task handoff goes through mLock, and mStopRequested and mStarted are volatile.
 */
public class FrameLoader {
	/**
	 * Draws the external OES texture that the decoder fills as one full quad onto the current EGL
	 * surface, using the SurfaceTexture transform for texture coordinates and a vertical flip for
	 * positions.
	 */
	private static class TextureRenderer {

	    /**
	     * Multiplies each vertex by uPosMtx and each texture coordinate by uTexMtx; drawFrame
	     * supplies the flip matrix and the SurfaceTexture transform for these.
	     */
	    private static final String VERTEX_SHADER = "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n\nuniform   mat4 uPosMtx;\nuniform   mat4 uTexMtx;\nvarying   vec2 textureCoordinate;\nvoid main() {\n  gl_Position = uPosMtx * position;\n  textureCoordinate   = (uTexMtx * inputTextureCoordinate).xy;\n}";
	    /**
	     * Samples the external texture and writes its RGB with alpha forced to 1.0, so the
	     * read-back pixels are opaque.
	     */
	    private static final String FRAGMENT_SHADER_EXT = "#extension GL_OES_EGL_image_external : require\nprecision mediump float;\nvarying vec2 textureCoordinate;\nuniform samplerExternalOES sTexture;\nvoid main() {\n    vec4 tc = texture2D(sTexture, textureCoordinate);\n    gl_FragColor = vec4(tc.r, tc.g, tc.b, 1.0);\n}";

	    public final FloatBuffer mVertexBuffer;
	    public final FloatBuffer mTexCoordBuffer;

	    /**
	     * mFlipMatrix is the position matrix (identity scaled by -1 in Y); mTexMatrix is
	     * overwritten from the SurfaceTexture on every drawFrame.
	     */
	    public final float[] mFlipMatrix;
	    public final float[] mTexMatrix;
	    /**
	     * -12345 marks that no texture exists yet; initGl replaces it with a generated texture
	     * name.
	     */
	    public int mTextureId = -12345;
	    public int mRotation;

	    public int mProgram;
	    public int mPositionHandle;
	    public int mTexCoordHandle;
	    public int mSamplerHandle;

	    public int mPosMatrixHandle;
	    public int mTexMatrixHandle;

	    /**
	     * Only builds buffers and matrices and makes no GL call, so it can run before initGl,
	     * which needs a current context. Every handle starts at -1 until initGl looks it up.
	     */
	    public TextureRenderer( int rotation ) {
	        mVertexBuffer = GlUtil.createPositionBuffer();
	        mTexCoordBuffer = GlUtil.createFlippedTexCoordsBuffer();

	        mFlipMatrix = GlUtil.createIdentityMatrix();
	        mTexMatrix = GlUtil.createIdentityMatrix();

	        mTextureId = -12345;
	        mProgram = -1;
	        mPositionHandle = -1;
	        mTexCoordHandle = -1;
	        mSamplerHandle = -1;
	        mPosMatrixHandle = -1;
	        mTexMatrixHandle = -1;
	        mRotation  = rotation;

	        // Scaling Y by -1 mirrors the quad vertically in clip space, so a vertex at (x, 1) is
	        // drawn at (x, -1).
	        Matrix.scaleM(mFlipMatrix, 0, 1f, -1f, 1f);
	        
	    }

	    /**
	     * Needs a current EGL context. Builds the program, looks up its attribute and uniform
	     * locations, and creates the external texture that setup later wraps in a SurfaceTexture.
	     * Throws if the first program build returns 0.
	     */
	    public void initGl() {
	        mProgram = createProgram(VERTEX_SHADER,FRAGMENT_SHADER_EXT);
	        
	        if( mProgram == 0 ) {
	            throw new RuntimeException( "failed creating program" );
	        }

	        mProgram = GlUtils.createProgram(VERTEX_SHADER,FRAGMENT_SHADER_EXT);

	        // Locations are looked up in whatever program mProgram holds at this point; a name the
	        // program lacks yields -1.
	        mPositionHandle = GLES20.glGetAttribLocation( mProgram, "position" );

	        mTexCoordHandle = GLES20.glGetAttribLocation( mProgram,"inputTextureCoordinate" );

	        mSamplerHandle = GLES20.glGetUniformLocation( mProgram,"uSampler" );
	        mPosMatrixHandle = GLES20.glGetUniformLocation( mProgram, "uPosMtx" );
	        mTexMatrixHandle = GLES20.glGetUniformLocation( mProgram, "uTexMtx" );

	        // The frame is a single opaque quad, so depth testing, culling and blending are all
	        // turned off.
	        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
	        GLES20.glDisable(GLES20.GL_CULL_FACE);
	        GLES20.glDisable(GLES20.GL_BLEND);
	        // The texture is bound to GL_TEXTURE_EXTERNAL_OES because decoder output reaches it
	        // through a SurfaceTexture; filtering and wrap modes below are set on that target.
	        int[] textures = new int[1];
	        GLES20.glGenTextures(1, textures, 0);
	        mTextureId = textures[0];
	        GLES20.glBindTexture( GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureId );
	        checkGlError("glBindTexture mTextureID");

	        // External textures can't be mipmapped
	        GLES20.glTexParameterf( GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST );
	        GLES20.glTexParameterf( GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR );
	        // Clamp to edge is the only option
	        GLES20.glTexParameteri( GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_WRAP_S,GL10.GL_CLAMP_TO_EDGE );
	        GLES20.glTexParameteri( GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_WRAP_T,GL10.GL_CLAMP_TO_EDGE );
	        checkGlError( "glTexParameter" );
	    }

	    /**
	     * Expects updateTexImage to have run on this thread, since getTransformMatrix returns the
	     * transform of the image latched there. Leaves no texture or program bound when it
	     * returns.
	     */
	    public void drawFrame( SurfaceTexture st ) {
	        checkGlError( "onDrawFrame start" );
	        st.getTransformMatrix(mTexMatrix);
	        // (optional) clear to green so we can see if we're failing to set pixels
	        GLES20.glClearColor(0.0f, 1.0f, 0.0f, 1.0f);
	        GLES20.glClear( GLES20.GL_COLOR_BUFFER_BIT);

	        GLES20.glUseProgram(mProgram);
	        checkGlError("glUseProgram");

	        ((Buffer) mVertexBuffer).position( 0 );
	        // Each buffer is rewound first because the pointer is taken from its current position;
	        // positions use 3 floats per vertex (stride 3*4 = 12 bytes) and texture coordinates 2
	        // floats (8 bytes).
	        GLES20.glVertexAttribPointer( mPositionHandle, 3, GLES20.GL_FLOAT, false,
	                3 * 4, mVertexBuffer );
	        GLES20.glEnableVertexAttribArray( mPositionHandle );

	        ((Buffer) mTexCoordBuffer).position(0);
	        GLES20.glVertexAttribPointer(mTexCoordHandle, 2, GLES20.GL_FLOAT, false,
	                2 * 4, mTexCoordBuffer);
	        GLES20.glEnableVertexAttribArray(mTexCoordHandle);

	        // Unit 0 matches the glActiveTexture(GL_TEXTURE0) call made just before drawing.
	        GLES20.glUniform1i( mSamplerHandle, 0);
	        // A matrix is uploaded only when its location was found, since -1 means the program
	        // has no such uniform.
	        if (mPosMatrixHandle >= 0)
	        {
	        	GLES20.glUniformMatrix4fv( mPosMatrixHandle, 1, false, mFlipMatrix, 0 );
	        }
	        if (mTexMatrixHandle >= 0)
	        {
	        	GLES20.glUniformMatrix4fv( mTexMatrixHandle, 1, false, mTexMatrix, 0 );
	        }
	        // Draw!
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureId);
	        // Four vertices drawn as a triangle strip form two triangles covering the quad.
	        GLES20.glDrawArrays( GLES20.GL_TRIANGLE_STRIP, 0, 4 );
	        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
	        GLES20.glUseProgram(0);
	    }

	    /**
	     * Checks for GL errors, throws an exception if one is found.
	     */
	    public void checkGlError( String op ) {
	        int error;
	        // Only the first pending error is reported: the loop logs and throws on its first
	        // pass, leaving any further errors queued.
	        while( ( error = GLES20.glGetError() ) != GLES20.GL_NO_ERROR ) {
	            Logger2.d("FrameLoader2", op + ": glError " + error);
	            throw new RuntimeException(op + ": glError " + error);
	        }
	    }

	    /**
	     * Compiles and links the two shaders; returns 0 on failure.
	     */
	    public final int createProgram( String vertexSource, String fragmentSource ) {
	        // Returns 0 when either shader fails to compile or linking fails, deleting the program
	        // in the latter case; initGl turns a 0 into an exception.
	        int vertexShader = loadShader( GLES20.GL_VERTEX_SHADER, vertexSource );
	        int program = 0;
	        if( vertexShader == 0 ) {
	            return 0;
	        }
	        int fragmentShader = loadShader( GLES20.GL_FRAGMENT_SHADER, fragmentSource );
	        if( fragmentShader == 0 ) {
	            return 0;
	        }
	        int glProgram = GLES20.glCreateProgram();
	        if( glProgram == 0 ) {
	            Logger2.d("FrameLoader2", "Could not create program");
	        }
	        GLES20.glAttachShader( glProgram, vertexShader );
	        checkGlError( "glAttachShader" );
	        GLES20.glAttachShader( glProgram, fragmentShader );
	        checkGlError( "glAttachShader" );
	        GLES20.glLinkProgram( glProgram );
	        int[] linkStatus = new int[1];
	        GLES20.glGetProgramiv( glProgram, GLES20.GL_LINK_STATUS, linkStatus, 0 );
	        if( linkStatus[0] != GLES20.GL_TRUE ) {
	            Logger2.d("FrameLoader2", "Could not link program: ");
	            Logger2.d("FrameLoader2", GLES20.glGetProgramInfoLog( glProgram ));
	            GLES20.glDeleteProgram( glProgram );
	        } else {
	            program = glProgram;
	        }
	        return program;
	    }

	    /**
	     * Compiles a shader of the given type; returns 0 on failure.
	     */
	    public final int loadShader( int shaderType, String source ) {
	        // checkGlError throws right away if glCreateShader raised an error, so a failed create
	        // never reaches compilation.
	        int shader = GLES20.glCreateShader( shaderType );
	        checkGlError( "glCreateShader type=" + shaderType );
	        GLES20.glShaderSource( shader, source );
	        GLES20.glCompileShader( shader );
	        int[] compiled = new int[1];
	        GLES20.glGetShaderiv( shader, GLES20.GL_COMPILE_STATUS, compiled, 0 );
	        // A failed compile logs the info log and deletes the shader, so the caller receives 0.
	        if( compiled[0] == 0 ) {
	            Logger2.d("FrameLoader2", "Could not compile shader " + shaderType + ":");
	            Logger2.d("FrameLoader2", " " + GLES20.glGetShaderInfoLog( shader ));
	            GLES20.glDeleteShader( shader );
	            shader = 0;
	        }
	        return shader;
	    }

	    public int getTextureId() {
	        return mTextureId;
	    }

	}

	/**
	 * Offscreen EGL10 pbuffer of mWidth x mHeight, plus the SurfaceTexture and Surface the decoder
	 * renders into. The constructor makes the context current on the calling thread, and every
	 * later GL call (awaitNewImage, drawImage, getBitmap) needs that same thread. mFrameAvailable
	 * and mStopped are shared with the frame callback and stop(), and both are guarded by
	 * mFrameLock.
	 */
	private static class OutputSurface implements SurfaceTexture.OnFrameAvailableListener {
	    public EGL10 mEgl;
	    public EGLDisplay mEGLDisplay = EGL10.EGL_NO_DISPLAY;
	    public EGLContext mEGLContext = EGL10.EGL_NO_CONTEXT;
	    public EGLSurface mEGLSurface = EGL10.EGL_NO_SURFACE;
	    public int mWidth;
	    public int mHeight;
	    public int mRotation;
	    
	    public final Object mFrameLock = new Object();
	    /**
	     * Set by onFrameAvailable and cleared by awaitNewImage; it records at most one pending
	     * frame.
	     */
	    public boolean mFrameAvailable;
	    public boolean mStopped;
	    public TextureRenderer mRenderer;
	    public SurfaceTexture mSurfaceTexture;
	    public Surface mSurface;
	    public ByteBuffer mPixelBuffer;

	    /**
	     * Creates an OutputSurface backed by a pbuffer with the specified dimensions.  The
	     * new EGL context and surface will be made current.  Creates a Surface that can be passed
	     * to MediaCodec.configure().
	     */
	    public OutputSurface(int width, int height, int rotation ) {
	        // Zero or negative sizes are rejected before any EGL work, since the pbuffer and pixel
	        // buffer are both sized from them.
	        if (width <= 0 || height <= 0) {
	            throw new IllegalArgumentException();
	        }

	        mEgl = (EGL10) EGLContext.getEGL();
	    	mWidth = width;
	        mHeight = height;
	        mRotation = rotation;
	        // The order is required: the context must exist and be current before setup compiles
	        // shaders and creates the texture.
	        initEgl();
	        makeCurrent();

	        setup();
	    }
	    /**
	     * Reads whatever is currently on the pbuffer, so callers draw with drawImage first.
	     */
	    public static Bitmap readBitmap(OutputSurface surface) throws IOException
	    {
	    	return surface.getBitmap();
	    }
	    public void makeCurrent()
	    {
	    // Binds the pbuffer as both the draw and the read surface, so glReadPixels in getBitmap
	    // reads what drawFrame drew.
	    if (!mEgl.eglMakeCurrent(mEGLDisplay, mEGLSurface, mEGLSurface, mEGLContext)) {
            throw new RuntimeException("eglMakeCurrent failed");
        }
	    }
	    public final void initEgl() {
	        mEGLDisplay = mEgl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
	        if (mEGLDisplay == EGL10.EGL_NO_DISPLAY) {
	            throw new RuntimeException("unable to get EGL14 display");
	        }
	        int[] version = new int[2];
	        // eglInitialize fills version with the major and minor EGL version; on failure the
	        // display field is cleared before throwing.
	        if (!mEgl.eglInitialize(mEGLDisplay, version)) {
	            mEGLDisplay = null;
	            throw new RuntimeException("unable to initialize EGL14");
	        }

	        // Configure EGL for pbuffer and OpenGL ES 2.0, RGBA8888.
	        int[] attribList = {
	                EGL10.EGL_RED_SIZE, 8,
	                EGL10.EGL_GREEN_SIZE, 8,
	                EGL10.EGL_BLUE_SIZE, 8,
	                EGL10.EGL_ALPHA_SIZE, 8,
	                EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
	                EGL10.EGL_SURFACE_TYPE,EGL10.EGL_PBUFFER_BIT,
	                EGL10.EGL_NONE
	        };
	        // Only one matching config is requested, and configs[0] is used for both the context
	        // and the pbuffer.
	        EGLConfig[] configs = new EGLConfig[1];
	        int[] numConfigs = new int[1];
	        if (!mEgl.eglChooseConfig(mEGLDisplay, attribList, configs , configs.length, numConfigs)) {
	            throw new RuntimeException("unable to find RGB888+recordable ES2 EGL config");
	        }

	        // Configure context for OpenGL ES 2.0.
	        int[] attrib_list = {
	                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
	                EGL10.EGL_NONE
	        };
	        // Client version 2 requests an OpenGL ES 2.0 context, which the shaders in
	        // TextureRenderer need.
	        mEGLContext = mEgl.eglCreateContext(mEGLDisplay, configs[0], EGL10.EGL_NO_CONTEXT,attrib_list);
	        checkEglError("eglCreateContext");
	        if (mEGLContext == null) {
	            throw new RuntimeException("null context");
	        }

	        // Create a pbuffer surface.
	        int[] surfaceAttribs = {
	        		EGL10.EGL_WIDTH, mWidth,
	        		EGL10.EGL_HEIGHT, mHeight,
	        		EGL10.EGL_NONE
	        };
	        // The pbuffer has the same size as the image in mPixelBuffer, so reading mWidth x
	        // mHeight pixels covers it exactly.
	        mEGLSurface = mEgl.eglCreatePbufferSurface(mEGLDisplay, configs[0], surfaceAttribs);
	        checkEglError("eglCreatePbufferSurface");
	        if (mEGLSurface == null) {
	            throw new RuntimeException("surface was null");
	        }
	    }

	    public final void checkEglError(String msg) {
	        int error;
	        // Checks the most recent EGL error once and throws with its code in hex.
	        if ((error = mEgl.eglGetError()) != EGL14.EGL_SUCCESS) {
	            throw new RuntimeException(msg + ": EGL error: 0x" + Integer.toHexString(error));
	        }
	    }

	    /**
	     * Copies the whole pbuffer into a new ARGB_8888 Bitmap through mPixelBuffer; both the read
	     * and the copy start at byte 0, hence the two rewinds. The buffer holds 4 bytes per pixel
	     * in RGBA order, e.g. 112x200 pixels take 89,600 bytes, and glReadPixels writes the bottom
	     * row of the surface first.
	     */
	    public final Bitmap getBitmap() throws IOException{
	    	((Buffer) mPixelBuffer).rewind();
	    	GLES20.glReadPixels(0, 0, mWidth, mHeight, GLES20.GL_RGBA,
                    GLES20.GL_UNSIGNED_BYTE, mPixelBuffer);
	    	Bitmap btm = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
	    	((Buffer) mPixelBuffer).rewind();
	    	btm.copyPixelsFromBuffer(mPixelBuffer);
	    	return btm;
	    }
	    
	    /**
	     * Discard all resources held by this class, notably the EGL context.  Also releases the
	     * Surface created in setup().
	     */
	    public void release() {
	        // EGL objects are torn down only when a display was obtained; the fields are then
	        // reset to their no-object values so a repeated call skips this block.
	        if (mEGLDisplay != EGL10.EGL_NO_DISPLAY) {
	            mEgl.eglDestroySurface(mEGLDisplay, mEGLSurface);
	            mEgl.eglDestroyContext(mEGLDisplay, mEGLContext);
	            mEgl.eglMakeCurrent(mEGLDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
	            mEgl.eglTerminate(mEGLDisplay);
	        }
	        mEGLDisplay = EGL10.EGL_NO_DISPLAY;
	        mEGLContext = EGL10.EGL_NO_CONTEXT;
	        mEGLSurface = EGL10.EGL_NO_SURFACE;

	        mSurface.release();

	        mRenderer = null;
	        mSurface = null;
	        mSurfaceTexture = null;
	    }

	    /**
	     * Returns the Surface that we draw onto.
	     */
	    public Surface getSurface() {
	        return mSurface;
	    }

	    /**
	     * Creates instances of TextureRender and SurfaceTexture, and a Surface associated
	     * with the SurfaceTexture.
	     */
	    public final void setup() {
	        // The renderer's texture must exist before a SurfaceTexture is created on its id, and
	        // the Surface wraps that SurfaceTexture; init passes this Surface to
	        // MediaCodec.configure.
	        mRenderer = new TextureRenderer(mRotation);
	        mRenderer.initGl();
	        Logger2.d("FrameLoader2","textureID="+mRenderer.getTextureId());
	        mSurfaceTexture = new SurfaceTexture(mRenderer.getTextureId());
	        // Frame-available callbacks from this SurfaceTexture arrive in onFrameAvailable on
	        // this object.
	        mSurfaceTexture.setOnFrameAvailableListener(this);
	        mSurface = new Surface(mSurfaceTexture);

	    	// Direct buffer of width*height*4 bytes, one RGBA pixel per 4 bytes, reused by every
	    	// getBitmap call.
	    	mPixelBuffer = ByteBuffer.allocateDirect(mWidth * mHeight * 4);
	    	mPixelBuffer.order(ByteOrder.LITTLE_ENDIAN);
	    }

	    /**
	     * Makes a waiting or later awaitNewImage return false whenever no frame is pending.
	     */
	    public void stop() {
	    	synchronized (mFrameLock)
	    	{
	    		mStopped = true;
	    	}
	    }

	    /**
	     * Waits for the next frame and latches it into the texture.  Returns false once stopped.
	     */
	    public boolean awaitNewImage() {
	        // Waits in 200 ms slices so that mStopped is rechecked even if no frame arrives; a
	        // frame that is already pending is still taken after stop.
	        final int TIMEOUT_MS = 200;
	        synchronized (mFrameLock) {
	            while (!mFrameAvailable) {
	            	if (mStopped)
					{
						return false;
					}
	                try {
	                    // Wait for onFrameAvailable() to signal us.  Use a timeout to avoid
	                    // stalling if it doesn't arrive.
	                    mFrameLock.wait(TIMEOUT_MS);
	                } catch (InterruptedException ie) {
	                    throw new RuntimeException(ie);
	                }
	            }
	            // Clearing the flag under the lock lets the next onFrameAvailable record a new
	            // frame.
	            mFrameAvailable = false;
	        }

	        // Latch the data.
	        mRenderer.checkGlError("before updateTexImage");
	        // Runs outside the lock but on the GL thread, latching the newest decoded image into
	        // the external texture for drawFrame.
	        mSurfaceTexture.updateTexImage();
			return true;
	    }
	    public void drawImage() {
	        mRenderer.drawFrame( mSurfaceTexture );
	    }

	    // SurfaceTexture callback
	    @Override
	    public void onFrameAvailable(SurfaceTexture st) {
	    	Logger2.d("FrameLoader2","new frame available");
	        synchronized (mFrameLock) {
	            // A second frame arriving before awaitNewImage consumes the first is not counted
	            // separately: the flag stays true and no extra wakeup is sent.
	            if (mFrameAvailable) {
	            	return;
	            }
	            mFrameAvailable = true;
	            mFrameLock.notifyAll();
	        }
	    }
	}
	/**
	 * Request for the frame at time milliseconds, together with the listener to report to.
	 */
	public static class FrameTask
	{
		public FrameListener listener;
		public long time;
		@Override
		public boolean equals(Object o) {
			if (!(o instanceof FrameTask)) 
			{
				return false;
			}
			// Equality uses only time, so two tasks for the same time with different listeners
			// compare equal.
			return ((FrameTask)o).time == time;
		}
	}
	/**
	 * Returns the index of the first track whose MIME type starts with video/, or -1 when no track
	 * does.
	 */
	public static int findVideoTrack(MediaExtractor extractor) {
        int numTracks = extractor.getTrackCount();
        final String MIME_PREFIX = "video/";

        for (int i = 0; i < numTracks; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if ( mime.startsWith(MIME_PREFIX)) {
                Logger2.d("FrameLoader2","Extractor selected track " + i + " (" + mime + "): " + format);
                return i;
            }
        }
        return -1;
    }
	/**
	 * onFrame receives the decoded Bitmap and the requested time.
	 */
	public interface FrameListener
	{
		void onFrame(Bitmap frame,long time);
		void onNoFrame();
	}
	public int mVideoTrack;
	public String mVideoPath;
	public int mWidth;
	public int mHeight;
	public OutputSurface mOutput;
	public MediaCodec mDecoder;
	public MediaExtractor mExtractor;
	/**
	 * Set by stop and cleared by start or by enqueue; loop checks it between tasks and between
	 * decode steps.
	 */
	public volatile boolean mStopRequested;
	public Thread mWorker;
	/**
	 * Guards the mTaskQueue handoff and the worker's wait; init also holds it while it builds the
	 * decoder.
	 */
	public Object mLock = new Object();
	public LinkedBlockingQueue<FrameTask> mTaskQueue = new LinkedBlockingQueue<FrameLoader.FrameTask>();
	/**
	 * Bound to the main looper, so every result and miss is posted to the main thread.
	 */
	public Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * width and height are the requested output size; init may replace the width to keep the
	 * video's aspect ratio.
	 */
	public FrameLoader(String path,int width,int height)
	{
		mVideoPath = path;
		mWidth = width;
		mHeight = height;
	}
	/**
	 * True while a worker started by enqueue is live; stop resets it after joining that worker.
	 */
	public volatile boolean mStarted;
	public final void createThread()
	{
		mWorker = new LoaderThread(this);
	}
	public static void callInit(FrameLoader obj)
	{
		obj.init();
	}
	public static void callLoop(FrameLoader obj)
	{
		obj.loop();
	}
	public static void callRelease(FrameLoader obj)
	{
		obj.release();
	}
	/**
	 * Opens the file, picks its first video track and configures a decoder that renders into a new
	 * OutputSurface. Any exception is printed and swallowed, leaving the later fields null, which
	 * loop answers with a miss for each task. Because OutputSurface makes its EGL context current
	 * here, loop must run on the thread that ran init.
	 */
	public final void init()
	{
		synchronized (mLock) 
        {
			try {
	        	mExtractor = new MediaExtractor();
				mExtractor.setDataSource(mVideoPath);
				mVideoTrack = findVideoTrack(mExtractor);
				if (mVideoTrack < 0) {
                    throw new RuntimeException("No video track found in " + mVideoPath);
                }
				mExtractor.selectTrack(mVideoTrack);
				MediaFormat format = mExtractor.getTrackFormat(mVideoTrack);
				VideoMetadata metadata = new VideoMetadata(mVideoPath);
				First:
				{
					// Derives the output width from the requested height and the displayed aspect
					// ratio. Example: 1920x1080 metadata rotated 90 becomes 1080x1920, ratio
					// 0.5625, so with mHeight 200 the width is (int) 112.5 = 112. If the height is
					// not positive, the requested width is kept.
					int orientation = metadata.getRotation();
					int videoWidth = metadata.getWidth();
					int videoHeight = metadata.getHeight();
					if (videoHeight <= 0)
					{
						break First;
					}
					if (orientation == 90 || orientation == 270) {
	                    int temp = videoWidth;
	                    videoWidth = videoHeight;
	                    videoHeight = temp;
	                }
					float ratio = ((float)videoWidth)/videoHeight;
					mWidth = (int) (mHeight * ratio);
				}
				// The pbuffer uses the final mWidth and mHeight, so every Bitmap from this loader
				// has that size.
				mOutput = new OutputSurface(mWidth, mHeight, metadata.getRotation());
				mDecoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
				// The decoder outputs to the SurfaceTexture-backed Surface instead of to byte
				// buffers, so frames reach GL through onFrameAvailable.
				mDecoder.configure(format,mOutput.getSurface(),null, 0);
				mDecoder.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
	}
	
	/**
	 * Handles tasks one at a time until stop is requested. For each task it seeks to the sync
	 * sample at or before the target, flushes the decoder, then feeds and drains it until one of
	 * three things happens: a frame at or past the target is rendered, end of stream is reached,
	 * or stop is requested. A rendered frame is drawn, read back and posted in a BitmapDelivery;
	 * otherwise one of the miss notifiers is posted for that listener.
	 */
	public final void loop()
	{
		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		ByteBuffer[] decoderInputs = null;
		try {
			decoderInputs = mDecoder.getInputBuffers();
		}catch(Throwable e)
		{
			// No decoder when init() could not open the video: each task then gets a miss.
			e.printStackTrace();
		}
		FrameTask frameTask = null;
		while (true && !mStopRequested)
		{
			synchronized (mLock) 
			{
				// Wait for a task; enqueue() and stop() wake this thread.
				if (mTaskQueue.isEmpty())
				{
					try {
						mLock.wait();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// poll can return null after a wakeup from stop or a spurious wakeup; the check
				// below then loops back to test mStopRequested.
				frameTask = mTaskQueue.poll();
			}
			if (frameTask == null)
			{
				continue;
			}
			if (decoderInputs == null)
			{
				mHandler.post(new ThirdMissNotifier(this,frameTask.listener));
				continue;
			}
			// Records the time of the task in progress; release resets it to -1.
			mLastTime = frameTask.time;
			long startTime = System.currentTimeMillis();
			long time = frameTask.time;
			FrameListener listener = frameTask.listener;
			// Task times are in milliseconds and the extractor uses microseconds, so 1500 ms seeks
			// to 1,500,000 us, landing on the preceding sync sample so that decoding starts from a
			// decodable frame.
			mExtractor.seekTo(time*1000L, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
			// Flushing drops buffers left over from the previous task, so every output timestamp
			// belongs to this seek.
			mDecoder.flush();
			boolean success = false;//If decode succeed
			boolean inputDone = false;
			long inputTime = 0;
			// inputTime and outputTime add up the milliseconds spent feeding and draining, for the
			// log lines after the task.
			long outputTime = 0;
			while (true)
			{
				if (mStopRequested)
				{
					break;
				}
				long t = System.currentTimeMillis();
				// Feed the decoder from the extractor
				int decoderInId  = inputDone ? -1 : mDecoder.dequeueInputBuffer(TIMEOUT_USEC);
				// Once inputDone is set, the dequeue is skipped (index -1) and only draining
				// continues; each dequeue waits at most TIMEOUT_USEC.
				if (decoderInId >= 0)
				{
					ByteBuffer buf = decoderInputs[decoderInId];
					((Buffer) buf).clear();
					// readSampleData returns -1 once the extractor has no more samples, and only a
					// non-negative count is queued.
					int read = mExtractor.readSampleData(buf, 0);
                    long sampleTimeUs =  mExtractor.getSampleTime();
                    if ( read >= 0) {
                    	int sampleFlag = 0;
                    	// Extractor sample flags are passed on only when they are positive;
                    	// otherwise 0 is queued.
                    	if (mExtractor.getSampleFlags() >  0 )
                    	{
                    		sampleFlag = mExtractor.getSampleFlags();
                    	}
                        mDecoder.queueInputBuffer(decoderInId, 0, read, sampleTimeUs, sampleFlag);
                    }
                    // End of stream is queued only when this read returned nothing and advance
                    // also fails; a last real sample is queued first, and the end follows on the
                    // next pass.
                    if (!mExtractor.advance() && read < 0)
					{
						// No more samples: signal end of stream
						mDecoder.queueInputBuffer(decoderInId, 0, 0, 0,
	                        		MediaCodec.BUFFER_FLAG_END_OF_STREAM);
						inputDone = true;
					}
				}
				inputTime += System.currentTimeMillis() - t;
				// Drain decoded frames
				long t1 = System.currentTimeMillis();
				// Negative results (timeouts, format or buffer changes) fall through, and the loop
				// simply tries again.
				int decodeOutputIndex = mDecoder.dequeueOutputBuffer(info, TIMEOUT_USEC);
                if (decodeOutputIndex >= 0) {
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        // Simply ignore codec config buffers.
                    	mDecoder.releaseOutputBuffer(decodeOutputIndex, false);
                    }
                    else {
						// Render to the output surface only when the buffer holds data at or past the target
						boolean doRender = (info.size != 0) && info.presentationTimeUs >= time * 1000L;
						
						// Frames earlier than the target are released without rendering, so only
						// the first frame at or past it reaches the Surface. Example: with target
						// 1500 ms and a sync sample at 1000 ms, frames at 1000, 1033, ... up to
						// 1466 ms are dropped and the 1500 ms frame is rendered.
						mDecoder.releaseOutputBuffer(decodeOutputIndex, doRender);
                        if (doRender) {
                        	if (info.presentationTimeUs >= time * 1000L)
                        	{
                        		success = true;
                        		break;
                        	}
                        }
                        // Reaching end of stream before any frame hit the target ends the task
                        // with success still false.
                        if ( (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM ) != 0) 
                        {
                            break;
                        }
                    }
                }
                outputTime += System.currentTimeMillis() - t1;
			}
			// A rendered frame counts only if stop was not requested meanwhile; awaitNewImage then
			// waits for that frame to arrive on the SurfaceTexture.
			if (success  && !mStopRequested)
			{
				if (mOutput.awaitNewImage())
				{
					mOutput.drawImage();
					try {
						// The Bitmap is created on this thread and handed to the main thread,
						// together with the requested time, by the posted BitmapDelivery.
						Bitmap b = OutputSurface.readBitmap(mOutput);
						mHandler.post(new BitmapDelivery(this,listener,b,time));
					} catch (Exception e) {
						e.printStackTrace();
						mHandler.post(new FirstMissNotifier(this,listener));
					}
				}else 
				{
					// awaitNewImage returns false only after OutputSurface.stop, so this branch
					// covers a stop that came while waiting for the frame.
					mHandler.post(new SecondMissNotifier(this,listener));
				}
			}else 
			{
				// Reached on end of stream without a frame at the target, or when stop was
				// requested during decoding.
				mHandler.post(new ThirdMissNotifier(this,listener));
			}
			Logger2.d("FrameLoader2", "input time : "+inputTime+" ms");
			Logger2.d("FrameLoader2", "output time : "+outputTime+" ms");
			Logger2.d("FrameLoader2", "total time : "+(System.currentTimeMillis() - startTime) + " ms");
		}
	}
	/**
	 * Frees the output surface, decoder and extractor in that order, each in its own try so that
	 * one failure does not skip the others. A field is set to null only after its release
	 * succeeded.
	 */
	public final void release()
	{
		if (mOutput != null)
		{
			try {
				mOutput.release();
				mOutput = null;
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		if (mDecoder != null)
		{
			try 
			{
				mDecoder.stop();
				mDecoder.release();
				mDecoder = null;
			} catch (Throwable e) {
				e.printStackTrace();
			}
			
		}
		if (mExtractor != null)
		{
			try 
			{
				
				mExtractor.release();
				mExtractor = null;
			} catch (Throwable e) {
				e.printStackTrace();
			}
			
		}
		mLastTime = -1;
	}
	/**
	 * Each dequeue call waits up to 12,000 us, that is 12 ms.
	 */
	private final static long TIMEOUT_USEC = 12000;
	public long mLastTime = -1;
	/**
	 * Only clears the stop flag so that enqueue accepts tasks again; it starts no thread.
	 */
	public void start()
	{
		mStopRequested = false;
	}
	/**
	 * Sets the stop flag, stops the OutputSurface so that a pending awaitNewImage returns, and
	 * notifies mLock to wake a worker waiting for tasks. If a worker was started, it then blocks
	 * until that thread ends and clears the queue, so no stale task runs on a later worker. The
	 * flag stays set until start is called.
	 */
	public void stop()
	{
		mStopRequested = true;
		synchronized (mLock) 
		{
			if (mOutput != null)
			{
				mOutput.stop();
			}
			mLock.notifyAll();
		}
		if (mStarted && mWorker!= null)
		{
			try {
				mWorker.join();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mWorker = null;
			mStarted = false;
			mTaskQueue.clear();
		}
	}
	/**
	 * Drops the task while stop is requested. Otherwise it starts a worker if none is running,
	 * after joining any previous one, then queues the task and wakes the worker; tasks are handled
	 * in insertion order.
	 */
	public void enqueue(FrameTask frameTask)
	{
		if (mStopRequested)
		{
			return;
		}
		if (!mStarted)
		{
			if (mWorker != null)
			{
				try {
					mWorker.join();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			createThread();
			mWorker.start();
			mStarted = true;
			mStopRequested = false;
		}
		synchronized (mLock) 
		{
			// Adding and notifying under mLock means a worker that found the queue empty is either
			// already waiting and gets woken, or finds the task when it polls.
			mTaskQueue.add(frameTask);
			mLock.notifyAll();
		}
	}
	
	
}
