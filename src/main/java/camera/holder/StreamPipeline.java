/*
 * Coordinates one recording across the AudioSource, the RecordingSession and a TrackSink, using
 * two Handlers that share handleMessage: control messages go to a private HandlerThread, listener
 * notifications to the main looper. The constructor starts that thread and sets the state to
 * PREPARE. startStream moves it to START, pauseStream and resumeStream switch between START and
 * PAUSE, stopStream returns to PREPARE, and releaseThread ends in INIT with both handlers gone.
 * Encoded audio and video arrive through the EncoderListener and EncoderOutputListener callbacks
 * and are written to the sink, and the first data buffer of each track triggers a one-off
 * notification.
 */
package camera.holder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import d.m.a.media.EncoderListener;
import d.m.a.mux.TrackSink;
import app.net.log.Logger2;
import app.video.render.EncoderOutputListener;
import media.config.AudioConfig;
import media.config.VideoConfig;

import java.nio.ByteBuffer;

public class StreamPipeline
        implements EncoderListener,
        EncoderOutputListener,
        Handler.Callback {

    /**
     * 视频流线程
     */
    public HandlerThread streamThread;
    /**
     * 视频流线程Handler
     */
    public Handler streamHandler;
    /**
     * UI线程Handler
     */
    public Handler mainHandler;
    /**
     * 音频采集器
     */
    public AudioSource audioRecorder;

    /**
     * Read on every start, stop, pause, resume and speed change; setEnabledStreams changes it.
     */
    public boolean videoEnabled = true;

    public boolean audioEnabled = true;

    /**
     * Both first-frame flags are reset at each start and stop, so each recording reports its first
     * video and audio data buffer once.
     */
    public boolean videoFirstFrame = true;

    public boolean audioFirstFrame = true;

    /**
     * 状态信息的回调
     */
    public CameraStateListener mListener;

    /**
     * The listener is only called from handleMessage cases that are posted to mainHandler, so its
     * callbacks run on the main thread.
     */
    public void setListener(CameraStateListener mListener) {
        this.mListener = mListener;
    }

    /**
     * 视频流开始的消息
     */
    private static final int MSG_START = 1;
    /**
     * 视频流结束的消息
     */
    private static final int MSG_STOP = 2;
    /**
     * 视频流暂停的消息
     */
    private static final int MSG_PAUSE = 3;
    /**
     * 视频流恢复的消息
     */
    private static final int MSG_RESUME = 4;
    /**
     * 视频流线程销毁
     */
    private static final int MSG_RELEASE_THREAD = 5;
    /**
     * 录制开始的回调消息
     */
    private static final int MSG_RECORD_START = 11;
    /**
     * 录制结束的回调消息
     */
    private static final int MSG_RECORD_STOP = 12;
    /**
     * 录制暂停的回调消息
     */
    private static final int MSG_RECORD_PAUSE = 13;
    /**
     * 录制恢复的回调消息
     */
    private static final int MSG_RECORD_RESUME = 14;

    /**
     * 15 is posted on the first video data buffer, 16 on the first audio data buffer, 17 on an
     * audio format change and 18 on a video format change; handleMessage maps each to a listener
     * callback.
     */
    private static final int MSG_RELEASE_CAMERA = 15;

    private static final int MSG_READY_CAMERA = 16;

    private static final int MSG_AUDIO_FORMAT_CHANGED = 17;

    private static final int MSG_RELEASE_RENDERER = 18;

    public void setEnabledStreams(boolean videoTrack, boolean audioTrack) {
        videoEnabled = videoTrack;
        audioEnabled = audioTrack;
        // Only a sink that is already set receives the flags; setMediaSink does not push them.
        if (mediaSink != null) {
            mediaSink.setTracks(videoEnabled, audioEnabled);
        }
    }

    public void setAudioConfig(AudioConfig audioConfig) {
        // Goes straight to the AudioSource passed to the constructor.
        audioRecorder.setConfig(audioConfig);
    }

    /**
     * 视频流状态
     */
    private enum StreamState {
        INIT,
        PREPARE,
        START,
        PAUSE
    }

    /**
     * 初始视频流状态
     */
    public StreamState mState = StreamState.INIT;

    /**
     * 视频录制
     */
    public RecordingSession recordingSession;
    /**
     * 数据流操作类
     */
    public TrackSink mediaSink;

    /**
     * 构造方法
     */
    public StreamPipeline(RecordingSession recordHolder, AudioSource audioSource) {
        // The main handler and the stream thread are created here; the state becomes PREPARE only
        // after the thread has started and its handler exists.
        this.audioRecorder = audioSource;
        this.recordingSession = recordHolder;
        this.mainHandler = new Handler(Looper.getMainLooper(), this);
        this.streamThread = new HandlerThread("StreamThread");
        streamThread.start();
        this.streamHandler = new Handler(streamThread.getLooper(), this);
        this.mState = StreamState.PREPARE;
    }

    @Override
    public void onOutputBuffer(ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
        // Every audio buffer, codec config included, goes to the sink; only the first-frame notice
        // is filtered by isDataBuffer.
        if (null != mediaSink) {
            mediaSink.writeAudioFrame(buffer, bufferInfo);
        }
        if (isDataBuffer(bufferInfo)) {
            // The flag is cleared only when the message was actually posted.
            if (this.audioFirstFrame) {
                if (mainHandler != null) {
                    mainHandler.obtainMessage(MSG_READY_CAMERA).sendToTarget();
                    this.audioFirstFrame = false;
                }
            }
        }
    }

    public final boolean isDataBuffer(MediaCodec.BufferInfo bufferInfo) {
        // For example, size 0 returns false, as does a buffer flagged BUFFER_FLAG_CODEC_CONFIG
        // whatever its size; any other buffer counts as data.
        if (bufferInfo.size == 0) {
            return false;
        }
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            return false;
        }
        return true;
    }

    @Override
    public void onFormatChanged(MediaFormat mediaFormat) {
        Logger2.w("LfMedia", "Audio format change");
        if (null != mediaSink) {
            mediaSink.setAudioFormat(mediaFormat);
        }
        if (mainHandler != null) {
            // The sink gets the format on the calling thread; the listener is told later on the
            // main thread.
            mainHandler.obtainMessage(MSG_AUDIO_FORMAT_CHANGED).sendToTarget();
        }
    }

    @Override
    public void onOutputFormatChanged(MediaFormat mediaFormat) {
        Logger2.w("LfMedia", "Video format change");
        if (null != mediaSink) {
            mediaSink.setVideoFormat(mediaFormat);
        }
        if (mainHandler != null) {
            mainHandler.obtainMessage(MSG_RELEASE_RENDERER).sendToTarget();
        }
    }

    @Override
    public void onVideoOutputBuffer(ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
        if (null != mediaSink) {
            mediaSink.writeVideoFrame(buffer, bufferInfo);
        }
        if (isDataBuffer(bufferInfo)) {
            if (this.videoFirstFrame) {
                if (mainHandler != null) {
                    mainHandler.obtainMessage(MSG_RELEASE_CAMERA).sendToTarget();
                    this.videoFirstFrame = false;
                }
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Both handlers use this callback: cases 1 to 5 arrive on the stream thread, 11 to 18 on
        // the main thread. Returning false lets Handler also run its own handleMessage, which does
        // nothing by default.
        switch (msg.what) {
            case MSG_START:
                startStream();
                break;
            case MSG_STOP:
                stopStream();
                break;
            case MSG_PAUSE:
                pauseStream();
                break;
            case MSG_RESUME:
                resumeStream();
                break;
            case MSG_RELEASE_THREAD:
                releaseThread();
                break;
            // The first video data buffer is reported as onCameraReady.
            case MSG_RELEASE_CAMERA:
                if (mListener != null) {
                    mListener.onCameraReady();
                }
                break;
            // The first audio data buffer is reported as onCameraClosed.
            case MSG_READY_CAMERA:
                if (mListener != null) {
                    mListener.onCameraClosed();
                }
                break;
            // Audio and video format changes are reported as onPreviewStarted and onPreviewStopped
            // respectively.
            case MSG_AUDIO_FORMAT_CHANGED:
                if (mListener != null) {
                    mListener.onPreviewStarted();
                }
                break;
            case MSG_RELEASE_RENDERER:
                if (mListener != null) {
                    mListener.onPreviewStopped();
                }
                break;
            case MSG_RECORD_START:
                if (mListener != null) {
                    mListener.onStart();
                }
                break;
            case MSG_RECORD_STOP:
                if (mListener != null) {
                    mListener.onStop();
                }
                break;
            case MSG_RECORD_PAUSE:
                if (mListener != null) {
                    mListener.onPause();
                }
                break;
            case MSG_RECORD_RESUME:
                if (mListener != null) {
                    mListener.onResume();
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * 释放视频流线程
     */
    public void release() {
        // Teardown is queued like any other command, so it runs after messages already waiting,
        // such as a pending stop.
        if (streamHandler != null) {
            streamHandler.obtainMessage(MSG_RELEASE_THREAD).sendToTarget();
        }
    }

    public void setSpeed(float speed) {
        // A disabled track keeps its previous speed.
        if (audioEnabled) {
            audioRecorder.setSpeed(speed);
        }

        if (videoEnabled) {
            recordingSession.setSpeed(speed);
        }
    }

    /**
     * 开始录制的消息通知到子线程
     */
    public void start() {
        // Once releaseThread has run the handler is null and start does nothing.
        if (streamHandler != null) {
            streamHandler.obtainMessage(MSG_START).sendToTarget();
        }
    }

    /**
     * 结束录制的消息通知到子线程
     */
    public void stop() {
        if (streamHandler != null) {
            streamHandler.obtainMessage(MSG_STOP).sendToTarget();
        }
    }

    /**
     * 释放线程
     */
    public final void releaseThread() {
        // Any active recording is stopped first; the queue clear then drops commands still
        // waiting, and quit ends the looper after this message.
        stopStream();
        if (streamHandler != null) {
            streamHandler.removeCallbacksAndMessages(null);
            streamHandler = null;
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        if (streamThread != null) {
            streamThread.quit();
            streamThread = null;
        }
        // INIT makes the state checks in startStream, stopStream, pauseStream and resumeStream all
        // fail from now on.
        mState = StreamState.INIT;
    }

    /**
     * 开始录制，同步开启
     */
    public final void startStream() {
        // Only from PREPARE, so a second start while recording, or any start after release, is
        // ignored.
        if (mState != StreamState.PREPARE) {
            return;
        }
        TrackSink sink = mediaSink;
        // The sink is read once into a local; without one nothing starts and no MSG_RECORD_START
        // is sent.
        if (sink == null) {
            return;
        }
        audioFirstFrame = true;
        videoFirstFrame = true;
        // The sink starts, and this pipeline registers as output listener, before either source
        // starts, so the first encoded buffers have somewhere to go.
        sink.start();
        recordingSession.setListener(this);
        audioRecorder.setEncoderListener(this);
        if (audioEnabled) {
            // 音频录制开启
            audioRecorder.start();
        }
        if (videoEnabled) {
            // 视频录制开启
            recordingSession.start();
        }
        if (mainHandler != null) {
            mainHandler.obtainMessage(MSG_RECORD_START).sendToTarget();
        }
        mState = StreamState.START;
    }

    /**
     * 结束录制，同步结束
     */
    public final void stopStream() {
        // Accepted from START or PAUSE only, so releaseThread can call it after an earlier stop
        // without effect.
        if (mState != StreamState.START && mState != StreamState.PAUSE) {
            return;
        }
        // Video and audio are stopped before the sink, so the sink is stopped last.
        if (videoEnabled) {
            recordingSession.stop();
        }
        if (audioEnabled) {
            audioRecorder.stop();
        }

        if (mediaSink != null) {
            mediaSink.stop();
        }

        if (mainHandler != null) {
            mainHandler.obtainMessage(MSG_RECORD_STOP).sendToTarget();
        }
        // The first-frame flags are reset so the next recording reports its first buffers again.
        videoFirstFrame = true;
        audioFirstFrame = true;
        mState = StreamState.PREPARE;
    }

    /**
     * 暂停录制，同步执行
     */
    public final void pauseStream() {
        // Pausing needs START and resuming needs PAUSE, so repeated pause or resume requests are
        // ignored.
        if (mState != StreamState.START) {
            return;
        }
        if (audioEnabled) {
            audioRecorder.pause();
        }
        if (videoEnabled) {
            recordingSession.pause();
        }
        if (mainHandler != null) {
            mainHandler.obtainMessage(MSG_RECORD_PAUSE).sendToTarget();
        }
        mState = StreamState.PAUSE;
    }

    /**
     * 恢复录制，同步执行
     */
    public final void resumeStream() {
        if (mState != StreamState.PAUSE) {
            return;
        }
        if (audioEnabled) {
            audioRecorder.resume();
        }
        if (videoEnabled) {
            recordingSession.resume();
        }
        if (mainHandler != null) {
            mainHandler.obtainMessage(MSG_RECORD_RESUME).sendToTarget();
        }
        mState = StreamState.START;
    }

    /**
     * 设置视频录制配置
     */
    public void setConfig(VideoConfig config) {
        // Forwarded straight to the session, which also updates a bound renderer.
        recordingSession.setConfig(config);
    }

    /**
     * 选择输出文件
     */
    public void setMediaSink(TrackSink sink) {
        // Read when startStream runs and by every encoder callback; while it is null, startStream
        // returns early and encoded buffers are not written.
        this.mediaSink = sink;
    }

}
