/*
 * Ties the camera, the GL preview view and the recording pipeline together behind one object that
 * callers drive. init must run first: it builds the wake lock, the RecordingSession, the
 * AudioSource, the StreamPipeline that owns both, and the orientation listener. bindRenderView
 * then hands the view's renderer to the session and, if the view already has a SurfaceTexture,
 * reopens the camera on it through openCamera. openCamera initialises CameraSettings, opens the
 * device via the BrightnessController singleton, registers preview buffers and reports the outcome
 * to cameraListener through mHandler. start checks that the camera is open, takes the wake lock
 * and asks the pipeline to record on its own thread; stop and release undo this, and preview
 * frames come back through onFrame, which returns correctly sized buffers to bufferPool.
 */
package camera.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.view.OrientationEventListener;

import java.util.List;

import app.face.FaceDetector;
import app.gl.BeautyGLSurfaceView;
import app.gl.CameraPreview;
import app.graphics.callback.ReadyCallback;
import app.graphics.callback.BitmapPairCallback;
import app.graphics.pool.ObjectPool;
import app.media.model.Clip2;
import d.m.a.mux.TrackSink;
import app.util2.FileUtils2;
import app.util2.HandlerPoster;
import app.net.log.Logger2;
import camera.error.CameraDeviceException;
import camera.error.CameraInitException;
import camera.error.CameraPreviewException;
import camera.error.CameraStartException;
import media.config.AudioConfig;
import media.config.CameraConfig;
import media.config.VideoConfig;
import media.filter.LookupType;
import d.m.a.preview.BrightnessController;
import preview.CameraSettings;
import d.m.a.preview.RecorderCallback;

/**
 * @Describe：视频录制服务。
 */
public class LfMediaManager
        implements FaceDetector.FrameCallback {

    private static final String TAG = "LfMedia";
    /**
     * 上下文
     */
    public Context mContext;
    /**
     * 电源锁
     */
    public PowerManager.WakeLock mWakeLock;
    /**
     * 屏幕的方向
     */
    public volatile int mOrientation = 0;
    /**
     * 方向变化监听器
     */
    public OrientationEventListener orientationListener;

    /**
     * 录制逻辑
     */
    public StreamPipeline streamer;
    /**
     * 视频录制配置
     */
    public VideoConfig recordConfig = VideoConfig.createDefault();
    /**
     * 音频录制配置
     */
    public AudioConfig audioConfig = AudioConfig.createDefault();
    /**
     * 异步消息处理器
     */
    public HandlerPoster mHandler = new HandlerPoster();
    /**
     * 录制回调
     */
    public CameraStateListener mListener;
    /**
     * 音频采集器
     */
    public AudioSource contextHolder;

    //===========================================
    // 渲染器相关
    //===========================================
    /**
     * 画面渲染的View
     */
    public CameraPreview renderView;
    /**
     * 滤镜 - 录制滤镜
     */
    public LookupType filterType = LookupType.NONE;

    /**
     * 录制中的上下文
     */
    public RecordingSession recordingSession;
    /**
     * 背景图
     */
    public Bitmap placeholderBitmap;



    //===========================================
    // 相机相关
    //===========================================

    /**
     * Buffer缓存池
     */
    public ObjectPool bufferPool;
    /**
     * 相机启动监听器
     */
    public RecorderCallback cameraListener;
    /**
     * 相机是否处于启动状态
     */
    public boolean cameraOpened;

    //===========================================
    // 人脸识别相关
    //===========================================

    /**
     * 上一帧回调的时间戳
     */
    public long lastFrameTime = 0;
    /**
     * 上次状态信息时间戳
     */
    public long lastStatsTime = 0;

    /**
     * 系统图像原始数据回调
     */
    public Camera.PreviewCallback previewCallback = new PreviewCallbackAdapter(this);

    /**
     * 显示预览
     */
    public volatile boolean previewActive = false;

    public void switchLight() {
        // Delegates to the BrightnessController singleton, which also holds the camera device
        // opened in openCamera.
        BrightnessController.instance().switchLight();
    }

    public void setMirror(boolean mirror) {
        // A no-op until bindRenderView has supplied a view.
        if (null != renderView) {
            renderView.setMirror(mirror);
        }
    }

    public VideoConfig getRecordConfig() {
        return recordConfig;
    }

    public boolean isCameraReady() {
        // Readiness comes from the BrightnessController singleton, not from the cameraOpened flag
        // that check() tests.
        return BrightnessController.instance().isReady();
    }

    public boolean isRendererRecording() {
        // Unlike the guarded setters, this does not check renderView, so it needs a prior
        // bindRenderView.
        return renderView.isRecording();
    }


    public void applyBeauty(boolean isLocal) {
        // true loads the BEAUTY lookup table from assets and applies it at strength 0.18; false
        // clears the lookup, which also drops any filter set by setFilterType.
        if (isLocal) {
            if (renderView != null && renderView != null && mContext != null) {
                Bitmap filterBitmap =
                        FileUtils2.loadBitmapFromAssets(mContext, LookupType.BEAUTY.getPath());
                renderView.applyLookup(filterBitmap, 0.18f);
            }
        } else {
            if (renderView != null) {
                renderView.setLookup(null);
            }
        }
    }

    /**
     * 释放电源锁
     */
    public final void releaseWakeLock() {
        // The isHeld guard means a second call, for example stop() followed by release(), never
        // calls release on a lock that is not held.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }

    /**
     * 录制之前的基本条件检测
     * @return 错误代码
     */
    public final int check() {
        Logger2.w(TAG, "Check start");
        // The SDK level (below API 18) is tested before the camera, so an old device gets 3 even
        // when the camera is closed; 3 is also the code openCamera reports for a
        // CameraInitException.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Logger2.w(TAG, "Android sdk version error");
            return 3;
        }

        // cameraOpened is set by openCamera on success or by setCameraOpened, and cleared by
        // bindRenderView and release.
        if (!cameraOpened) {
            Logger2.w(TAG, "The camera have not open");
            return 1;
        }
        Logger2.w(TAG, "Check end");
        // 0 is the only value start() treats as success.
        return 0;
    }

    /**
     * 绑定渲染图层
     */
    public void bindRenderView(CameraPreview renderView) {
        // init must have run first, because recordingSession is dereferenced below and is only
        // created there.
        this.renderView = renderView;
        this.renderView.getRenderer().setBackgroundImage(placeholderBitmap);
        this.recordingSession.setRenderer(this.renderView.getRenderer());
        // When the view already has a SurfaceTexture, any running preview is stopped and the
        // camera closed, then openCamera reopens it on that texture; cameraOpened is cleared in
        // between so check() fails unless the reopen succeeds.
        if (this.renderView.getSurfaceTexture() != null) {
            BrightnessController.instance().stopPreview();
            BrightnessController.instance().closeCamera();
            this.cameraOpened = false;
            Logger2.d("CameraHolder", "setRenderCameraView");
            openCamera(this.renderView.getSurfaceTexture());
        }
        // The listeners are attached after the possible reopen; each is an adapter built with this
        // manager.
        this.renderView.setSurfaceListener(surfaceListener);
        this.renderView.setRecordFpsListener(fpsListener);
        this.renderView.setFaceActionTriggerListener(faceActionListener);
        // Every bind resets the lookup to the beauty table, replacing a filter chosen earlier;
        // filterType is not reset, so a later setFilterType with the same type returns early.
        applyBeauty(true);
    }

    public void setFaceItems(List<Clip2> items) {
        // Ignored when no view or renderer is bound yet; the callback and sticker setters at the
        // end use the same guard.
        if (renderView != null && renderView.getRenderer() != null) {
            renderView.getRenderer().setFaceClips(items);
        }
    }

    public void init(Context context) {
        // Must be called before bindRenderView, start, setConfig or any other method that touches
        // streamer or recordingSession, since those are created here.
        Logger2.d("LfMedia", "Version : 1.0.0");
        Logger2.d("LfMedia", "Branch : master");
        this.mContext = context;
        PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        // PowerManager.SCREEN_BRIGHT_WAKE_LOCK 保证CPU正常运行，屏幕亮度以最大亮度显示，照射级别不变，键盘背后的亮度也是关闭的。
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ON_AFTER_RELEASE, "LfMedia");

        // The session is shared: bindRenderView gives it the renderer, and the pipeline built
        // below drives its start and stop.
        recordingSession = new RecordingSession(mContext);


        contextHolder = new AudioSource();
        contextHolder.setContext(context);
        // The pipeline receives both sources, and the current audio and video configs are pushed
        // into them at once; later video changes go through setConfig.
        streamer = new StreamPipeline(recordingSession, contextHolder);
        streamer.setAudioConfig(audioConfig);
        streamer.setConfig(recordConfig);
        // The orientation listener is only constructed here, not enabled.
        orientationListener = new OrientationListener(this, mContext);
    }

    /**
     * 帧数据长度与预览尺寸一致时回收到缓存池
     */
    @Override
    public void onFrame(byte[] frame) {
        // Null or empty frames are ignored.
        if (frame == null || frame.length <= 0) {
            return;
        }
        // A 4:2:0 frame needs width*height*3/2 bytes; for a 1280x720 preview that is 921600*3/2 =
        // 1382400. A frame of any other length, such as one sized for an earlier preview size, is
        // dropped instead of recycled.
        final int bufferLen = CameraSettings.getPreviewWidth()
                * CameraSettings.getPreviewHeight()
                * 3 / 2;
        if (frame.length != bufferLen) {
            return;
        }
        // With no pool, even matching frames are simply dropped.
        if (bufferPool != null) {
            bufferPool.recycle(frame);
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        // The wake lock is released and nulled so later acquireWakeLock calls do nothing, then the
        // camera is closed and the controller released; the pipeline shutdown that follows is only
        // posted, so it finishes asynchronously on the stream thread.
        releaseWakeLock();
        mWakeLock = null;
        BrightnessController.instance().closeCamera();
        BrightnessController.instance().release();
        cameraOpened = false;
        this.streamer.release();
        FaceDetector.getInstance().stop();
        if (bufferPool != null) {
            bufferPool.clear();
        }
    }

    public void setBeauty(boolean open) {
        // This and the following beauty, lookup and intensity setters forward to the view without
        // a null check, so each requires a prior bindRenderView.
        renderView.setBeauty(open);
    }

    public void setEyeIntensitys(float intensity) {
        renderView.setEyeIntensitys(intensity);
    }

    public void setFaceGuassIntensitys(float intensity) {
        renderView.setFaceGuassIntensitys(intensity);
    }

    public void setFaceTinyIntensitys(float intensity) {
        renderView.setFaceTinyIntensitys(intensity);
    }

    public void setLookup(Bitmap bitmap) {
        renderView.setLookup(bitmap);
    }


    public void setLowBeauty(boolean open) {
        renderView.setLowBeauty(open);

    }

    /**
     * 设置录制速率。
     */
    public void setSpeed(float speed) {
        // Forwarded per enabled track; the video speed is only read when RecordingSession.start
        // builds a new encoder, so a change during recording takes effect at the next recording.
        this.streamer.setSpeed(speed);
    }

    /**
     * 开始录制
     * 接口调用【开始】
     */
    public void start() {
        // Only code 0 starts recording; any other code goes to mListener.onError, and is dropped
        // when mListener is null.
        int checkResult = check();

        if (checkResult == 0) {
            startRecord();
        } else {
            if (mListener != null) {
                mListener.onError(checkResult);
            }
        }
    }

    /**
     * 启动录制
     */
    public final void startRecord() {
        // The wake lock is taken before the start request is posted; the pipeline itself starts on
        // its stream thread, and only if a media sink was set through setMediaSink.
        acquireWakeLock();
        streamer.start();
    }

    /**
     * @Describe：获取电源锁。
     */
    public final void acquireWakeLock() {
        if (mWakeLock != null && !mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }
    }

    /**
     * 结束录制
     * 接口调用【结束】
     */
    public void stop() {
        // The lock is released at once while the stop is only posted to the stream thread, so
        // encoders may still be running when this returns.
        releaseWakeLock();
        streamer.stop();
    }


    /**
     * 切换摄像头
     */
    public void switchCamera() {
        // Nothing below runs if the controller reports that the switch failed.
        boolean success = BrightnessController.instance().switchCamera();
        if (success) {
            if (cameraListener != null) {
                cameraListener.onCameraSwitched();
            }
            if (renderView != null && renderView.getRenderer() != null) {
                // toggleMirror flips the current mirror state rather than setting it from the
                // camera's facing.
                renderView.getRenderer().toggleMirror();
            }
            // The new camera may use another preview size, so buffers and callbacks are registered
            // again from the values in CameraSettings.
            configurePreviewBuffer();
            if (renderView != null) {
                // Touch mode is on for the back camera and off for the front one, the same rule
                // openCamera uses.
                renderView.setTouchMode(!BrightnessController.instance().isFrontCamera());
            }
        }
    }


    /**
     * 设置视频录制配置
     */
    public void setConfig(VideoConfig config) {
        // The field and the session config are kept in step; the session also pushes the config to
        // its renderer if one is bound.
        recordConfig = config;
        streamer.setConfig(config);
    }



    /**
     * 设置视频流监听器
     */
    public void setRecordListener(CameraStateListener l) {
        // The listener goes to the pipeline, which calls it on the main thread; it is not stored
        // in mListener, so start()'s error path does not use it.
        streamer.setListener(l);
    }

    /**
     * 缓冲区设置
     */
    public final void configurePreviewBuffer() {
        // Nothing is registered until CameraSettings reports a preview size with both dimensions
        // positive.
        if (previewCallback == null
                || CameraSettings.getPreviewWidth() <= 0
                || CameraSettings.getPreviewHeight() <= 0) {
            return;
        }
        // Old buffers are cleared first because their size may not match the current preview size.
        if (bufferPool != null) {
            bufferPool.clear();
        }

        // For a 640x480 preview this gives 307200*3/2 = 460800 bytes; one buffer of that size is
        // queued, and onFrame later returns frames of exactly that length to the pool.
        int frameSize = CameraSettings.getPreviewWidth()
                * CameraSettings.getPreviewHeight()
                * 3 / 2;

        BrightnessController.instance().addCallbackBuffer(new byte[frameSize]);
        BrightnessController.instance().setPreviewCallback(previewCallback);
        // The face detector reports frames back to onFrame, and lastFrameTime is reset for the new
        // buffer configuration.
        FaceDetector.getInstance().setCallback(this);
        lastFrameTime = 0;
    }


    /**
     * 选择输出文件
     */
    public void setMediaSink(TrackSink sink) {
        // Must be set before start(), because StreamPipeline.startStream returns without recording
        // when no sink is present.
        streamer.setMediaSink(sink);
    }

    /**
     * 设置Camera相关参数
     */
    public void setCameraParams(CameraConfig nativeCameraConfig) {
        BrightnessController.instance().setCameraConfig(nativeCameraConfig);
    }

    /**
     * 设置通道开关
     */
    public void setRecordEnabled(boolean videoTrack, boolean audioTrack) {
        // The flags are read each time the pipeline starts, stops, pauses or resumes, and are
        // copied to the sink only if one is already set.
        streamer.setEnabledStreams(videoTrack, audioTrack);
    }



    /**
     * 渲染Surface状态回调
     */
    public BeautyGLSurfaceView.SurfaceListener surfaceListener = new SurfaceListenerAdapter(this);

    /**
     * 打开系统相机
     */
    public final void openCamera(SurfaceTexture texture) {
        // Result codes: 0 success, 3 CameraInitException, 2 CameraDeviceException, 4
        // CameraPreviewException, 1 CameraStartException; a failed initialisation skips the device
        // steps, so only the first failure is reported.
        int results = 0;
        try {
            CameraSettings.initialize(mContext);
        } catch (CameraInitException e) {
            e.printStackTrace();
            results = 3;
        } catch (CameraDeviceException e) {
            e.printStackTrace();
            results = 2;
        }
        if (results == 0) {
            // The texture is always attached, but the device is opened and preview started only
            // when the controller is not already in PREVIEW; in PREVIEW this counts as success
            // without reopening.
            BrightnessController.State state = BrightnessController.instance().getState();
            BrightnessController.instance().setSurfaceTexture(texture);
            if (state != BrightnessController.State.PREVIEW) {
                try {
                    BrightnessController.instance().openDevice();
                    // Buffers and the preview callback are registered after the device opens and
                    // before startPreview, so they are in place when preview begins.
                    configurePreviewBuffer();
                    if (renderView != null) {

                        renderView.setTouchMode(
                                !BrightnessController.instance().isFrontCamera());
                    }
                    BrightnessController.instance().startPreview();
                } catch (CameraPreviewException e) {
                    e.printStackTrace();
                    results = 4;
                } catch (CameraStartException e) {
                    e.printStackTrace();
                    results = 1;
                }
            }
        }
        // Outcome callbacks are posted through mHandler rather than called directly; nothing is
        // posted when cameraListener is null, yet cameraOpened is still set on success.
        if (results == 0) {
            if (cameraListener != null) {
                mHandler.post(new CameraStopTask(this));
            }
            cameraOpened = true;
        } else {
            if (cameraListener != null) {
                mHandler.post(new CameraValueTask(this, results));
            }
        }
    }

    /**
     * 设置滤镜
     */
    public void setFilterType(@NonNull LookupType filterType) {
        // Selecting the current type again does nothing, so the bitmap is not reloaded.
        if (filterType == this.filterType) {
            return;
        }
        this.filterType = filterType;
        // NONE falls back to the beauty lookup instead of clearing the lookup.
        if (this.filterType == LookupType.NONE) {
            applyBeauty(true);
        } else {
            // This path dereferences renderView without a check, so any type other than NONE
            // requires a bound view.
            Bitmap filterBitmap = FileUtils2.loadBitmapFromAssets(mContext, filterType.getPath());
            this.renderView.setLookup(filterBitmap);
        }
    }

    public void setCameraListenerTarget(RecorderCallback cameraListener) {
        this.cameraListener = cameraListener;
    }

    /**
     * Both listeners are created with this instance and attached to the view in bindRenderView.
     */
    public BeautyGLSurfaceView.OnFpsRecordListener fpsListener = new ForwardingTimeListener(this);

    public BeautyGLSurfaceView.OnFaceActionListener faceActionListener =
            new ForwardingCallbackListener(this);

    public void setBitmapPairCallback(BitmapPairCallback onBitmapPairCallback) {
        if (renderView != null && renderView.getRenderer() != null) {
            renderView.getRenderer().setBitmapPairCallback(onBitmapPairCallback);
        }
    }

    public void setReadyCallback(ReadyCallback readyCallback) {
        if (renderView != null && renderView.getRenderer() != null) {
            renderView.getRenderer().setReadyCallback(readyCallback);
        }
    }

    public void setStickerPath(String filePath) {
        if (renderView != null && renderView.getRenderer() != null) {
            renderView.getRenderer().setStickerPath(filePath);
        }
    }

    /**
     * Static accessors giving code that holds a manager reference access to its fields and to
     * openCamera.
     */
    public static RecorderCallback getCameraListener(LfMediaManager m) { return m.cameraListener; }
    public static OrientationEventListener getOrientationListener(LfMediaManager m) { return m.orientationListener; }
    public static int getOrientation(LfMediaManager m) { return m.mOrientation; }
    public static void setOrientation(LfMediaManager m, int orientation) { m.mOrientation = orientation; }
    public static CameraPreview getRenderView(LfMediaManager m) { return m.renderView; }
    public static void setCameraOpened(LfMediaManager m, boolean opened) { m.cameraOpened = opened; }
    public static void openCamera(LfMediaManager m, SurfaceTexture texture) { m.openCamera(texture); }
}
