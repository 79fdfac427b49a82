/*
 * Transcodes one input media file into an MPEG-4 file with MediaCodec decoders and encoders and a
 * MediaMuxer, optionally trimming to a time range, resizing, rotating, applying a lookup table,
 * text and bitmap overlays, slow-motion timestamps and mixed-in music. Callers set options through
 * the setters, call prepare() to validate them, open two extractors and the muxer and build the
 * audio and then the video pipeline with an EGL context, and then call start() and optionally
 * stop(). Callback objects created in the constructor reach back through the static accessors at
 * the end to hand over frames, encoded samples, track formats and done flags. Samples that arrive
 * before every present track has its format are copied into pending queues and written once
 * startMuxerIfReady() starts the muxer. finish() runs once every active track is done, releases
 * everything through clear() and tells the Listener whether the run finished or was interrupted.
 */
package app.audio.transcode;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.EGLSurface;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.elverix.falcon2.Falcon;

import media.config.VideoConfig;
import app.encoder.VideoEncoderFactory;
import app.gl.filter.BeautyFilter;
import app.gl.filter.BitmapTextureRenderer;
import app.gl.filter.EglCore;
import app.gl.filter.GlUtil;
import app.gl.filter.LookupFilter;
import app.gl.filter.OffscreenFilter;
import app.gl.filter.SurfaceTextureHolder;
import d.m.a.n.f.model.PlaybackConfig;
import d.m.a.n.f.model.Timestamp;
import app.media.meta.VideoMetadata;
import media.export.MusicClip;
import media.model.EncodedSample;
import app.metadata.Analytics;
import app.net.log.Logger2;
import app.util2.MediaUtils;
import app.render3.EffectFilter;
import app.render3.GlFilter;
import app.gl.filter3.FrameBuffer;
import app.gl.filter3.PingPongTexture;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.LinkedList;

/**
 * MediaMuxer and encoder input surfaces need API 18, which the annotation declares. Most fields
 * are public because the callback objects and the static accessors share them with the instance
 * code.
 */
@TargetApi(18)
public class Mp4Transcoder {
    private static final String TAG = "Mp4Transcoder";

    public Context mContext;
    /**
     * Two separate extractors are opened on the same input path in prepare(), so the audio and
     * video tracks are read independently. Both are released in clear().
     */
    public MediaExtractor videoExtractor;
    public MediaExtractor audioExtractor;
    /**
     * Only one audio component is built for a run: musicTranscoder when setMusic() supplied a
     * clip, otherwise audioTranscoder. start() and stop() choose between them the same way.
     */
    public AudioTransformer audioTranscoder;
    public AudioComposer musicTranscoder;
    /**
     * Created in prepare(). Tracks are added and the muxer is started only in startMuxerIfReady(),
     * once every needed track format is known.
     */
    public MediaMuxer muxer;
    /**
     * Each pending queue pair is kept in lockstep: every add and every poll moves one buffer
     * together with its BufferInfo, so the two lists must never be changed separately.
     */
    public LinkedList<ByteBuffer> pendingVideoBuffers;
    public LinkedList<MediaCodec.BufferInfo> pendingVideoInfos;
    public LinkedList<ByteBuffer> pendingAudioBuffers;
    public LinkedList<MediaCodec.BufferInfo> pendingAudioInfos;

    /**
     * Created in the constructor with a reference back to this instance, then attached to the
     * decoder, encoder and audio components during setup.
     */
    public SegmentDecoder.SegmentListener decoderListener;
    public TranscodeEncoder.TranscodeListener encoderListener;
    public AudioTransformer.TransformListener audioListener;
    public ComposeListener musicListener;

    public String mInputPath;
    public String mOutputPath;
    /**
     * Must both be nonzero or prepare() fails with 10003. They limit the output size only when no
     * constant size is set.
     */
    public int mMaxWidth;
    public int mMaxHeight;
    public int mConstantWidth;
    public int mConstantHeight;
    /**
     * Trim range checked in prepare() (start at least 0, end not before start). setupVideo()
     * lowers mEndTime to the metadata duration times 1000 when it runs past the end of the input.
     */
    public long mStartTime;
    public long mEndTime;
    public Listener mListener;

    public int sourceWidth;
    public int sourceHeight;
    public boolean hasVideo;
    public boolean hasAudio;
    /**
     * Starts true so the first start() is allowed. start() clears it and finish() sets it again,
     * which gives exactly one listener notification per run.
     */
    public boolean mFinished=true;
    public boolean prepared;
    public boolean muxerStarted;

    /**
     * The done flags default to true and are reset in start(). The callbacks set them through the
     * accessors, and finish() only proceeds when each present track is done.
     */
    public boolean interrupted = false;
    public boolean videoFinished =true;
    public boolean videoStopped=true;
    public boolean audioFinished =true;
    /**
     * Indices returned by muxer.addTrack(), valid only after startMuxerIfReady() has started the
     * muxer.
     */
    public int audioTrackIndex;
    public int videoTrackIndex;
    /**
     * Monitor that guards frameAvailable. It is raised by the frame listener and consumed by
     * awaitFrameAndUpdate().
     */
    public final Object frameLock = new Object();
    /**
     * Receives the decoder output. fallbackTexture only backs the EGL window surface when the
     * encoder offers no input surface.
     */
    public SurfaceTextureHolder videoTexture;
    public boolean frameAvailable;
    public SurfaceTextureHolder fallbackTexture;
    public int[] textureId = new int[1];
    public OffscreenFilter renderer;
    public Surface encodeSurface;
    public EGLSurface eglSurface;
    public EglCore eglCore;
    public TranscodeEncoder videoEncoder;
    public SurfaceTexture.OnFrameAvailableListener frameListener;
    public GlFilter rotationFilter;
    public BeautyFilter legacyRenderer;

    public SegmentDecoder videoDecoder;

    /**
     * Set by the encoder callbacks through setVideoFormat()/setAudioFormat(). startMuxerIfReady()
     * waits until each present track's format is non-null.
     */
    public MediaFormat videoFormat;
    public MediaFormat audioFormat;
    /**
     * Frame counters that the instance code never reads. They are read and written only through
     * the static accessors.
     */
    public int decodedFrames=0;
    public int encodedFrames=0;
    public boolean hasMusic = false;
    public MusicClip musicInfo;
    public float volume=1.0f;
    /**
     * Last percent sent to the listener, reset to 0 in start().
     */
    public int mProgress;

    // 8: High
    // 2: Main
    // 1: Baseline
    public boolean useHighProfile = false;

    /**
     * Set in setupVideo() when the encoder supplies an input surface. It selects the GL filter
     * chain over the legacy renderer and tells the encoder whether to run its own rendering loop.
     */
    public boolean useEncodeSurface = false;

    /**
     * Progress events may repeat during a run. onFinished() and onInterrupted() come only from
     * finish(), and only one of them fires per run.
     */
    public interface Listener {
        public abstract void onProgress(int progress);
        public abstract void onFinished();
        public abstract void onInterrupted();
    }

    /**
     * Every callback is created here because setupVideo() and setupAudio() hand them to the codec
     * wrappers, so they must exist before prepare().
     */
    public Mp4Transcoder(Context context) {
        this.mContext = context;
        this.frameListener = new FrameAvailableListener(this);
        this.encoderListener = new VideoEncodeCallback(this);
        this.decoderListener = new VideoDecodeCallback(this);
        this.audioListener = new AudioOutputCallback(this);
        this.musicListener = new AudioTranscodeCallback(this);
    }

    /**
     * Extra rotation applied on top of the metadata rotation. With 90 or 270 the GL chain swaps
     * width and height.
     */
    public int mRotate;
    /**
     * Compared against the metadata bitrate divided by 1000, so both are in the same unit.
     * forcedBitrate, when positive, overrides both.
     */
    public int maxBitrate;
    public int forcedBitrate;
    /**
     * Only one time effect is active at a time, because each setter clears the other.
     */
    public Timestamp slowEffect;
    public PlaybackConfig repeatEffect;
    public FrameBuffer framebufferFilter;
    public PingPongTexture primaryFilter;
    public LookupFilter lutFilter;
    public Bitmap lookupTable;
    public PingPongTexture secondaryFilter;
    public EffectFilter scaleFilter;
    public BitmapTextureRenderer overlay;
    public app.beauty.BeautyFilter textOverlay;
    public LookupFilter mirrorFilter;
    public String editText;

    public void setMaxBitrate(int bitrate) {
        this.maxBitrate = bitrate;
    }

    public void setForcedBitrate(int bitrate) {
        this.forcedBitrate = bitrate;
    }

    public void setRotate(int rotate) {
        this.mRotate = rotate;
    }

    /**
     * A null argument is ignored, which leaves any earlier slow effect or repeat effect in place.
     */
    public void setSlowEffect(Timestamp timestamp) {
        if (timestamp == null)
            return;

        this.slowEffect = timestamp;
        this.repeatEffect = null;
    }

    /**
     * As with setSlowEffect, a null config is ignored.
     */
    public void setRepeatEffect(PlaybackConfig config) {
        if (config == null)
            return;

        // Like setSlowEffect, one time effect at a time; the copy starts at its first pass.
        this.repeatEffect = config.copy();
        this.repeatEffect.reset();
        this.slowEffect = null;
    }

    public void setEditText(String text) {
        this.editText = text;
    }

    /**
     * Takes effect only when both values are positive (see isConstantSize). The size is read in
     * setupVideo(), so it must be set before prepare().
     */
    public void setConstantSize(int width, int height) {
        this.mConstantWidth = width;
        this.mConstantHeight = height;
    }

    public void setMaxSize(int width, int height) {
        this.mMaxWidth = width;
        this.mMaxHeight = height;
    }

    /**
     * Both sides must be positive. For example (720, 0) returns false, and setupVideo() then
     * scales by the max size instead.
     */
    public final boolean isConstantSize() {
        return ((mConstantWidth > 0) && (mConstantHeight > 0));
    }

    /**
     * Starts as the identity matrix. Callers pass it to awaitFrameAndUpdate(), which overwrites it
     * with the decoder texture transform for each frame.
     */
    public float []texMatrix = GlUtil.createIdentityMatrix();

    public void setPaths(String inputPath, String outputPath) {
        this.mInputPath = inputPath;
        this.mOutputPath = outputPath;

    }

    /**
     * Handed to lutFilter or the legacy renderer inside setupVideo(), so it must be set before
     * prepare().
     */
    public void setLookupTable(Bitmap bitmap) {
        this.lookupTable = bitmap;
    }

    /**
     * Values are used unchanged for the decoder, the audio components and the muxer trim. Only
     * prepare() checks their order.
     */
    public void setTimeRange(long startTime, long endTime) {
        this.mStartTime = startTime;
        this.mEndTime = endTime;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void setOverlay(BitmapTextureRenderer renderer) {
        this.overlay = renderer;
    }

    /**
     * A null clip is ignored, and hasMusic then keeps its previous value.
     */
    public void setMusic(MusicClip musicInfo) {
        if (musicInfo == null)
            return;

        this.musicInfo = musicInfo;
        this.hasMusic = true;
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    /**
     * Because percent is an int, any change passes the check and only repeats are dropped.
     * Starting from 0, the calls 42, 42, 43 notify for 42 and 43 only.
     */
    public final synchronized void reportProgress(int percent) {
        if (Math.abs(percent - this.mProgress) >= 1) {
            this.mProgress = percent;
            Logger2.debug(TAG, "Progress: " + this.mProgress);
            if (this.mListener != null) {
                this.mListener.onProgress(this.mProgress);
            }
        }
    }

    public final void notifyFinished() {
        if (this.mListener != null) {
            this.mListener.onFinished();
        }
    }

    public final void notifyInterrupted() {
        if (this.mListener != null) {
            this.mListener.onInterrupted();
        }
    }

    /**
     * Returns 10000 on success, 10005 or 10006 when the decoder or encoder cannot be created, and
     * 10008 when there is no video track. On success it has built the encoder format, the EGL
     * context, the decoder writing into a SurfaceTexture and the filter chain, and wired the
     * listeners.
     */
    public final int setupVideo(int trackIndex) {
        VideoMetadata metadata = new VideoMetadata(this.mInputPath);
        this.sourceWidth = metadata.getWidth();
        this.sourceHeight = metadata.getHeight();
        if (mEndTime > metadata.getDuration()*1000)
            mEndTime = metadata.getDuration()*1000;

        int rotation = metadata.getRotation();
        // Metadata bitrate divided by 1000. For example 8,000,000 becomes 8000.
        int bitrate = metadata.getBitrate()/1000;

        Analytics.getInstance().record(Analytics.getInstance().getDesc("key_desc_parent_transcode"),
                "org-size", "" + this.sourceWidth + "x" + this.sourceHeight);
        Analytics.getInstance().record(Analytics.getInstance().getDesc("key_desc_parent_transcode"),
                "deg-br", "" + rotation + "-" + bitrate);

        // Worked case: metadata 8000 with maxBitrate 4000 gives 4000. A missing (0) metadata
        // bitrate also falls back to maxBitrate, and a positive forcedBitrate such as 2500 then
        // replaces either result.
        if (bitrate <= 0 || bitrate > this.maxBitrate)
            bitrate = this.maxBitrate;

        if (this.forcedBitrate > 0)
            bitrate = this.forcedBitrate;

        VideoConfig config;
        // A constant size ignores the source aspect ratio and mRotate. Otherwise the config comes
        // from the metadata, the max size and the rotation.
        if (this.isConstantSize())
            config = MediaUtils.createVideoConfig(this.mConstantWidth, this.mConstantHeight, bitrate);
        else
            config = MediaUtils.createScaledConfig(metadata, this.mMaxWidth, this.mMaxHeight, bitrate, this.mRotate);

        if (trackIndex != -1) {
            this.hasVideo = true;
            MediaFormat videoInputFormat = videoExtractor.getTrackFormat(trackIndex);
            Logger2.debug(TAG, "Copy video format:" + videoInputFormat);
            MediaFormat videoOutputFormat = MediaUtils.createAvcFormat(config);

            Analytics.getInstance().record(Analytics.getInstance().getDesc("key_desc_parent_transcode"),
                    "vid-form", videoInputFormat.toString());

            MediaCodec decoder = null;
            MediaCodec encoder = null;
            if (hasVideo) {
                String inMime = MediaUtils.getMime(videoInputFormat);
                try {
                    decoder = MediaCodec.createDecoderByType(inMime);
                } catch (IOException e) {
                    Logger2.debug(TAG, "Prepare video fail, can not init decode MediaCodec:" + Log.getStackTraceString(e));
                    return 10005;
                }
                String outMime = MediaUtils.getMime(videoOutputFormat);
                try {
                    encoder = MediaCodec.createEncoderByType(outMime);
                } catch (IOException e) {
                    // The decoder is already created, so it is released before the encoder failure
                    // returns.
                    decoder.release();
                    Logger2.debug(TAG, "Prepare fail, can not init encode MediaCodec:" + Log.getStackTraceString(e));
                    return 10006;
                }

                // Takes the first High entry in the codec's profile list, then the first Main,
                // then the first Baseline. The level comes from that same entry, not the highest
                // level listed. The chosen profile and level are applied only on Android O or
                // newer.
                if (this.useHighProfile) {
                    MediaCodecInfo codecInfo = MediaUtils.selectCodecInfo("video/avc");
                    if (codecInfo != null) {
                        MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType("video/avc");
                        if (capabilities != null) {
                            MediaCodecInfo.CodecProfileLevel[] list = capabilities.profileLevels;
                            int maxLevel = 0;
                            int maxProfile = 0;

                            // Highest priority: High
                            for (MediaCodecInfo.CodecProfileLevel item : list) {
                                if (item.profile == MediaCodecInfo.CodecProfileLevel.AVCProfileHigh) {
                                    maxLevel = item.level;
                                    maxProfile = item.profile;
                                    break;
                                }
                            }

                            // Lower priority: Main
                            if (maxLevel == 0 && maxProfile == 0) {
                                for (MediaCodecInfo.CodecProfileLevel item : list) {
                                    if (item.profile == MediaCodecInfo.CodecProfileLevel.AVCProfileMain) {
                                        maxLevel = item.level;
                                        maxProfile = item.profile;
                                        break;
                                    }
                                }
                            }

                            // Lowest priority: Baseline
                            if (maxLevel == 0 && maxProfile == 0) {
                                for (MediaCodecInfo.CodecProfileLevel item : list) {
                                    if (item.profile == MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline) {
                                        maxLevel = item.level;
                                        maxProfile = item.profile;
                                        break;
                                    }
                                }
                            }

                            // Both values must have been found, because 0 means no matching entry.
                            if (maxLevel > 0  && maxProfile > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                videoOutputFormat.setInteger(MediaFormat.KEY_PROFILE, maxProfile);
                                videoOutputFormat.setInteger(MediaFormat.KEY_LEVEL, maxLevel);
                            }
                        }
                    }

                    // On the high-profile path these fixed values (6,000,000 bits per second, 20
                    // fps, an I-frame every second) replace the bitrate and frame rate computed
                    // above, including forcedBitrate.
                    videoOutputFormat.setInteger(MediaFormat.KEY_BIT_RATE, 6000_000);
                    videoOutputFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 20);
                    videoOutputFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
                }

                // The encoder is configured before its wrapper is asked for an input surface, as
                // MediaCodec requires the surface to be created after configure.
                encoder.configure(videoOutputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                videoEncoder = new TranscodeEncoder(encoder);

                // If getting the surface throws, the encoder is released and recreated for buffer
                // input with a color format from VideoEncoderFactory. EGL then draws into
                // fallbackTexture's surface instead of into the encoder.
                try {
                    encodeSurface = videoEncoder.getSurface();
                    this.useEncodeSurface = true;
                } catch (Throwable tr) {
                    try {
                        encoder.release();
                    } catch (Throwable x) {}

                    try {
                        encoder = MediaCodec.createEncoderByType(outMime);
                    } catch (IOException e) {}

                    this.useEncodeSurface = false;
                    this.encodeSurface = null;
                    int colorFormat = VideoEncoderFactory.findAvcColorFormat();
                    videoOutputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
                    encoder.configure(videoOutputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                    videoEncoder = new TranscodeEncoder(encoder);
                    videoEncoder.setColorFormat(colorFormat);

                    Logger2.debug(TAG, "get encode surface fail:" + Log.getStackTraceString(tr));
                }

                Analytics.getInstance().record(Analytics.getInstance().getDesc("key_desc_parent_transcode"),
                        "srf-sup", this.useEncodeSurface ? "1" : "0");

                // The EGL context is made current before any SurfaceTexture or GL filter is
                // created below, because those GL objects need a current context.
                eglCore = new EglCore();
                if (this.useEncodeSurface && this.encodeSurface != null) {
                    eglSurface = eglCore.createWindowSurface(encodeSurface);
                } else {
                    fallbackTexture = new SurfaceTextureHolder();
                    eglSurface = eglCore.createWindowSurface(fallbackTexture.getSurface());
                }
                eglCore.makeCurrent(eglSurface);

                // Decoded frames go to this texture's surface, and frameListener signals each
                // arrival to awaitFrameAndUpdate().
                videoTexture = new SurfaceTextureHolder();
                videoTexture.setOnFrameAvailableListener(frameListener);
                decoder.configure(videoInputFormat, videoTexture.getSurface(), null, 0);
                // The start and end times let the decoder trim to the chosen segment.
                videoDecoder = new SegmentDecoder(videoExtractor, decoder, this.mStartTime, this.mEndTime);

                // Note: The encoder width and height may be aligned, so we need use them everywhere.
                // And the sourceWidth and sourceHeight are not changed.
                int outputWidth = MediaUtils.alignTo16(config.width);
                int outputHeight = MediaUtils.alignTo16(config.height);

                // Dimensions as displayed after the metadata rotation. A 1920x1080 track tagged 90
                // gives 1080x1920.
                int willWidth = this.sourceWidth;
                int willHeight = this.sourceHeight;
                if (rotation == 90 || rotation == 270) {
                    willWidth = this.sourceHeight;
                    willHeight = this.sourceWidth;
                }

                // Draws the decoder's external texture into an offscreen output at the
                // display-oriented size, the first stage of either chain.
                renderer = new OffscreenFilter();
                renderer.setTextureId(videoTexture.getTextureId());
                renderer.setSize(willWidth, willHeight);
                renderer.prepare();

                // Surface path: rotation, lookup table, optional scaling to a constant size,
                // optional text, then mirrorFilter to the aligned encoder size. With willWidth x
                // willHeight 1080x1920 and mRotate 90, the chain works at 1920x1080.
                if (this.useEncodeSurface) {
                    int transWidth = willWidth;
                    int transHeight = willHeight;
                    if (this.mRotate == 90 || this.mRotate == 270) {
                        transWidth = willHeight;
                        transHeight = willWidth;
                    }

                    framebufferFilter = new FrameBuffer();
                    primaryFilter = new PingPongTexture();

                    framebufferFilter.reset();
                    primaryFilter.setup(true, transWidth, transHeight);

                    rotationFilter = new GlFilter();
                    rotationFilter.setRotate(this.mRotate);
                    rotationFilter.setInputSize(transWidth, transHeight);
                    rotationFilter.setOutputSize(transWidth, transHeight);
                    rotationFilter.prepare();

                    lutFilter = new LookupFilter();
                    lutFilter.setInputSize(transWidth, transHeight);
                    lutFilter.setOutputSize(transWidth, transHeight);
                    lutFilter.setLookup(this.lookupTable);
                    lutFilter.setMirror(true);
                    lutFilter.prepare();

                    // With a constant size the frame is scaled to the aligned output size, and
                    // secondaryFilter holds buffers at that size. Otherwise later stages keep the
                    // rotated size.
                    if (this.isConstantSize()) {
                        willWidth = outputWidth;
                        willHeight = outputHeight;

                        secondaryFilter = new PingPongTexture();
                        secondaryFilter.setup(false, willWidth, willHeight);

                        scaleFilter = new EffectFilter();
                        scaleFilter.setInputSize(transWidth, transHeight);
                        scaleFilter.setOutputSize(willWidth, willHeight);
                        scaleFilter.prepare();
                    } else {
                        willWidth = transWidth;
                        willHeight = transHeight;
                    }

                    // Text rendering is built only for non-empty edit text. It loads the effect at
                    // text/falcon.json and passes the text as extra data under the key
                    // VideoEditText.
                    if (!TextUtils.isEmpty(this.editText)) {
                        textOverlay = new app.beauty.BeautyFilter(mContext);
                        textOverlay.setSize(willWidth, willHeight);
                        textOverlay.resume();
                        textOverlay.setEffect("text/falcon.json");
                        Falcon.setExtraData("VideoEditText", this.editText);
                    }

                    // Last stage: it maps the current working size onto the aligned encoder size,
                    // which is what the EGL surface receives.
                    mirrorFilter = new LookupFilter();
                    mirrorFilter.setInputSize(willWidth, willHeight);
                    mirrorFilter.setOutputSize(outputWidth, outputHeight);
                    mirrorFilter.setMirror(true);
                    mirrorFilter.prepare();

                    // The bitmap overlay is sized to the final output, so it is drawn after
                    // scaling.
                    if (overlay != null) {
                        overlay.setSurfaceSize(outputWidth, outputHeight);
                        overlay.prepare();
                    }
                } else {
                    // Buffer-input path: one renderer takes the offscreen texture and the lookup
                    // table and applies the overlay itself. The video size is given to the encoder
                    // wrapper only on this path.
                    legacyRenderer = new BeautyFilter(renderer.getOutputTexture(), lookupTable);
                    legacyRenderer.setInputSize(willWidth, willHeight);

                    videoEncoder.setVideoSize(outputWidth, outputHeight);
                    legacyRenderer.setOutputSize(outputWidth, outputHeight);
                    legacyRenderer.setFlipped(false);

                    if (overlay != null) {
                        overlay.setSurfaceSize(outputWidth, outputHeight);
                        legacyRenderer.setOverlay(overlay);
                    }

                    legacyRenderer.prepare();
                }
                // Listeners are attached only after every GL object exists, so callbacks never see
                // a half-built chain.
                videoEncoder.setListener(encoderListener);
                videoDecoder.setListener(decoderListener);

                eglCore.startRendering();
            }
            return 10000;
        } else {
            return 10008;
        }
    }

    /**
     * hasAudio is set only when a track index was found. With music, an AudioComposer mixes the
     * clip with the input audio over the trim range. Otherwise an AudioTransformer handles the
     * track, with setTranscode(true) only for audio/mpeg input.
     */
    public final void setupAudio(int trackIndex) {
        MediaFormat format = null;
        if (trackIndex != -1) {
            this.hasAudio = true;
            format = audioExtractor.getTrackFormat(trackIndex);
            Logger2.debug(TAG, "Copy audio, format:" + format);

            Analytics.getInstance().record(Analytics.getInstance().getDesc("key_desc_parent_transcode"),
                    "audioFormat", format.toString());
        }

        Analytics.getInstance().record(Analytics.getInstance().getDesc("key_desc_parent_transcode"),
                "audioTrack", String.valueOf(trackIndex));

        if (hasAudio) {
            if (this.hasMusic) {
                VideoMetadata metadata = new VideoMetadata(this.mInputPath);
                // The composer also gets the full input duration from the metadata, besides the
                // trim range set next.
                this.musicTranscoder = new AudioComposer(mContext, audioExtractor, musicInfo, metadata.getDuration());
                this.musicTranscoder.setTimeRange(this.mStartTime, this.mEndTime);
                this.musicTranscoder.setListener(musicListener);
                // Two volumes are passed: the input track's volume and the music clip's own
                // volume.
                this.musicTranscoder.setVolume(this.volume, musicInfo.volume);
                this.musicTranscoder.prepare();

                Analytics.getInstance().record(Analytics.getInstance().getDesc("key_desc_parent_transcode"),
                        "music", volume + ":" + musicInfo.volume + "," + musicInfo.startTime + "-" + musicInfo.endTime);
            } else {
                audioTranscoder = new AudioTransformer(audioExtractor, format, this.mStartTime, this.mEndTime);
                audioTranscoder.setListener(audioListener);
                audioTranscoder.setVolume(this.volume);
                String type = format.getString(MediaFormat.KEY_MIME);
                if (type.equals(MediaFormat.MIMETYPE_AUDIO_MPEG)) {
                    audioTranscoder.setTranscode(true);
                }

                Analytics.getInstance().record(Analytics.getInstance().getDesc("key_desc_parent_transcode"),
                        "audio", volume + "," + mStartTime + "-" + mEndTime);
            }
        }
    }

    /**
     * Returns early until each present track has a format. Video is added before audio, then
     * queued video is flushed, or queued audio when there is no video. With video present, queued
     * audio stays queued until video writes pull it out by timestamp.
     */
    public final synchronized void startMuxerIfReady() {
        if (muxerStarted || ((videoFormat == null) && hasVideo)
                || ((audioFormat == null) && hasAudio)) {
            return;
        }

        if (hasVideo) {
            videoTrackIndex = muxer.addTrack(videoFormat);
        }
        if (hasAudio) {
            audioTrackIndex = muxer.addTrack(audioFormat);
        }
        muxer.start();
        muxerStarted = true;

        Logger2.debug(TAG, "Muxer start.");

        if (hasVideo) {
            drainVideoBuffers();
        } else if (hasAudio) {
            drainAudioBuffers();
        }
        Logger2.debug(TAG, "Buffer End");
    }

    /**
     * The slow-motion scaling happens before queueing, so queued samples already carry their
     * slowed times. Once started, queued audio earlier than this frame and all older queued video
     * are written first, which keeps the output ordered.
     */
    public final void writeVideoSample(ByteBuffer buf, MediaCodec.BufferInfo bufferInfo) {
        synchronized (this) {
            if (this.slowEffect != null) {
                // With slow motion the sample is written at its slowed time.
                bufferInfo.presentationTimeUs = this.slowEffect.scale(bufferInfo.presentationTimeUs);
            }
            if (!muxerStarted) {
                queueVideoSample(buf, bufferInfo);
                return;
            }

            if (hasAudio) {
                drainAudioUntil(bufferInfo);
            }
            drainVideoBuffers();
            // Zero-size infos, such as an end-of-stream marker, are dropped once the muxer runs.
            if (bufferInfo.size > 0) {
                muxer.writeSampleData(videoTrackIndex, buf, bufferInfo);
            }
        }
    }

    /**
     * Before the muxer starts every sample is queued, including empty ones. Afterwards only
     * samples with data and a non-negative timestamp are written, after the queue is flushed.
     * Other samples are dropped without flushing.
     */
    public final void writeAudioSample(ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo) {
        synchronized (this) {
            if (!muxerStarted) {
                queueAudioSample(byteBuf, bufferInfo);
            } else if (bufferInfo.size > 0 && bufferInfo.presentationTimeUs >= 0) {
                drainAudioBuffers();
                muxer.writeSampleData(audioTrackIndex, byteBuf, bufferInfo);
            }
        }
    }

    /**
     * Pulls one info and one buffer per loop until the info queue is empty. Empty samples are
     * discarded rather than written.
     */
    public final synchronized void drainVideoBuffers() {
        for (; ; ) {
            MediaCodec.BufferInfo inf = pendingVideoInfos.poll();
            if (inf == null) {
                return;
            }
            ByteBuffer buf = pendingVideoBuffers.poll();
            if (inf.size > 0) {
                muxer.writeSampleData(videoTrackIndex, buf, inf);
            }
        }
    }

    /**
     * The sample is copied because the codec may reuse its output buffer once the callback gives
     * it back.
     */
    public final synchronized void queueAudioSample(ByteBuffer buf, MediaCodec.BufferInfo info) {
        EncodedSample sample = MediaUtils.copyBufferToPacket(buf, info);
        pendingAudioInfos.add(sample.bufferInfo);
        pendingAudioBuffers.add(sample.buffer);
    }

    public final synchronized void queueVideoSample(ByteBuffer buf, MediaCodec.BufferInfo info) {
        EncodedSample sample = MediaUtils.copyBufferToPacket(buf, info);
        pendingVideoInfos.add(sample.bufferInfo);
        pendingVideoBuffers.add(sample.buffer);
    }

    public final synchronized void drainAudioBuffers() {
        for (; ; ) {
            MediaCodec.BufferInfo inf = pendingAudioInfos.poll();
            if (inf == null) {
                return;
            }
            ByteBuffer buf = pendingAudioBuffers.poll();
            if (inf.size > 0 && inf.presentationTimeUs >= 0) {
                muxer.writeSampleData(audioTrackIndex, buf, inf);
            }
        }
    }

    /**
     * Writes queued audio strictly earlier than the video timestamp and leaves the rest. With
     * queued 0, 23219 and 46438 and a video frame at 33333, the first two are written and 46438
     * waits for a later frame. Peek decides, then both queues are polled together.
     */
    public final synchronized void drainAudioUntil(MediaCodec.BufferInfo info) {
        for (; ; ) {
            MediaCodec.BufferInfo inf = pendingAudioInfos.peek();
            if (inf == null) {
                return;
            }

            if (inf.presentationTimeUs >= info.presentationTimeUs) {
                return;
            }

            ByteBuffer buf = pendingAudioBuffers.poll();
            inf = pendingAudioInfos.poll();
            if (inf.size > 0 && inf.presentationTimeUs >= 0) {
                muxer.writeSampleData(audioTrackIndex, buf, inf);
            }
        }
    }

    // Transform callback
    public final void awaitFrameAndUpdate(float[] texMatrix) {
        // The timed wait only rechecks the flag, so the loop keeps waiting until a frame arrives.
        // An interrupt is logged and does not end the wait.
        synchronized (frameLock) {
            while (!frameAvailable) {
                try {
                    // Wait for onFrameAvailable() to signal us, waking up every 500 ms.
                    frameLock.wait(500);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                }
            }
            // Cleared under the lock so that each frame is consumed exactly once. updateTexImage
            // then runs outside the lock.
            frameAvailable = false;
        }

        // Latch the data.
        videoTexture.updateTexImage(texMatrix);
    }

    /**
     * Synchronized with the mFinished guard, so when the video and audio callbacks both report
     * done, only one caller cleans up and notifies. Resources are released before the listener is
     * called.
     */
    public final synchronized void finish() {
        if (!mFinished && (videoFinished || !hasVideo)
                && (audioFinished || !hasAudio)) {
            this.mFinished = true;
            this.clear();
            if (interrupted) {
                Logger2.debug(TAG, "interrupted.");
                this.notifyInterrupted();
            } else {
                Logger2.debug(TAG, "finish.");
                this.notifyFinished();
            }
        }
    }

    /**
     * Every step is null-checked, so it also handles a partially built pipeline. The EGL surface
     * is released before its EglCore because releasing the surface needs the core.
     */
    public final void clear() {
        Logger2.debug(TAG, "clear.");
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

        if (eglSurface != null) {
            eglCore.releaseSurface(eglSurface);
            eglSurface = null;
        }

        if (eglCore != null) {
            eglCore.release();
            eglCore = null;
        }

        if (encodeSurface != null) {
            encodeSurface.release();
            encodeSurface = null;
        }

        if (muxer != null) {
            muxer.release();
            muxer = null;
        }

        if (videoTexture != null) {
            videoTexture.release();
            videoTexture = null;
        }

        if (fallbackTexture != null) {
            fallbackTexture.release();
            fallbackTexture = null;
        }

        if (renderer != null) {
            renderer.release();
            renderer = null;
        }

        if (lutFilter != null) {
            lutFilter.release();
        }

        if (rotationFilter != null) {
            rotationFilter.release();
        }

        if (scaleFilter != null) {
            scaleFilter.release();
        }

        if (mirrorFilter != null) {
            mirrorFilter.release();
        }

        if (textOverlay != null) {
            textOverlay.destroy();
            textOverlay = null;
        }

        if (framebufferFilter != null) {
            framebufferFilter.deleteBuffers();
            framebufferFilter = null;
        }

        if (primaryFilter != null) {
            primaryFilter.release();
            primaryFilter = null;
        }

        if (secondaryFilter != null) {
            secondaryFilter.release();
            secondaryFilter = null;
        }
    }

    /**
     * Read in setupVideo(), so it must be called before prepare().
     */
    public void setHighProfile(boolean enabled) {
        this.useHighProfile = enabled;
    }

    /**
     * Prepare the transformer and get video info from metadata.
     *
     * @return error code.
     */
    public int prepare() {
        Logger2.debug(TAG, "prepare start.");
        this.prepared = false;
        // Checks run in order: size 10003, empty path or missing input 10001, time range 10002
        // (for example start 5000 with end 3000), no track 10004, muxer creation 10007, then any
        // setupVideo() code. The max size is required even when a constant size is set.
        if (this.mMaxHeight == 0 || this.mMaxWidth == 0) {
            Logger2.debug(TAG, "Prepare fail, error size");
            return 10003;
        }

        if (TextUtils.isEmpty(this.mInputPath) || TextUtils.isEmpty(this.mOutputPath)) {
            Logger2.debug(TAG, "Prepare fail, error path");
            return 10001;
        }

        File attributeFile = new File(this.mInputPath);
        if (!attributeFile.exists()) {
            Logger2.debug(TAG, "Prepare fail, error input file");
            return 10001;
        }

        if (this.mStartTime < 0 || this.mEndTime < this.mStartTime) {
            Logger2.debug(TAG, "Prepare fail, error time");
            return 10002;
        }

        int videoTrackIndex = -1;
        int audioTrackIndex = -1;
        // A failure here is only logged and leaves the index at -1. Only the case where both
        // tracks are missing fails.
        try {
            this.audioExtractor = MediaUtils.openExtractor(this.mInputPath);
            audioTrackIndex = MediaUtils.selectAudioTrack(this.audioExtractor);
        } catch (Exception e) {
            Logger2.error(TAG, "get audio track error:" + Log.getStackTraceString(e));
        }

        try {
            this.videoExtractor = MediaUtils.openExtractor(this.mInputPath);
            videoTrackIndex = MediaUtils.selectVideoTrack(this.videoExtractor);
        } catch (Exception e) {
            Logger2.error(TAG, "get video track error:" + Log.getStackTraceString(e));
        }

        if (audioTrackIndex == -1 && videoTrackIndex == -1) {
            Logger2.debug(TAG, "Prepare fail, no track");
            return 10004;
        }

        try {
            muxer = new MediaMuxer(this.mOutputPath,
                    MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.debug(TAG, "Prepare fail, fai to start muxer");
            return 10007;
        }

        // Audio is set up before video, and the queues are created only after video setup
        // succeeds. A failed prepare therefore leaves prepared false and the queues unchanged.
        this.setupAudio(audioTrackIndex);
        int error = setupVideo(videoTrackIndex);
        if (error != 10000) {
            return error;
        }

        pendingVideoBuffers = new LinkedList<ByteBuffer>();
        pendingVideoInfos = new LinkedList<MediaCodec.BufferInfo>();
        pendingAudioBuffers = new LinkedList<ByteBuffer>();
        pendingAudioInfos = new LinkedList<MediaCodec.BufferInfo>();

        this.prepared = true;
        Logger2.debug(TAG, "prepare success");
        return 10000;
    }

    /**
     * start transcode.
     */
    public void start() {
        Logger2.debug(TAG, "start.");
        // Rejects a run that was not prepared or one that is still active, judged by mFinished.
        if (!this.prepared) {
            Logger2.debug(TAG, "It haven't prepared before.");
            return;
        }
        if (!this.mFinished) {
            Logger2.debug(TAG, "Transformer already in transforming.");
            return;
        }
        // Resets every run flag before any component starts, so early callbacks see a clean state.
        this.muxerStarted = false;
        this.audioFinished = false;
        this.mFinished = false;
        this.interrupted = false;

        this.videoStopped = false;
        this.videoFinished = false;
        this.mProgress = 0;
        // The decoder is started before the encoder. The encoder gets true only on the
        // buffer-input path, where no encoder surface is used.
        if (hasVideo) {
            this.videoDecoder.start();

            // Note: If it not using encoder surface, then you need start rendering thread manually.
            this.videoEncoder.start(!this.useEncodeSurface);
        }
        if (hasAudio) {
            if (hasMusic) {
                this.musicTranscoder.start();
            } else {
                this.audioTranscoder.start();
            }
        }
    }

    /**
     * stop transcoder.
     */
    public void stop() {
        Logger2.debug(TAG, "stop.");
        // Only signals the components to stop. It does not call finish(), so the listener is
        // notified later, when the callbacks mark the tracks done.
        if (!this.videoStopped && this.hasVideo) {
            if (this.videoDecoder != null) {
                this.videoDecoder.stop();
            }
        }
        if (!this.audioFinished && this.hasAudio) {
            if (this.audioTranscoder != null) {
                this.audioTranscoder.stop();
            }
            if (this.musicTranscoder != null) {
                this.musicTranscoder.stop();
            }
        }
    }

    // Accessors for the decoder, encoder and audio callbacks (imported statically there).

    public static void callAwaitFrame(Mp4Transcoder t, float[] texMatrix) { t.awaitFrameAndUpdate(texMatrix); }
    public static void callDrainAudioBuffers(Mp4Transcoder t) { t.drainAudioBuffers(); }
    public static void callFinish(Mp4Transcoder t) { t.finish(); }
    public static boolean callIsConstantSize(Mp4Transcoder t) { return t.isConstantSize(); }
    public static void callReportProgress(Mp4Transcoder t, int percent) { t.reportProgress(percent); }
    public static void callStartMuxerIfReady(Mp4Transcoder t) { t.startMuxerIfReady(); }
    public static void callWriteAudioSample(Mp4Transcoder t, ByteBuffer buf, MediaCodec.BufferInfo info) { t.writeAudioSample(buf, info); }
    public static void callWriteVideoSample(Mp4Transcoder t, ByteBuffer buf, MediaCodec.BufferInfo info) { t.writeVideoSample(buf, info); }
    /**
     * The frame counters are not touched by instance methods, only through these accessors.
     */
    public static int getDecodedFrames(Mp4Transcoder t) { return t.decodedFrames; }
    public static void setDecodedFrames(Mp4Transcoder t, int frames) { t.decodedFrames = frames; }
    public static int getEncodedFrames(Mp4Transcoder t) { return t.encodedFrames; }
    public static void setEncodedFrames(Mp4Transcoder t, int frames) { t.encodedFrames = frames; }
    public static EglCore getEglCore(Mp4Transcoder t) { return t.eglCore; }
    public static EGLSurface getEglSurface(Mp4Transcoder t) { return t.eglSurface; }
    public static long getStartTime(Mp4Transcoder t) { return t.mStartTime; }
    public static long getEndTime(Mp4Transcoder t) { return t.mEndTime; }
    public static FrameBuffer getFramebufferFilter(Mp4Transcoder t) { return t.framebufferFilter; }
    public static PingPongTexture getPrimaryFilter(Mp4Transcoder t) { return t.primaryFilter; }
    public static PingPongTexture getSecondaryFilter(Mp4Transcoder t) { return t.secondaryFilter; }
    /**
     * Handed out so that the frame listener can set frameAvailable and notify on the same monitor
     * awaitFrameAndUpdate() waits on.
     */
    public static Object getFrameLock(Mp4Transcoder t) { return t.frameLock; }
    public static BeautyFilter getLegacyRenderer(Mp4Transcoder t) { return t.legacyRenderer; }
    public static LookupFilter getLutFilter(Mp4Transcoder t) { return t.lutFilter; }
    public static LookupFilter getMirrorFilter(Mp4Transcoder t) { return t.mirrorFilter; }
    public static BitmapTextureRenderer getOverlay(Mp4Transcoder t) { return t.overlay; }
    public static OffscreenFilter getRenderer(Mp4Transcoder t) { return t.renderer; }
    public static PlaybackConfig getRepeatEffect(Mp4Transcoder t) { return t.repeatEffect; }
    public static GlFilter getRotationFilter(Mp4Transcoder t) { return t.rotationFilter; }
    public static EffectFilter getScaleFilter(Mp4Transcoder t) { return t.scaleFilter; }
    public static float[] getTexMatrix(Mp4Transcoder t) { return t.texMatrix; }
    public static app.beauty.BeautyFilter getTextOverlay(Mp4Transcoder t) { return t.textOverlay; }
    public static int[] getTextureId(Mp4Transcoder t) { return t.textureId; }
    public static SegmentDecoder getVideoDecoder(Mp4Transcoder t) { return t.videoDecoder; }
    public static TranscodeEncoder getVideoEncoder(Mp4Transcoder t) { return t.videoEncoder; }
    public static boolean hasAudio(Mp4Transcoder t) { return t.hasAudio; }
    public static boolean isEncodeSurfaceUsed(Mp4Transcoder t) { return t.useEncodeSurface; }
    public static boolean isFrameAvailable(Mp4Transcoder t) { return t.frameAvailable; }
    public static void setFrameAvailable(Mp4Transcoder t, boolean available) { t.frameAvailable = available; }
    public static boolean isInterrupted(Mp4Transcoder t) { return t.interrupted; }
    /**
     * Decides whether finish() calls onInterrupted() or onFinished().
     */
    public static void setInterrupted(Mp4Transcoder t, boolean interrupted) { t.interrupted = interrupted; }
    /**
     * These done flags feed finish(). videoStopped only stops stop() from stopping the decoder a
     * second time.
     */
    public static void setAudioFinished(Mp4Transcoder t, boolean finished) { t.audioFinished = finished; }
    public static void setVideoFinished(Mp4Transcoder t, boolean finished) { t.videoFinished = finished; }
    public static void setVideoStopped(Mp4Transcoder t, boolean stopped) { t.videoStopped = stopped; }
    /**
     * Formats must be set before callStartMuxerIfReady() is invoked, otherwise the muxer keeps
     * waiting.
     */
    public static void setAudioFormat(Mp4Transcoder t, MediaFormat format) { t.audioFormat = format; }
    public static void setVideoFormat(Mp4Transcoder t, MediaFormat format) { t.videoFormat = format; }
}
