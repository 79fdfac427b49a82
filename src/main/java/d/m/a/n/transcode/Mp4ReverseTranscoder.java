/*
 * Reverses the video track of an MP4 file and writes it, along with its audio, to a new MP4.
 * prepare opens separate extractors for audio and video and builds the muxer. It also builds a
 * ReverseDecoder that renders into a SurfaceTexture, and a ReverseEncoder fed either through an
 * EGL window surface with GPU filters or through byte arrays from a CPU filter. Each decoded frame
 * is copied into its own texture and held until onGopDecoded, which draws the held frames starting
 * from the most recently decoded. Encoded samples reach the muxer through synchronized write
 * methods that queue them until every present track's format is known, then write queued audio
 * ahead of each video sample. finish runs once every present track reports done, releases
 * resources and posts a completion or cancel task to the main looper.
 */
package d.m.a.n.transcode;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import app.metadata.Analytics;
import app.encoder.VideoEncoderFactory;
import app.gl.filter.BeautyFilter;
import app.gl.filter.BitmapTextureRenderer;
import app.gl.filter.EglCore;
import app.gl.filter.FboRenderer;
import app.gl.filter.GlUtil;
import app.gl.filter.LookupFilter;
import app.gl.filter.SurfaceTextureHolder;
import app.audio.transcode.AudioComposer;
import app.audio.transcode.AudioTransformer;
import app.audio.transcode.ComposeListener;
import app.media.meta.VideoMetadata;
import media.export.MusicClip;
import media.model.EncodedSample;
import app.util2.HandlerPoster;
import app.net.log.Logger2;
import app.util2.MediaUtils;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedList;

/**
 * Implements the decoder, encoder, audio and SurfaceTexture callbacks itself, so every pipeline
 * event lands on this one object and works on its shared fields.
 */
@TargetApi(value = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class Mp4ReverseTranscoder implements ReverseDecoder.ReverseDecodeListener,
        ReverseEncoder.EncoderListener,
        AudioTransformer.TransformListener,
        SurfaceTexture.OnFrameAvailableListener {
    private static final String TAG = "Mp4ReverseTranscoder";

    public Context mContext;
    /**
     * Created in prepare and released in clear; addTrack and start are called on it only inside
     * tryStartMuxer.
     */
    public MediaMuxer muxer;
    public String mInputPath;
    public String mOutputPath;
    /**
     * Muxer track indices returned by addTrack, meaningful only once muxerStarted is true; prepare
     * uses locals of the same names for extractor track indices.
     */
    public int videoTrackIndex;
    public int audioTrackIndex;
    /**
     * Set in prepare from which extractor tracks were found; tryStartMuxer and finish wait only
     * for the tracks flagged here.
     */
    public boolean hasVideo;
    public boolean hasAudio;
    public boolean muxerStarted;
    public boolean prepared;
    /**
     * Output formats reported through onOutputFormatChanged and onFormatChanged, not the extractor
     * formats that prepare reads into locals of the same names.
     */
    public MediaFormat videoFormat;
    public MediaFormat audioFormat;

    public MediaExtractor videoExtractor;
    public MediaExtractor audioExtractor;
    public AudioTransformer audioTranscoder;
    public MusicClip backgroundMusic;
    public AudioComposer musicTranscoder;
    public ReverseDecoder videoDecoder;
    public ReverseEncoder videoEncoder;
    public BitmapTextureRenderer overlayRenderer;
    public LookupFilter gpuRenderer;
    public BeautyFilter cpuRenderer;

    /**
     * Parallel queues: the info at each position pairs with the buffer at the same position, so
     * entries are always added and polled together.
     */
    public LinkedList<ByteBuffer> pendingAudioBuffers;
    public LinkedList<MediaCodec.BufferInfo> pendingAudioInfos;
    public LinkedList<ByteBuffer> pendingVideoBuffers;
    public LinkedList<MediaCodec.BufferInfo> pendingVideoInfos;

    /**
     * true means idle. start sets all four to false, and finish sets finish back to true once the
     * present tracks are done, so start refuses to run while finish is false.
     */
    public boolean videoEncodeDone = true;
    public boolean videoDecodeDone = true;
    public boolean audioDone = true;
    public boolean finish = true;
    /**
     * Holds for one run: each completion callback ORs its own interrupted flag into it, and start
     * resets it.
     */
    public boolean interrupted = false;

    public EglCore eglHelper;
    public FboRenderer externalRenderer;
    public EGLSurface eglSurface;
    /**
     * Encoder input surface when getSurface succeeds; null on the buffer-input path.
     */
    public Surface encodeSurface;
    /**
     * inputSurfaceTexture receives decoder output; fallbackSurfaceTexture only gives EGL a window
     * surface to draw into when there is no encoder surface.
     */
    public SurfaceTextureHolder inputSurfaceTexture;
    public SurfaceTextureHolder fallbackSurfaceTexture;
    public Bitmap lookupBitmap;
    public int videoWidth;
    public int videoHeight;

    /**
     * Selects the GPU path (LookupFilter drawing into the encoder surface) or the CPU path
     * (BeautyFilter output copied into byte arrays); decided in prepare.
     */
    public boolean useEncodeSurface = false;
    /**
     * Video track duration in microseconds from KEY_DURATION, used as the divisor for progress in
     * onBuffer.
     */
    public long durationUs;
    public int currentPercent = 0;
    /**
     * When background music is set, onBuffer reports progress only up to this value; it is changed
     * from outside through setPercentLimit.
     */
    public int percentLimit = 0;
    /**
     * Read only in prepare, where it is passed to MediaUtils.adjustVideoFormat, so it must be set
     * before prepare.
     */
    public int mBitrate = 3000;
    public int mProgress;
    public TranscodeListener mListener;

    /**
     * Progress, completion and cancel tasks run on the main looper rather than on the thread that
     * raised the event.
     */
    public HandlerPoster mHandler = new HandlerPoster(Looper.getMainLooper());
    /**
     * Reused for every frame: updateTexImage writes the SurfaceTexture transform into it, and
     * FboRenderer reads it.
     */
    public float[] texMatrix = GlUtil.createIdentityMatrix();
    /**
     * Handshake flag between onFrameAvailable and awaitAndUpdateTexture, always read and written
     * under frameLock.
     */
    public boolean frameAvailable;
    public final Object frameLock = new Object();
    public float volume = 1;
    /**
     * Textures of decoded frames waiting for the end of their GOP; each new frame goes to the
     * head, so the list runs from latest decoded to earliest.
     */
    public LinkedList<PendingFrame> pendingFrames = new LinkedList<>();
    public ComposeListener musicCallback = new AudioListener(this);

    public Mp4ReverseTranscoder(Context context) {
        mContext = context;
    }

    public void setLookupBitmap(Bitmap lookupBitmap) {
        this.lookupBitmap = lookupBitmap;
    }

    /**
     * Frees any textures still waiting for a GOP draw, then stops the encoder with the same
     * interrupted flag; the overall result arrives later through the encoder's onEndOfStream.
     */
    @Override
    public void onDecodeFinished(boolean interrupted) {
        if (interrupted) {
            Logger2.debug(TAG, "Video decode interrupted.");
        } else {
            Logger2.debug(TAG, "Video decode finish.");
        }
        releaseFrameResources();
        videoDecodeDone = true;
        videoEncoder.stopEncoding(interrupted);
    }

    /**
     * Does not make a context current itself; callers must already hold the EGL context, as
     * releaseFrameResources and onGopDecoded do.
     */
    public final void deleteTexture(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
    }

    public final void updateProgress(int percent) {
        // percent is an int, so any change of at least one point posts a ProgressTask, and
        // repeated equal values post nothing.
        if (Math.abs(percent - mProgress) >= 1) {
            mProgress = percent;
            Logger2.debug(TAG, "Progress: " + mProgress);
            mHandler.post(new ProgressTask(this));
        }
    }

    /**
     * Writes every queued audio sample in arrival order and drops entries of size zero; it may
     * only run after the muxer has started.
     */
    public final synchronized void writePendingAudio() {
        while (true) {
            MediaCodec.BufferInfo info = pendingAudioInfos.poll();
            if (info == null) {
                return;
            }
            // Polled right after its info so the two queues stay aligned.
            ByteBuffer buffer = pendingAudioBuffers.poll();
            if (info.size > 0) {
                muxer.writeSampleData(audioTrackIndex, buffer, info);
            }
        }
    }

    /**
     * Replays queued video through writeVideoSample, so each sample still has earlier-timestamped
     * queued audio written ahead of it.
     */
    public final synchronized void writePendingVideo() {
        while (true) {
            MediaCodec.BufferInfo info = pendingVideoInfos.poll();
            if (info == null) {
                return;
            }
            ByteBuffer buffer = pendingVideoBuffers.poll();
            writeVideoSample(buffer, info);
        }
    }

    /**
     * The muxer can only start after addTrack has been called for every present track, so this
     * returns until each present track has reported its format. Both format callbacks call it, and
     * whichever arrives second starts the muxer. Example: with both tracks, a video format alone
     * stops at the audio check.
     */
    public final synchronized void tryStartMuxer() {
        // 添加视轨
        // 和音轨

        // 启动混合器
        boolean canStart = !muxerStarted;
        if (canStart) {
            canStart = (videoFormat != null) || !hasVideo;
            if (canStart) {
                canStart = (audioFormat != null) || !hasAudio;
                if (canStart) {
                    // Video is added before audio, so with both tracks present the video track
                    // gets the first index the muxer hands out.
                    if (hasVideo) {
                        videoTrackIndex = muxer.addTrack(videoFormat);
                    }
                    if (hasAudio) {
                        audioTrackIndex = muxer.addTrack(audioFormat);
                    }
                    muxer.start();
                    muxerStarted = true;
                    Logger2.debug(TAG, "Muxer start.");
                } else {
                    return;
                }
            } else {
                return;
            }
        } else {
            return;
        }

        // 写入已经解码完成的数据
        if (hasVideo) {
            writePendingVideo();
        } else if (hasAudio) {
            writePendingAudio();
        }
        Logger2.debug(TAG, "Buffer End");
    }

    /**
     * Deletes the textures of frames whose GOP was never drawn, such as frames left over when
     * decoding stops partway through a GOP.
     */
    public final void releaseFrameResources() {
        // make current context
        eglHelper.makeCurrent(eglSurface);

        // 释放没有渲染完成的纹理
        for (PendingFrame desiredFrames : pendingFrames) {
            deleteTexture(desiredFrames.textureId);
        }
        pendingFrames.clear();

        // clear current context
        eglHelper.releaseCurrent();
    }

    public final void postFinishCallback() {
        mHandler.post(new CompleteTask(this));
    }

    public final void postInterruptCallback() {
        mHandler.post(new CancelTask(this));
    }

    /**
     * Each resource is nulled after release, so calling this a second time skips it.
     */
    public final void clear() {
        Logger2.debug(TAG, "Transformer clear.");
        // release media extractors
        if (audioExtractor != null) {
            audioExtractor.release();
            audioExtractor = null;
        }
        if (videoExtractor != null) {
            videoExtractor.release();
            videoExtractor = null;
        }

        if (pendingVideoInfos != null) {
            pendingVideoInfos.clear();
            pendingVideoInfos = null;
        }
        if (pendingAudioBuffers != null) {
            pendingAudioBuffers.clear();
            pendingAudioBuffers = null;
        }
        if (pendingAudioInfos != null) {
            pendingAudioInfos.clear();
            pendingAudioInfos = null;
        }

        // The EGL surface is destroyed through eglHelper before eglHelper itself is released,
        // because the surface belongs to that EGL display.
        if (eglSurface != null) {
            eglHelper.destroySurface(eglSurface);
            eglSurface = null;
        }
        if (eglHelper != null) {
            eglHelper.release();
            eglHelper = null;
        }
        if (encodeSurface != null) {
            encodeSurface.release();
            encodeSurface = null;
        }
        if (muxer != null) {
            muxer.release();
            muxer = null;
        }
        if (inputSurfaceTexture != null) {
            inputSurfaceTexture.release();
            inputSurfaceTexture = null;
        }
        if (fallbackSurfaceTexture != null) {
            fallbackSurfaceTexture.release();
            fallbackSurfaceTexture = null;
        }
        if (externalRenderer != null) {
            externalRenderer.release();
            externalRenderer = null;
        }
    }

    /**
     * Both the audio and the video completion callbacks call this. It proceeds only on the call
     * that finds every present track done, and the finish flag stops it from running twice in one
     * start.
     */
    public final synchronized void finish() {
        // 音频和视频均已处理完毕
        boolean canFinish = !finish;
        if (canFinish) {
            canFinish = videoEncodeDone || !hasVideo;
            if (canFinish) {
                canFinish = audioDone || !hasAudio;
                if (canFinish) {
                    finish = true;
                } else {
                    return;
                }
            } else {
                return;
            }
        } else {
            return;
        }

        // clear runs before the task is posted, so the muxer has already been released by the time
        // the posted task runs.
        clear();
        // interrupted is set if any completion callback reported an interruption.
        if (interrupted) {
            Logger2.debug(TAG, "interrupted.");
            postInterruptCallback();
        } else {
            Logger2.debug(TAG, "finish.");
            postFinishCallback();
        }
    }

    /**
     * Runs once per decoded frame. It waits for the frame on the SurfaceTexture, copies it into a
     * new texture through FboRenderer and stores that texture for onGopDecoded. The null check
     * skips frames that arrive after clear has released the renderer.
     */
    @Override
    public void onFrameDecoded(long videoPresentationTimeUs) {
        // 记录处理完毕的视频帧
        if (externalRenderer == null) {
            return;
        }

        // make current context
        eglHelper.makeCurrent(eglSurface);

        // Blocks until onFrameAvailable has fired for this frame; updating earlier would latch the
        // previous image.
        awaitAndUpdateTexture(texMatrix);

        // render to texture
        int textureId = externalRenderer.renderFrame(texMatrix);

        // clear current context
        eglHelper.releaseCurrent();

        PendingFrame desiredFrames = new PendingFrame();
        desiredFrames.timestampUs = videoPresentationTimeUs;
        desiredFrames.textureId = textureId;
        // Inserted at the head: frames decoded with timestamps 0, 33333 and 66666 leave the list
        // as 66666, 33333, 0, which is the order onGopDecoded draws them in.
        pendingFrames.add(0, desiredFrames);
    }

    /**
     * Before the muxer starts, the sample is copied into the queue; afterwards, queued audio is
     * flushed first so the audio track keeps arrival order.
     */
    public final synchronized void writeAudioSample(ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo) {
        if (!muxerStarted) {
            bufferAudioSample(byteBuf, bufferInfo);
        } else {
            if (bufferInfo.size > 0) {
                writePendingAudio();
                muxer.writeSampleData(audioTrackIndex, byteBuf, bufferInfo);
            }
        }
    }

    /**
     * Before the muxer starts, the sample is copied into the video queue. After that, queued audio
     * with an earlier timestamp is written first, which interleaves the two tracks in the file.
     */
    public final synchronized void writeVideoSample(ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo) {
        if (!muxerStarted) {
            bufferVideoSample(byteBuf, bufferInfo);
        } else {
            if (hasAudio) {
                drainAudioUntil(bufferInfo);
            }
            if (bufferInfo.size > 0) {
                muxer.writeSampleData(videoTrackIndex, byteBuf, bufferInfo);
            }
        }
    }

    /**
     * Called when the decoder renders a frame into inputSurfaceTexture. The exception fires when a
     * second frame arrives before awaitAndUpdateTexture has consumed the first, because the
     * earlier image would be lost.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        synchronized (frameLock) {
            if (frameAvailable) {
                throw new RuntimeException("mFrameAvailable already set, frame could be dropped");
            }
            frameAvailable = true;
            frameLock.notifyAll();
        }
    }

    /**
     * 预处理，此操作是同步进行，
     * 因此，必须在子线程使用。
     *
     * @return status code
     */
    public int prepare() {
        Logger2.debug(TAG, "Transformer prepare.");
        // 检查状态
        prepared = false;
        // Status codes: 10000 success, 10001 empty or missing path, 10002 no track, 10003 decoder
        // creation failed, 10004 encoder creation failed, 10005 muxer creation failed.
        if (TextUtils.isEmpty(mInputPath) || TextUtils.isEmpty(mOutputPath)) {
            Logger2.debug(TAG, "Prepare fail, error path");
            return 10001;
        }
        File inputFile = new File(mInputPath);
        if (!inputFile.exists()) {
            Logger2.debug(TAG, "Prepare fail, error path");
            return 10001;
        }

        // 音视轨索引
        int audioTrackIndex;
        // Audio and video each get their own extractor on the same file, so each keeps its own
        // selected track and read position; an exception here is treated as having no such track.
        try {
            audioExtractor = MediaUtils.openExtractor(mInputPath);
            audioTrackIndex = MediaUtils.selectAudioTrack(audioExtractor);
        } catch (Exception e) {
            e.printStackTrace();
            audioTrackIndex = -1;
        }
        int videoTrackIndex;
        try {
            videoExtractor = MediaUtils.openExtractor(mInputPath);
            videoTrackIndex = MediaUtils.selectVideoTrack(videoExtractor);
        } catch (Exception e) {
            e.printStackTrace();
            videoTrackIndex = -1;
        }

        // One track is enough, so a file with only audio or only video still transcodes.
        if (audioTrackIndex == -1 && videoTrackIndex == -1) {
            Logger2.debug(TAG, "Prepare fail, no track");
            return 10002;
        }

        // 初始化混合器
        try {
            muxer = new MediaMuxer(mOutputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.debug(TAG, "Prepare fail, fai to start muxer");
            return 10005;
        }

        // 读取音频格式
        MediaFormat audioFormat = null;
        if (audioTrackIndex != -1) {
            hasAudio = true;
            Logger2.debug(TAG, "Copy audio");

            audioFormat = audioExtractor.getTrackFormat(audioTrackIndex);
            Analytics.getInstance().record(Analytics.getInstance().getDesc("key_desc_parent_transcode"), "audioFormat", audioFormat.toString());
        }

        Analytics.getInstance().record(Analytics.getInstance().getDesc("key_desc_parent_transcode"), "audioTrack", String.valueOf(audioTrackIndex));
        // 读取视频格式并生成编码格式
        MediaFormat videoFormat = null;
        MediaFormat encodeFormat = null;
        if (videoTrackIndex != -1) {
            hasVideo = true;
            Logger2.debug(TAG, "Copy video");

            videoFormat = videoExtractor.getTrackFormat(videoTrackIndex);
            encodeFormat = MediaUtils.adjustVideoFormat(videoFormat, mBitrate);
        }

        // The plain audio transformer is always built, but start runs the composer instead
        // whenever background music was set.
        if (hasAudio) {
            VideoMetadata metadata = new VideoMetadata(mInputPath);
            // The transformer receives the metadata duration multiplied by 1000, while the
            // composer below receives it unscaled.
            audioTranscoder = new AudioTransformer(audioExtractor, audioFormat, 0L, metadata.getDuration() * 1000);
            audioTranscoder.setListener(this);

            if (backgroundMusic != null) {
                // 处理背景音乐
                musicTranscoder = new AudioComposer(mContext, audioExtractor, backgroundMusic, metadata.getDuration());
                musicTranscoder.setVolume(volume, backgroundMusic.volume);
                musicTranscoder.setListener(musicCallback);
                musicTranscoder.prepare();
                Analytics.getInstance().record(Analytics.getInstance().getDesc("key_desc_parent_transcode"),"music",volume+":"+backgroundMusic.volume+","+backgroundMusic.startTime+"-"+ backgroundMusic.endTime);
            }
        }

        if (hasVideo) {
            String mimeType = MediaUtils.getMime(videoFormat);
            videoWidth = videoFormat.getInteger(MediaFormat.KEY_WIDTH);
            videoHeight = videoFormat.getInteger(MediaFormat.KEY_HEIGHT);
            durationUs = videoFormat.getLong(MediaFormat.KEY_DURATION);
            MediaCodec decoder;
            try {
                decoder = MediaCodec.createDecoderByType(mimeType);
            } catch (IOException e) {
                e.printStackTrace();
                Logger2.debug(TAG, "Prepare fail, can not init decode MediaCodec");
                return 10003;
            }

            MediaCodec encoder;
            String encodeMime = MediaUtils.getMime(encodeFormat);
            try {
                encoder = MediaCodec.createEncoderByType(encodeMime);
            } catch (IOException e) {
                e.printStackTrace();
                // The decoder already exists at this point, so it is released before returning.
                decoder.release();
                Logger2.debug(TAG, "Prepare fail, can not init encode MediaCodec");
                return 10004;
            }

            /*
             * Prefer a surface as encoder input; fall back to buffer input
             * with a matching color format if the surface is unavailable.
             */
            encoder.configure(encodeFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // getSurface is requested only after configure; if it throws, the catch rebuilds the
            // encoder for buffer input.
            videoEncoder = new ReverseEncoder(encoder);

            try {
                encodeSurface = videoEncoder.getSurface();
                useEncodeSurface = true;
            } catch (Throwable throwable) {
                try {
                    encoder.release();
                } catch (Throwable ignore) {
                }

                //重新创建，否则当上面调用mediaCodec过一次config,再次配置时会报IllegalState
                try {
                    encoder = MediaCodec.createEncoderByType(encodeMime);
                } catch (IOException e) {
                }
                useEncodeSurface = false;
                encodeSurface = null;

                // The buffer path needs an explicit color format, and the same value is passed to
                // the new ReverseEncoder as well.
                int matchedColorFormat = VideoEncoderFactory.findAvcColorFormat();
                encodeFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, matchedColorFormat);
                //重新设置color format
                encoder.configure(encodeFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                videoEncoder = new ReverseEncoder(encoder);
                videoEncoder.setColorFormat(matchedColorFormat);
                Logger2.debug(TAG, "get encode surface fail:" + Log.getStackTraceString(throwable));
            }
            Analytics.getInstance().record(Analytics.getInstance().getDesc("key_desc_parent_transcode"), "srf-sup", useEncodeSurface ? "1" : "0");
                /*
                 * 用解码器输出 Surface 接受视频帧画面
                 * and 渲染器处理解码器输出的原始帧数据
                 * and 编码器读取渲染之后的帧图像并编码输出至混合器
                 */
            eglHelper = new EglCore();
            // On the GPU path, EGL draws straight into the encoder surface. Otherwise it draws
            // into an offscreen SurfaceTexture surface, and frames reach the encoder as bytes read
            // back from BeautyFilter.
            if (null != encodeSurface && useEncodeSurface) {
                eglSurface = eglHelper.createWindowSurface(encodeSurface);
            } else {
                fallbackSurfaceTexture = new SurfaceTextureHolder();
                eglSurface = eglHelper.createWindowSurface(fallbackSurfaceTexture.getSurface());
            }

            // make current context
            eglHelper.makeCurrent(eglSurface);

            // The decoder renders into this SurfaceTexture, and this instance is notified through
            // onFrameAvailable for each frame.
            inputSurfaceTexture = new SurfaceTextureHolder();
            inputSurfaceTexture.setOnFrameAvailableListener(this);
            decoder.configure(videoFormat, inputSurfaceTexture.getSurface(), null, 0);
            videoDecoder = new ReverseDecoder(videoExtractor, decoder, durationUs);

            // Filters take the source size as input and the 16-aligned size as output; on the CPU
            // path the encoder is given the aligned size too.
            int alignedWidth = MediaUtils.alignTo16(videoWidth);
            int alignedHeight = MediaUtils.alignTo16(videoHeight);
            // 接受解码器输出画面的渲染器，并处理渲染内容
            if (useEncodeSurface) {
                gpuRenderer = new LookupFilter();
                gpuRenderer.setInputSize(videoWidth, videoHeight);
                gpuRenderer.setOutputSize(alignedWidth, alignedHeight);
                gpuRenderer.setLookup(lookupBitmap);
                gpuRenderer.prepare();

                if (overlayRenderer != null) {
                    overlayRenderer.setSurfaceSize(alignedWidth, alignedHeight);
                    overlayRenderer.prepare();
                }
            } else {
                cpuRenderer = new BeautyFilter(lookupBitmap);
                cpuRenderer.setInputSize(videoWidth, videoHeight);
                videoEncoder.setVideoSize(alignedWidth, alignedHeight);
                cpuRenderer.setOutputSize(alignedWidth, alignedHeight);
                cpuRenderer.setFlipped(false);
                if (overlayRenderer != null) {
                    overlayRenderer.setSurfaceSize(alignedWidth, alignedHeight);
                    cpuRenderer.setOverlay(overlayRenderer);
                }
                cpuRenderer.prepare();
            }

            // 渲染解码帧到纹理
            externalRenderer = new FboRenderer();
            // FboRenderer samples the decoder's texture and returns a fresh texture for each
            // frame, so frames can be held until their GOP is drawn.
            externalRenderer.setTextureId(inputSurfaceTexture.getTextureId());
            externalRenderer.setSize(videoWidth, videoHeight);

            videoEncoder.setListener(this);
            videoDecoder.setListener(this);
            // clear current context
            eglHelper.releaseCurrent();

        }
        // The queues are created whether or not video exists, because audio-only output also
        // buffers until the muxer starts.
        pendingVideoBuffers = new LinkedList<>();
        pendingVideoInfos = new LinkedList<>();
        pendingAudioBuffers = new LinkedList<>();
        pendingAudioInfos = new LinkedList<>();
        pendingAudioInfos = new LinkedList<>();

        prepared = true;
        Logger2.debug(TAG, "Transformer prepare success");
        return 10000;
    }

    /**
     * 设置输入、输出路径，请在调用 {@link #prepare()} 之前使用
     * 否则不起作用。
     */
    public void setPaths(String inputPath, String outputPath) {
        mInputPath = inputPath;
        mOutputPath = outputPath;
    }

    /**
     * Draws every held frame into the encoder, latest decoded first, and frees its texture. The
     * GPU path draws the filter and overlay into the encoder surface and stamps the frame's time.
     * The CPU path reads the filtered pixels back and submits them as a byte array.
     */
    @Override
    public void onGopDecoded() {
        // make current context
        eglHelper.makeCurrent(eglSurface);
        for (PendingFrame desiredFrames : pendingFrames) {
            if (useEncodeSurface) {
                gpuRenderer.setTextureId(desiredFrames.textureId);
                gpuRenderer.draw();
                if (overlayRenderer != null) {
                    overlayRenderer.draw();
                }
                // EGL presentation time is in nanoseconds, so a timestamp of 40000 microseconds
                // becomes 40000000.
                eglHelper.setPresentationTime(eglSurface, desiredFrames.timestampUs * 1000);
                eglHelper.swapBuffers(eglSurface);
            } else {
                cpuRenderer.setTextureId(desiredFrames.textureId);
                cpuRenderer.draw();
                if (cpuRenderer.hasOutput()) {
                    ByteBuffer byteBuffer = cpuRenderer.readOutput();
                    ByteBuffer buffer = ByteBuffer.allocate(byteBuffer.capacity());
                    // Reading ints as little-endian and writing them into a big-endian heap buffer
                    // reverses each 4-byte group: bytes b0 b1 b2 b3 become b3 b2 b1 b0.
                    buffer.asIntBuffer().put(byteBuffer.order(ByteOrder.LITTLE_ENDIAN).asIntBuffer());
                    videoEncoder.encodeFrame(buffer.array(), desiredFrames.timestampUs, cpuRenderer.getOutputWidth(), cpuRenderer.getOutputHeight());
                }
            }
            // Each texture is deleted right after use and the list is cleared afterwards, so no
            // frame is drawn twice.
            deleteTexture(desiredFrames.textureId);
        }
        pendingFrames.clear();

        // clear current context
        eglHelper.releaseCurrent();
    }

    public void setBitrate(int bitrate) {
        mBitrate = bitrate;
    }

    /**
     * Read only in prepare, when the music composer is created, so it must be set before prepare.
     */
    public void setVolume(float volume) {
        this.volume = volume;
    }

    /**
     * 开始转码，此操作是异步进行，
     * 可以在主线程使用。
     * 结果通过 {@link TranscodeListener} 回调。
     */
    public void start() {
        // Returns without effect when not prepared or when a run is active. Otherwise it resets
        // the done flags so that finish waits for the present tracks again.
        Logger2.debug(TAG, "Transformer start.");
        if (!prepared) {
            Logger2.debug(TAG, "Transformer haven't prepared before.");
            return;
        }
        if (!finish) {
            Logger2.debug(TAG, "Transformer already in transforming.");
            return;
        }

        muxerStarted = false;
        videoEncodeDone = false;
        videoDecodeDone = false;
        audioDone = false;
        finish = false;
        interrupted = false;
        mProgress = 0;
        // 开始转码视频
        if (hasVideo) {
            videoDecoder.start();
            // The flag is true when the encoder takes byte-array input instead of a surface.
            videoEncoder.start(!useEncodeSurface);
        }
        // 开始转码音频
        if (hasAudio) {
            // Only one audio source runs: the composer reports through musicCallback, while the
            // plain transformer reports to this class.
            if (backgroundMusic != null) {
                musicTranscoder.start();
            } else {
                audioTranscoder.start();
            }
        }
    }

    @Override
    public void onFinished(boolean interrupted) {
        if (interrupted) {
            Logger2.debug(TAG, "Audio interrupted.");
        } else {
            Logger2.debug(TAG, "Audio finish.");
        }
        audioDone = true;
        this.interrupted = this.interrupted || interrupted;
        finish();
    }

    @Override
    public void onEndOfStream(boolean interrupted) {
        if (interrupted) {
            Logger2.debug(TAG, "Video encode interrupted.");
        } else {
            Logger2.debug(TAG, "Video encode finish.");
        }
        videoEncodeDone = true;
        this.interrupted = this.interrupted || interrupted;

        // 如果有音频数据待处理，则处理完
        if (hasAudio) {
            writePendingAudio();
        }
        finish();
    }

    @Override
    public void onOutputFormatChanged(MediaFormat videoFormat) {
        Logger2.debug(TAG, "Video format arrive.");
        this.videoFormat = videoFormat;
        tryStartMuxer();
    }

    /**
     * Writes queued audio whose timestamp is strictly earlier than the given video sample.
     * Example: audio queued at 0, 23000 and 46000 before video at 40000 writes the first two and
     * leaves 46000 queued.
     */
    public final synchronized void drainAudioUntil(MediaCodec.BufferInfo videoInfo) {
        while (true) {
            MediaCodec.BufferInfo audioInfo = pendingAudioInfos.peek();
            if (audioInfo != null && audioInfo.presentationTimeUs < videoInfo.presentationTimeUs) {
                ByteBuffer buffer = pendingAudioBuffers.poll();
                audioInfo = pendingAudioInfos.poll();
                muxer.writeSampleData(audioTrackIndex, buffer, audioInfo);
            } else {
                return;
            }
        }
    }

    @Override
    public void onBuffer(ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo) {
        if (bufferInfo.size <= 0) {
            return;
        }

        writeVideoSample(byteBuf, bufferInfo);
        currentPercent = (int) (bufferInfo.presentationTimeUs * 100L / durationUs);
        if (backgroundMusic != null) {
            if (currentPercent <= percentLimit) {
                updateProgress(currentPercent);
            }
        } else {
            updateProgress(currentPercent);
        }
    }

    @Override
    public void onSampleData(ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo) {
        if (bufferInfo.size <= 0) {
            return;
        }

        if (hasVideo) {
            bufferAudioSample(byteBuf, bufferInfo);
        } else {
            writeAudioSample(byteBuf, bufferInfo);
        }
    }

    /**
     * The queues keep a copy made by MediaUtils.copyBufferToPacket, not the caller's buffer.
     */
    public final synchronized void bufferAudioSample(ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo) {
        EncodedSample sample = MediaUtils.copyBufferToPacket(byteBuf, bufferInfo);
        pendingAudioInfos.add(sample.bufferInfo);
        pendingAudioBuffers.add(sample.buffer);
    }

    public final synchronized void bufferVideoSample(ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo) {
        EncodedSample sample = MediaUtils.copyBufferToPacket(byteBuf, bufferInfo);
        pendingVideoInfos.add(sample.bufferInfo);
        pendingVideoBuffers.add(sample.buffer);
    }

    @Override
    public void onFormatChanged(MediaFormat mediaFormat) {
        Logger2.debug(TAG, "Audio format arrive.");
        audioFormat = mediaFormat;
        tryStartMuxer();
    }

    public void setListener(TranscodeListener listener) {
        mListener = listener;
    }

    public void setOverlayRenderer(BitmapTextureRenderer overlayRenderer) {
        this.overlayRenderer = overlayRenderer;
    }

    public void setBackgroundMusic(MusicClip music) {
        backgroundMusic = music;
    }

    /**
     * Waits in 500 ms slices until the flag is set; an interrupt is printed and the wait resumes,
     * so this returns only after a frame arrives. Clearing the flag before updateTexImage lets
     * onFrameAvailable accept the next frame.
     */
    public final void awaitAndUpdateTexture(float[] outTexMat) {
        // Wait surface texture available.
        synchronized (frameLock) {
            while (!frameAvailable) {
                try {
                    frameLock.wait(500);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                }
            }
            frameAvailable = false;
        }
        // make it update
        inputSurfaceTexture.updateTexImage(outTexMat);
    }

    /**
     * Callbacks for completion, progress and interruption, stored through setListener and returned
     * by getListener.
     */
    public interface TranscodeListener {
        void onFinished();

        void onProgress(int percent);

        void onInterrupted();
    }

    /**
     * Pairs a rendered texture with the decoder timestamp at which it is encoded.
     */
    private class PendingFrame {
        public long timestampUs;
        public int textureId;
    }

    /**
     * setAudioDone and setAudioFormat set the same fields as onFinished and onFormatChanged, but
     * call neither finish nor tryStartMuxer.
     */
    public boolean isInterrupted() { return interrupted; }
    public void setInterrupted(boolean interrupted) { this.interrupted = interrupted; }
    public void setAudioDone(boolean audioDone) { this.audioDone = audioDone; }
    public void setAudioFormat(MediaFormat audioFormat) { this.audioFormat = audioFormat; }
    public int getPercentLimit() { return percentLimit; }
    public void setPercentLimit(int percentLimit) { this.percentLimit = percentLimit; }
    public int getCurrentPercent() { return currentPercent; }
    public TranscodeListener getListener() { return mListener; }
    public int getProgress() { return mProgress; }
}
