/*
 * Builds and tears down the video encoder for one recording and attaches it to the BeautyRenderer
 * that draws the frames. setRenderer and setConfig keep the renderer's configuration in step with
 * config, and setListener supplies the EncoderOutputListener that receives encoded output. start
 * chooses between a surface-input VideoEncoder2 and a buffer-based VideoEncoder, using the speed
 * stored by setSpeed. stop detaches and discards whichever encoder was built, and pause and resume
 * forward to it.
 */
package camera.holder;

import android.content.Context;
import android.media.MediaCodec;
import android.util.Log;

import app.encoder.VideoEncoderFactory;
import app.metadata.Analytics;
import app.net.log.Logger2;
import app.video.render.BeautyRenderer;
import app.video.render.EncoderOutputListener;
import app.video.render.VideoEncoder;
import app.video.render.VideoEncoder2;
import media.config.VideoConfig;

/**
 * 录制的时候所需要打开的图像采集和合成
 */
public class RecordingSession {

    /**
     * 视频录制配置
     */
    public VideoConfig config = VideoConfig.createDefault();

    /**
     * Buffer方式的视频编码器
     */
    public VideoEncoder encoderRecorder;

    /**
     * Surface方式的视频编码器
     */
    public VideoEncoder2 surfaceRecorder;

    /**
     * 编码器输出回调
     */
    public EncoderOutputListener mListener;

    /**
     * 渲染器
     */
    public BeautyRenderer recordRenderer;

    /**
     * 上下文
     */
    public Context mContext;

    /**
     * 录制速度，默认为1.0。
     */
    public float mSpeed = 1f;

    /**
     * 是否支持Surface录制
     */
    public boolean surfaceRecorderSupported;

    /**
     * 构造方法
     */
    public RecordingSession(Context context) {
        this.mContext = context;
    }

    /**
     * 设置渲染器
     */
    public void setRenderer(BeautyRenderer glRecordRenderer) {
        // The renderer must not be null, since the current config is pushed to it at once.
        this.recordRenderer = glRecordRenderer;
        this.recordRenderer.setConfiguration(config);
    }

    /**
     * 设置视频录制配置
     */
    public void setConfig(VideoConfig config) {
        this.config = config;
        // Without a renderer the config is only stored; setRenderer applies it later.
        if (recordRenderer != null) {
            recordRenderer.setConfiguration(this.config);
        }
    }

    /**
     * 设置编码器输出回调
     */
    public void setListener(EncoderOutputListener l) {
        this.mListener = l;
    }


    /**
     * 开启录制
     */
    public void start() {

        // Both the listener and the renderer are required; without either, start logs and returns
        // with no encoder built.
        if (mListener == null || recordRenderer == null) {
            Logger2.d("LfMedia", "No listener or renderer, Can't start video recording.");
            return;
        }
        Logger2.d("LfMedia", "Start video recording");
        // Surface support is decided afresh on each start from the current config.
        surfaceRecorderSupported = VideoEncoderFactory
                .isSurfaceInputSupported(mContext, config);
        Log.i("sample-test","mIsSurfaceRecorder:"+ surfaceRecorderSupported);

        // The analytics flag records the support check itself, before any fallback below can clear
        // it.
        Analytics.getInstance().record("base", "srf-sup", surfaceRecorderSupported ? "1" : "0");
        MediaCodec basicMediaEncoder = null;
        if (surfaceRecorderSupported) {
            // If creating the codec throws, the session falls back to the buffer encoder instead
            // of failing.
            try {
                basicMediaEncoder = VideoEncoderFactory.createBasicVideoEncoder(config);
            } catch (Exception e) {
                e.printStackTrace();
                surfaceRecorderSupported = false;
            }
        }
        if (surfaceRecorderSupported) {
            // mSpeed is fixed into the encoder at construction, so setSpeed during a recording
            // only affects the next start.
            surfaceRecorder = new VideoEncoder2(basicMediaEncoder, config, mSpeed);
            surfaceRecorder.setListener(mListener);
            recordRenderer.setRecordSession(surfaceRecorder);
        } else {
            encoderRecorder = new VideoEncoder(config, mSpeed);
            encoderRecorder.setListener(mListener);
            recordRenderer.setRecordEncoder(encoderRecorder);
        }
    }

    /**
     * 结束录制
     */
    public void stop() {
        Logger2.d("LfMedia", "Stop video recording");
        // The renderer is detached from both encoder kinds before they are stopped, so it no
        // longer hands frames to an encoder being shut down.
        if (recordRenderer != null) {
            recordRenderer.setRecordSession(null);
            recordRenderer.setRecordEncoder(null);
        }

        if (surfaceRecorder != null) {
            // Each encoder is stopped, unhooked from the listener and nulled, so a repeated stop
            // only detaches the renderer again.
            surfaceRecorder.stop();
            surfaceRecorder.setListener(null);
            surfaceRecorder = null;
        }

        if (encoderRecorder != null) {
            encoderRecorder.stop();
            encoderRecorder.setListener(null);
            encoderRecorder = null;
        }
    }

    /**
     * 暂停视频录制
     */
    public void pause() {
        Logger2.d("LfMedia", "Pause video recording");
        // At most one encoder exists after start; with neither present, pause and resume do
        // nothing.
        if (surfaceRecorder != null) {
            surfaceRecorder.setPaused(true);
        }
        if (encoderRecorder != null) {
            encoderRecorder.setPaused(true);
        }
    }

    /**
     * 恢复视频录制
     */
    public void resume() {
        Logger2.d("LfMedia", "Resume video recording");
        if (surfaceRecorder != null) {
            surfaceRecorder.setPaused(false);
        }
        if (encoderRecorder != null) {
            encoderRecorder.setPaused(false);
        }
    }

    public void setSpeed(float speed) {
        mSpeed = speed;
    }
}
