/*
 * Plays a media file's video through a seek-driven decoder into a caller's Surface, with PCM audio
 * and optional looping background music kept beside it. prepare() builds an EGL window surface, a
 * decoder that renders into a SurfaceTexture, a colour lookup filter, and an AudioTrack. start()
 * then runs the video decoder and a render thread. Decoded pictures arrive in onProgress, are
 * copied into textures and gathered newest-first. onSeekComplete hands each batch to a bounded
 * queue that RenderThread drains, pacing frames against a wall-clock anchor, while audio buffers
 * reach the AudioTrack through onBuffer. The calls expect setDataSource and setSurface first, then
 * prepare, start, pause/resume, stop and release.
 */
package app.media.reverse;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Build;
import android.text.TextUtils;
import android.view.Surface;

import app.gl.filter.EglCore;
import app.gl.filter.FboRenderer;
import app.gl.filter.GlUtil;
import app.gl.filter.LookupFilter;
import app.gl.filter.SurfaceTextureHolder;
import d.m.a.n.f.model.PlaybackConfig;
import d.m.a.n.f.model.Timestamp;
import app.util2.FileUtils2;
import app.net.log.Logger2;
import app.util2.MediaUtils;
import media.filter.LookupType;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 倒序播放器
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class MagicReversePlayer implements AudioDecoder.DecoderListener, SeekDecoder.ProgressListener, MagicPlayer2 {

    /**
     * Fired from onEndOfStream when the file has audio, otherwise from onPlaybackEnd, so
     * completion comes from one source only.
     */
    public interface CompleteListener {
        void onComplete();
    }

    /**
     * prepare() moves INIT to PREPARE, start() to START, the first onSeekComplete to PLAY, pause()
     * and resume() switch PLAY and PAUSE, stop() returns to PREPARE and release() to INIT.
     */
    private enum State {
        INIT,
        PREPARE,
        START,
        PLAY,
        PAUSE
    }

    /**
     * One decoded picture copied into a texture from textureRenderer, with the decoder timestamp
     * that syncFrame uses to pace its display.
     */
    private class Frame {
        int textureId;
        long timestampUs;
    }

    /**
     * Only the monitor for the timed wait in syncFrame; nothing in this class notifies it, so that
     * wait acts as a sleep of the given length.
     */
    private final Object pauseLock = new Object();

    private ErrorListener errorListener;

    private String mFilePath;

    private Surface mSurface;

    private Bitmap lookupBitmap;

    private State mState = State.INIT;

    /**
     * 0 after a successful prepare; 1 means no audio or video track, 2 the video decoder could not
     * be created, 3 audio decoder setup failed. start() reports a non-zero value to errorListener
     * instead of playing.
     */
    private int errorCode = 0;

    private boolean hasVideo;

    private int videoWidth;

    private int videoHeight;

    private long videoDurationUs;

    /**
     * Filled by inputSurface.updateTexImage for each decoded frame and handed to textureRenderer
     * so the copy applies the SurfaceTexture transform.
     */
    private final float[] transformMatrix = GlUtil.createIdentityMatrix();

    private EglCore eglCore;

    private EGLSurface eglSurface;

    private SurfaceTextureHolder inputSurface;

    private LookupFilter lookupFilter;

    /**
     * Copies the decoder's SurfaceTexture image into a separate texture per frame in onProgress;
     * RenderThread hands each one back through recycleTexture after drawing or dropping it.
     */
    private FboRenderer textureRenderer;

    private boolean hasAudio;

    private float volume = 1f;

    private AudioTrack audioTrack;

    private AudioDecoder audioDecoder;

    private long audioDurationUs;

    /**
     * 读取音频pcm数据的buffer
     */
    private byte[] pcmBuffer;

    /**
     * 上一次写入的音频pts，早于它的数据不再写入
     */
    private long lastAudioPtsUs;

    /**
     * Timestamp of the frame RenderThread handled last; pause and resume re-anchor the clock to it
     * so playback continues from that frame.
     */
    private long lastVideoPtsUs;

    /**
     * seek完成前解码出的帧，倒序插入
     */
    private LinkedList<Frame> pendingFrames;

    private RenderThread mRenderThread;

    private SeekDecoder videoDecoder;

    /**
     * Bytes chosen in initAudioTrack, used both as the AudioTrack buffer size and as the largest
     * chunk writeAudio passes to one write call.
     */
    private int minBufferSize;

    /**
     * With basePtsUs this anchors the playback clock: a frame stamped basePtsUs is due at
     * baseNanoTime. Set when playback first starts in onSeekComplete and again on pause and
     * resume.
     */
    private long baseNanoTime;

    private long basePtsUs;

    /**
     * Size from setSize; if either value is 0, prepare leaves the filter's output size unset.
     */
    private int outputWidth;

    private int outputHeight;

    /**
     * Holds at most 50 frames, so onSeekComplete blocks in put while RenderThread lags behind.
     */
    private LinkedBlockingQueue<Frame> frameQueue;

    private boolean hasBgMusic;

    private String bgMusicPath;

    private long bgMusicStartUs;

    private long bgMusicEndUs;

    private float musicVolume = 1f;

    private MediaPlayer bgMusicPlayer;

    private CompleteListener mCompleteListener;

    private MagicPlayer2.ProgressListener mProgressListener;

    /**
     * Set by stop(); lets resume() start a freshly prepared player but do nothing for one that was
     * stopped.
     */
    private boolean stopped = true;

    private ReentrantLock glLock = new ReentrantLock();


    public MagicReversePlayer() {
        pendingFrames = new LinkedList<>();
        frameQueue = new LinkedBlockingQueue<>(50);
    }


    /**
     * Object.wait(0) would wait with no timeout, which is why syncFrame skips this call when the
     * delay comes out as 0.
     */
    private void waitLock(long timeMs) throws InterruptedException {
        synchronized (pauseLock) {
            pauseLock.wait(timeMs);
        }
    }

    /**
     * The caller must make the EGL context current first, as releaseFrames does.
     */
    private void deleteTexture(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        int[] result = {
                textureId
        };
        GLES20.glDeleteTextures(1, result, 0);
    }


    /**
     * Reports whether a frame is still on time, sleeping until it is due. The clock is basePtsUs
     * plus microseconds elapsed since baseNanoTime. Example: base 0 and 40 ms elapsed give now
     * 40000; a frame at 100000 waits 60 ms and shows, one at 30000 gives -10 ms and is dropped. A
     * frame stamped exactly basePtsUs shows without waiting.
     */
    private boolean syncFrame(long ptsUs) throws InterruptedException {
        lastVideoPtsUs = ptsUs;

        long now = System.nanoTime();
        long nowPtsUs = basePtsUs + (now - baseNanoTime) / 1000L;

        if (ptsUs - basePtsUs == 0) {
            return true;
        }

        // Integer division truncates toward zero, so a frame up to 999 µs late gives 0 and is
        // shown at once rather than dropped.
        long timeMs = (ptsUs - nowPtsUs) / 1000L;
        if (timeMs < 0) {
            return false;
        } else if (timeMs != 0) {
            waitLock(timeMs);
        }

        return true;
    }

    /**
     * Deletes textures of frames still queued once the render thread has ended, with the EGL
     * context made current and released again afterwards.
     */
    private void releaseFrames() {
        if (frameQueue.size() > 0) {
            eglCore.makeCurrent(eglSurface);
            Frame frame = frameQueue.poll();
            while (frame != null) {
                deleteTexture(frame.textureId);

                frame = frameQueue.poll();
            }
            eglCore.releaseCurrent();
        }
    }

    /**
     * Consumer of frameQueue: takes each frame, paces it with syncFrame, draws it through
     * lookupFilter or skips it, then recycles its texture, until close() ends the loop.
     */
    private class RenderThread extends Thread {

        private volatile boolean start = true;

        /**
         * Checked once at the top of each loop pass, so a frame already taken is still handled
         * before the thread parks; resumeThread wakes the wait.
         */
        private final AtomicBoolean pause = new AtomicBoolean();

        @Override
        public void run() {
            while (start) {
                try {
                    // 暂停时等待恢复
                    synchronized (pause) {
                        if (pause.get()) {
                            try {
                                pause.wait();
                            } catch (InterruptedException ignored) {
                                // Keeps the interrupt so take() below ends the loop.
                                Thread.currentThread().interrupt();
                            }
                        }
                    }

                    // 从解码线程获取数据
                    Frame frame = frameQueue.take();
                    long ptsUs = frame.timestampUs;
                    int textureId = frame.textureId;

                    // video同步
                    boolean show = syncFrame(ptsUs);

                    // glLock serializes use of the single EGL context between this thread, the
                    // decoder callback in onProgress and the filter setters.
                    glLock.lock();
                    //绘制界面
                    eglCore.makeCurrent(eglSurface);
                    // A late frame is not drawn but still reaches recycleTexture below, so its
                    // texture is returned either way.
                    if (show) {
                        lookupFilter.setTextureId(textureId);
                        lookupFilter.render();
                        //设置时间戳（单位：ns)
                        eglCore.setPresentationTime(eglSurface, ptsUs * 1000L);
                        //交换缓存
                        eglCore.swapBuffers(eglSurface);
                    }

                    textureRenderer.recycleTexture(textureId);

                    eglCore.releaseCurrent();
                    glLock.unlock();


                    // 没有音轨时由视频通知进度
                    if (!hasAudio && mProgressListener != null) {
                        // Video-only files report progress as ptsUs over the video duration, e.g.
                        // 2500000 of 10000000 gives 0.25.
                        double progress = ptsUs / (double) videoDurationUs;
                        mProgressListener.onProgress(progress);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }

        /**
         * Clearing start alone would not wake a thread blocked in frameQueue.take(); the interrupt
         * makes take throw so run() breaks out.
         */
        void close() {
            start = false;
            interrupt();
        }

        /**
         * Only sets the flag; the thread notices it at its next loop pass.
         */
        void pauseThread() {
            synchronized (pause) {
                pause.set(true);
            }
        }

         void resumeThread() {
            synchronized (pause) {
                pause.set(false);
                pause.notifyAll();
            }
        }
    }


    // 没有音轨和视频轨道是一个错误的视频
    @Override
    public synchronized void prepare() {
        Logger2.d("MagicReversePlayer", "Prepare");

        // Frees what an earlier prepare() created. It does nothing while the state is INIT.
        release();

        // Cleared so an earlier failed prepare does not block start(); each failure below sets it
        // and returns with mState still INIT.
        errorCode = 0;

        MediaExtractor audioExtractor = null;
        int audioTrack = -1;

        // Two extractors read the same file so the audio and video decoders consume their tracks
        // independently. Open failures are only logged and leave that track at -1.
        try {
            // 分离音轨，audio和video是分离的
            audioExtractor = MediaUtils.openExtractor(mFilePath);
            audioTrack = MediaUtils.selectAudioTrack(audioExtractor);
            if (audioTrack != -1) {
                hasAudio = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        MediaExtractor videoExtractor = null;
        int videoTrack = -1;

        try {

            videoExtractor = MediaUtils.openExtractor(mFilePath);
            videoTrack = MediaUtils.selectVideoTrack(videoExtractor);
            if (videoTrack != -1) {
                hasVideo = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 一个音轨，一个视频轨都没有，错误文件
        if (audioTrack == -1 && videoTrack == -1) {
            Logger2.d("MagicReversePlayer", "Prepare fail, no track");
            errorCode = 1;
            return;
        }

        if (hasVideo) {
            //加载解码器
            MediaFormat videoFormat = videoExtractor.getTrackFormat(videoTrack);

            // 获取视频的宽度和高度，旋转90度或270度时宽高互换
            videoWidth = videoFormat.getInteger(MediaFormat.KEY_WIDTH);
            videoHeight = videoFormat.getInteger(MediaFormat.KEY_HEIGHT);
            if (videoFormat.containsKey("rotation-degrees")) {
                int rotation = videoFormat.getInteger("rotation-degrees");
                // For example a 1920x1080 stream tagged 90 degrees is treated as 1080 wide and
                // 1920 high for the filter and texture sizes.
                if (rotation == 90 || rotation == 270) {
                    videoWidth = videoFormat.getInteger(MediaFormat.KEY_HEIGHT);

                    videoHeight = videoFormat.getInteger(MediaFormat.KEY_WIDTH);
                }
            }

            // 获取视频总时长
            videoDurationUs = videoFormat.getLong(MediaFormat.KEY_DURATION);

            // 实例化eglCore
            eglCore = new EglCore();
            // Built on the Surface from setSurface, so setSurface has to come before prepare.
            eglSurface = eglCore.createWindowSurface(mSurface);
            // 切换opengl上下文
            eglCore.makeCurrent(eglSurface);


            // 初始化SurfaceTextureHolder
            inputSurface = new SurfaceTextureHolder();

            MediaCodec videoCodec;
            try {
                String mime = MediaUtils.getMime(videoFormat);
                videoCodec = MediaCodec.createDecoderByType(mime);
            } catch (IOException ex) {
                ex.printStackTrace();
                Logger2.d("MagicReversePlayer", "Prepare fail, can not init video decode MediaCodec");
                errorCode = 2;
                return;
            }
            // 设置MediaCodec
            videoCodec.configure(videoFormat, inputSurface.getSurface(), null, 0);

            lookupFilter = new LookupFilter();
            lookupFilter.setInputSize(videoWidth, videoHeight);
            if (outputWidth != 0 && outputHeight != 0) {
                lookupFilter.setOutputSize(outputWidth, outputHeight);
            }
            lookupFilter.setLookup(lookupBitmap);
            lookupFilter.prepare();

            //解码到纹理获得图像
            textureRenderer = new FboRenderer();
            textureRenderer.setTextureId(inputSurface.getTextureId());
            textureRenderer.setSize(videoWidth, videoHeight);
            // 释放opengl上下文
            eglCore.releaseCurrent();

            // Registers this player for the SeekDecoder callbacks, through which onProgress and
            // onSeekComplete feed frames toward the render thread.
            videoDecoder = new SeekDecoder(videoExtractor, videoCodec, videoDurationUs);
            videoDecoder.setListener(this);
        }

        if (hasAudio) {
            //加载解码器
            MediaFormat audioFormat = audioExtractor.getTrackFormat(audioTrack);

            // 音频总时长
            if (audioFormat.containsKey("durationUs")) {
                audioDurationUs = audioFormat.getLong(MediaFormat.KEY_DURATION);
            } else {
                Logger2.e("MagicReversePlayer", "no audio duration!");
            }

            MediaCodec audioCodec;
            try {
                String mime = MediaUtils.getMime(audioFormat);
                audioCodec = MediaCodec.createDecoderByType(mime);
                audioCodec.configure(audioFormat, null, null, 0);
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.d("MagicReversePlayer", "Prepare fail, can not init video decode MediaCodec");
                errorCode = 3;
                return;
            }

            int sampleRate = audioFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            int channelCount = audioFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            // 初始化AudioTrack
            initAudioTrack(channelCount, sampleRate);

            audioDecoder = new AudioDecoder(audioExtractor, audioCodec);
            audioDecoder.setListener(this);
        }

        if (hasBgMusic) {
            Logger2.d("MagicReversePlayer", "prepare bg music");
            // Background music failures are only logged; prepare still completes and the player
            // object stays in place.
            bgMusicPlayer = new MediaPlayer();
            try {
                bgMusicPlayer.setLooping(true);
                bgMusicPlayer.setDataSource(bgMusicPath);
                bgMusicPlayer.setVolume(musicVolume, musicVolume);
                bgMusicPlayer.prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Reached only when every decoder needed by the file was created; stopped false lets
        // resume() start playback from here.
        mState = State.PREPARE;
        stopped = false;
    }

    @Override
    public void setSurface(Surface surface) {
        mSurface = surface;
    }

    @Override
    public void setLookup(String path) {
        if (!TextUtils.isEmpty(path)) {
            try {
                lookupBitmap = BitmapFactory.decodeFile(path, new BitmapFactory.Options());
            } catch (Exception e) {
                lookupBitmap = null;
                e.printStackTrace();
            }
        } else {
            lookupBitmap = null;
        }

        if (lookupFilter != null) {
            glLock.lock();
            eglCore.makeCurrent(eglSurface);
            lookupFilter.setLookup(lookupBitmap);
            eglCore.releaseCurrent();
            glLock.unlock();
        }
    }

    @Override
    public void setDataSource(String path) {
        mFilePath = path;
    }

    @Override
    public void setOnErrorListener(ErrorListener listener) {
        this.errorListener = listener;
    }


    @Override
    public synchronized void start() {
        Logger2.d("MagicReversePlayer", "Start");

        if (errorCode != 0) {
            if (errorListener != null) {
                errorListener.onError(errorCode);
            }
            return;
        }

        // Error 4 means start was called while the state was not PREPARE.
        if (mState != State.PREPARE) {
            if (errorListener != null) {
                errorListener.onError(4);
            }
            return;
        }

        if (hasVideo) {
            if (videoDecoder != null) {
                videoDecoder.start();
            }
            // A render thread left from an earlier run is signalled to close, without waiting for
            // it, before a new one starts.
            if (mRenderThread != null) {
                mRenderThread.close();
            }
            mRenderThread = new RenderThread();
            mRenderThread.start();
        }

        // 音频和背景音乐在seek完成回调中开始

        mState = State.START;
    }


    @Override
    public synchronized void pause() {
        Logger2.d("MagicReversePlayer", "Pause");
        if (mState != State.PLAY) {
            return;
        }


        // flush drops PCM already queued in the track so nothing stale plays on resume.
        if (hasAudio) {
            if (audioDecoder != null) {
                audioDecoder.pause();
            }
            if (audioTrack != null) {
                audioTrack.pause();
                audioTrack.flush();
            }
        }

        if (hasVideo) {
            if (videoDecoder != null) {
                videoDecoder.pause();
            }

            if (mRenderThread != null) {
                mRenderThread.pauseThread();
            }

            // The clock is re-anchored to the last handled frame here and again in resume, so time
            // spent paused is not counted and frames are not dropped as late afterwards.
            baseNanoTime = System.nanoTime();
            basePtsUs = lastVideoPtsUs;
        }

        if (hasBgMusic && bgMusicPlayer != null) {
            bgMusicPlayer.pause();
        }

        mState = State.PAUSE;
    }


    @Override
    public synchronized void resume() {
        Logger2.d("MagicReversePlayer", "Resume");
        if (mState != State.PAUSE) {
            // After prepare() and before start(), resume() starts playback; after stop(), stopped
            // is true and it returns without doing anything.
            if (mState == State.PREPARE && !stopped) {
                start();
            }
            return;
        }

        if (hasAudio) {
            if (audioDecoder != null) {
                audioDecoder.resume();
            }

            if (audioTrack != null) {
                audioTrack.play();
            }
        }

        if (hasVideo) {
            baseNanoTime = System.nanoTime();
            basePtsUs = lastVideoPtsUs;

            if (videoDecoder != null) {
                videoDecoder.resume();
            }

            if (mRenderThread != null) {
                mRenderThread.resumeThread();
            }
        }

        if (hasBgMusic && bgMusicPlayer != null) {
            bgMusicPlayer.start();
        }

        mState = State.PLAY;
    }


    @Override
    public synchronized void stop() {
        Logger2.d("MagicReversePlayer", "Stop");
        // Only acts once start has run; INIT and PREPARE return at once.
        if (mState != State.PLAY && mState != State.PAUSE && mState != State.START) {
            return;
        }

        if (hasAudio) {
            if (audioDecoder != null) {
                audioDecoder.stop();
            }
            if (audioTrack != null) {
                audioTrack.stop();
            }
        }

        if (hasVideo) {
            if (videoDecoder != null) {
                // Detached first so no onProgress or onSeekComplete runs during teardown.
                videoDecoder.setListener((SeekDecoder.ProgressListener) null);
                videoDecoder.stop();
            }
            Logger2.d("MagicReversePlayer", "Decode Stop");
            // The render thread is joined before releaseFrames, so no frame is taken or drawn
            // while queued textures are deleted.
            stopRenderThread();
            Logger2.d("MagicReversePlayer", "Render Stop");
            releaseFrames();
            Logger2.d("MagicReversePlayer", "Frame Clear");
        }

        if (hasBgMusic && bgMusicPlayer != null) {
            bgMusicPlayer.stop();
        }

        mState = State.PREPARE;
        stopped = true;
    }

    @Override
    public void seekTo(long timeMs) {
    }

    @Override
    public synchronized void release() {
        // stop runs first so decoders and the render thread end before GL and audio objects are
        // freed; the state check below then skips cleanup when prepare did not reach PREPARE.
        stop();

        Logger2.d("MagicReversePlayer", "Release");

        if (mState != State.PREPARE) {
            return;
        }

        if (hasAudio && audioTrack != null) {
            audioTrack.release();
        }

        if (hasVideo) {
            // 释放egl上下文
            if (eglSurface != null) {
                eglCore.destroySurface(eglSurface);
                eglCore.release();
            }
            // 释放解码输出的Surface
            if (inputSurface != null) {
                inputSurface.getSurface().release();
            }
            if (textureRenderer != null) {
                textureRenderer.release();
            }
        }

        if (hasBgMusic && bgMusicPlayer != null) {
            bgMusicPlayer.release();
        }

        mState = State.INIT;
    }

    @Override
    public void setVolume(float volume) {
        // Stored so initAudioTrack applies it to any AudioTrack built later.
        this.volume = volume;
        if (audioTrack != null) {
            audioTrack.setStereoVolume(volume, volume);
        }
    }

    @Override
    public void setTrim(long start, long end) {

    }

    @Override
    public void setMusicVolume(float volume) {
        this.musicVolume = volume;
        if (bgMusicPlayer != null) {
            bgMusicPlayer.setVolume(volume, volume);
        }
    }

    @Override
    public void setRotate(int value) {

    }

    @Override
    public void setSlowEffect(Timestamp timestamp) {

    }

    @Override
    public Timestamp getSlowEffect() {
        return null;
    }

    @Override
    public void setRepeatEffect(PlaybackConfig config) {

    }

    @Override
    public PlaybackConfig getRepeatEffect() {
        return null;
    }

    @Override
    public void setSize(int width, int height) {
        // Applied at once when the filter exists; otherwise prepare uses the stored size.
        outputWidth = width;
        outputHeight = height;
        if (lookupFilter != null) {
            lookupFilter.setOutputSize(outputWidth, outputHeight);
        }
    }

    /**
     * A null path turns background music off and frees its player; otherwise path and range are
     * stored for the next prepare.
     */
    @Override
    public void setAudioTrack(String audio, long musicStart, long musicEnd) {
        Logger2.d("MagicReversePlayer", "setBgMusic bg music");
        if (audio != null) {
            hasBgMusic = true;
            bgMusicPath = audio;
            bgMusicStartUs = musicStart;
            bgMusicEndUs = musicEnd;
        } else {
            hasBgMusic = false;
            bgMusicPath = null;
            if (bgMusicPlayer != null) {
                bgMusicPlayer.release();
                bgMusicPlayer = null;
            }
        }
    }

    /**
     * Builds a streaming 16-bit AudioTrack. Channel counts other than 1 or 2 fall back to mono.
     * The buffer size is computed for at least 44100 Hz while the track runs at the stream's own
     * rate. If getMinBufferSize returns an error value, 100 ms of audio is used: 44100 × 2
     * channels × 2 bytes × 100 / 1000 = 17640 bytes.
     */
    private void initAudioTrack(int channelCount, int sampleRate) {
        int channel;
        if (channelCount == 1) {
            channel = AudioFormat.CHANNEL_OUT_MONO;
        } else if (channelCount == 2) {
            channel = AudioFormat.CHANNEL_OUT_STEREO;
        } else {
            channel = AudioFormat.CHANNEL_OUT_MONO;
        }

        int bits = AudioFormat.ENCODING_PCM_16BIT;

        int sampleRateInHz = sampleRate > 44100 ? sampleRate : 44100;

        minBufferSize = AudioTrack.getMinBufferSize(sampleRateInHz, channel, bits);
        if (minBufferSize <= 0) {
            minBufferSize = sampleRateInHz * channelCount * 2 * 100 / 1000;
        }

        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channel, bits, minBufferSize, AudioTrack.MODE_STREAM);
        audioTrack.setStereoVolume(volume, volume);
    }

    @Override
    public void onFormatChanged(MediaFormat format) {
        int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        int channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        if (audioTrack != null) {
            audioTrack.stop();
            audioTrack.release();
        }
        initAudioTrack(channelCount, sampleRate);
        if (audioTrack != null) {
            audioTrack.play();
        }
    }

    @Override
    public void onBuffer(ByteBuffer buffer, MediaCodec.BufferInfo info) {
        // Buffers stamped before the last written one are skipped, so written audio only moves
        // forward from the 0 that onSeekComplete sets.
        if (info.presentationTimeUs < lastAudioPtsUs) {
            return;
        }

        buffer.position(info.offset);
        buffer.limit(info.offset + info.size);

        // The copy array is reused while consecutive buffers have the same size.
        if (pcmBuffer == null || pcmBuffer.length != info.size) {
            pcmBuffer = new byte[info.size];
        }
        buffer.get(pcmBuffer);
        writeAudio(pcmBuffer);
        lastAudioPtsUs = info.presentationTimeUs;

        if (mProgressListener != null) {
            // Audio progress counts down: pts 2500000 of a 10000000 duration gives 0.75.
            double progress = 1.0 - (lastAudioPtsUs / (double) videoDurationUs);
            mProgressListener.onProgress(progress);
        }
    }

    private void stopRenderThread() {
        if (mRenderThread != null) {
            mRenderThread.close();
            try {
                mRenderThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Splits PCM into writes of at most minBufferSize bytes: 40000 bytes with 17640 gives writes
     * of 17640, 17640 and 4720. Empty data still makes one zero-length write because the do-while
     * body runs once.
     */
    private void writeAudio(byte[] pcmData) {
        int offset = 0;
        int length = pcmData.length;
        do {
            int write = Math.min(minBufferSize, length);
            if (audioTrack != null) {
                audioTrack.write(pcmData, offset, write);
            }
            offset += write;
            length -= write;
        } while (length > 0);
    }

    @Override
    public void onBufferInfo(MediaCodec.BufferInfo info) {

    }

    @Override
    public void onEndOfStream(boolean audioTrackEndOfStream) {
        Logger2.d("LfMedia", "音频解码结束");
        if (hasAudio && mCompleteListener != null) {
            mCompleteListener.onComplete();
        }
    }

    @Override
    public void onProgress(long dtsUs) {
        // Frames reported before prepare built the renderer are ignored.
        if (textureRenderer == null) {
            return;
        }

        glLock.lock();
        // With the context current, latches the newest decoded image and copies it into a texture
        // owned by this frame, so the next decoded image can reuse the SurfaceTexture.
        eglCore.makeCurrent(eglSurface);

        inputSurface.updateTexImage(transformMatrix);
        int textureId = textureRenderer.renderFrame(transformMatrix);

        eglCore.releaseCurrent();
        glLock.unlock();

        Frame pendingFrame = new Frame();
        pendingFrame.timestampUs = dtsUs;
        pendingFrame.textureId = textureId;

        // Inserting at the head reverses each batch gathered before onSeekComplete, so the last
        // decoded frame is queued first.
        pendingFrames.add(0, pendingFrame);
    }

    @Override
    public void onSeekComplete() {
        // Only the first batch starts audio and music, sets PLAY and anchors the clock at 0; later
        // batches just move frames to the queue.
        if (mState == State.START) {

            if (hasAudio) {
                if (audioDecoder != null) {
                    audioDecoder.start();
                }
                if (audioTrack != null) {
                    audioTrack.play();
                }
            }

            if (hasBgMusic && bgMusicPlayer != null) {
                Logger2.d("MagicReversePlayer", "start bg music");
                bgMusicPlayer.start();
                bgMusicPlayer.seekTo((int) bgMusicStartUs);
            }

            mState = State.PLAY;

            baseNanoTime = System.nanoTime();
            basePtsUs = 0L;

            lastAudioPtsUs = 0L;
        }

        for (Frame frame : pendingFrames) {
            try {
                // put blocks while frameQueue holds 50 frames, so this callback waits for
                // RenderThread to drain it. On interrupt the loop stops and the frames not yet
                // moved are dropped by clear below.
                frameQueue.put(frame);
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }
        }

        pendingFrames.clear();
    }

    @Override
    public void onPlaybackEnd() {
        Logger2.d("LfMedia", "视频解码结束");
        if (!hasAudio && mCompleteListener != null) {
            mCompleteListener.onComplete();
        }
    }

    @Override
    public void setCompleteListener(CompleteListener listener) {
        mCompleteListener = listener;
    }

    @Override
    public void setProgressListener(MagicPlayer2.ProgressListener listener) {
        mProgressListener = listener;
    }

    @Override
    public void applyFilter(Context context, LookupType lookupType) {
        // NONE clears the lookup; other types load their bitmap from the app assets, then the live
        // filter is updated under glLock as in setLookup.
        if (lookupType != LookupType.NONE) {
            String lookup = lookupType.getPath();
            lookupBitmap = FileUtils2.loadBitmapFromAssets(context, lookup);
        } else {
            lookupBitmap = null;
        }

        if (lookupFilter != null) {
            glLock.lock();
            eglCore.makeCurrent(eglSurface);
            lookupFilter.setLookup(lookupBitmap);
            eglCore.releaseCurrent();
            glLock.unlock();
        }
    }
}
