/*
 * Plays one media file's video and audio tracks, with optional looping background music, and draws
 * each decoded video frame through a GL filter chain into a window surface. prepare opens a
 * separate MediaExtractor and MediaCodec for each track and builds the EGL context, the decode
 * surface and the filters. Decoding objects call back through the static forwarders at the end to
 * pace frames (syncFrame), render them (processFrame), write PCM (writeAudio) and report progress.
 * An optional trim range shifts and caps every seek through clampPosition, and a repeat or slow
 * effect changes frame timing or where playback jumps. setDataSource, setSurface and setSize are
 * read by prepare, and the State field gates prepare, start, pause, resume, stop and release.
 */
package app.media.reverse;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.opengl.EGLSurface;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import media.filter.LookupType;
import app.gl.filter.EglCore;
import app.gl.filter.GlUtil;
import app.gl.filter.LookupFilter;
import app.gl.filter.OffscreenFilter;
import app.gl.filter.SurfaceTextureHolder;
import app.media.meta.VideoMetadata;
import d.m.a.n.f.model.PlaybackConfig;
import d.m.a.n.f.model.Timestamp;
import d.m.a.n.f.timing.ElapsedTimer;
import d.m.a.n.f.timing.FrameTimer;
import app.util2.FileUtils2;
import app.net.log.Logger2;
import app.util2.MediaUtils;
import app.render3.EffectFilter;
import app.render3.GlFilter;
import app.gl.filter3.FrameBuffer;
import app.gl.filter3.PingPongTexture;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Uses four kinds of locking. Lifecycle methods synchronize on this. GL work from setter threads
 * takes renderLock. Frame pacing waits on syncLock. seekTo waits on seekPending's monitor.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class MagicPlayer implements MagicPlayer2 {
    /**
     * Monitor for frame pacing. waitSync sleeps on it and notifyWaiters wakes it, so a seek or
     * stop can cut short a pending frame delay.
     */
    public final Object syncLock = new Object();
    /**
     * applyFilter, setLookup and setRotate take this lock before making the EGL context current.
     * getRenderLock hands the same lock to other classes so their GL work does not overlap.
     */
    public ReentrantLock renderLock = new ReentrantLock();
    /**
     * seekTo sets this and then waits on its monitor for up to 500 ms. getSeekPending exposes the
     * object, so a thread that notifies on it can end that wait early.
     */
    public final AtomicBoolean seekPending = new AtomicBoolean(false);
    /**
     * pause, resume, stop and release check it first, so calls made in the wrong state do nothing.
     * start reports error 4 unless the state is PREPARE.
     */
    public MagicPlayer.State mState = MagicPlayer.State.INIT;
    public String mFilePath;
    public MagicReversePlayer.CompleteListener mCompleteListener;
    public FrameTimer syncClock;
    public ProgressListener mProgressListener;
    public long durationUs;
    public boolean audioEnabled;
    public boolean videoEnabled = true;
    public boolean hasAudio;
    public boolean hasVideo;
    public boolean hasBgMusic;
    public String bgMusicPath;
    /**
     * Trim bounds in microseconds. The -1 default, or any value at or below zero, means no bound,
     * because clampPosition, onProgress and start apply only positive values.
     */
    public long startPositionUs = -1L;
    public long endPositionUs = -1L;
    public ErrorListener errorListener;
    /**
     * 0 means no error. prepare sets 1 when neither track is found, 2 when the video codec can't
     * be created and 3 when the audio codec fails. start then passes this code to errorListener
     * instead of playing.
     */
    public int errorCode = 0;
    public Timestamp slowEffect;
    public PlaybackConfig repeatEffect;
    public FinishListener frameCallback;
    public Surface mSurface;
    public EglCore eglCore;
    public boolean flipEnabled;
    public int mRotate;
    /**
     * Starts as the identity matrix. getTransformMatrix returns this same array, so whatever a
     * caller writes into it changes the player's matrix.
     */
    public final float[] transformMatrix;
    public int videoWidth;
    public int videoHeight;
    public LookupFilter outputFilter;
    public OffscreenFilter textureFilter;
    public LookupFilter lookupFilter;
    public EffectFilter effectFilter;
    public FrameBuffer frameFilterChain;
    /**
     * Two textures that processFrame alternates between for the rotate and lookup passes.
     * setupFilters sizes them to the rotated video and rebuilds them on every call.
     */
    public PingPongTexture sourceBuffer;
    /**
     * Receives the effect pass at outputWidth x outputHeight. It is created only once, so a
     * setSize after prepare doesn't resize it.
     */
    public PingPongTexture outputBuffer;
    public GlFilter rotateFilter;
    public Bitmap lookupBitmap;
    /**
     * Raw timestamp of the last frame given to syncFrame, before any slow-effect scaling.
     */
    public long presentationTimeUs;
    public AudioDecoder audioDecoder;
    /**
     * Clamped media time of the audio side. start and the audio seeks set it, and the static
     * accessors read and write it.
     */
    public long playPositionUs;
    public int outputWidth;
    public int outputHeight;
    public NormalDecoder videoDecoder;
    public EGLSurface eglSurface;
    public SurfaceTextureHolder decodeSurface;
    public AudioTrack audioTrack;
    public long audioDurationUs;
    public float audioVolume;
    public float musicVolume;
    public int audioBufferSize;
    /**
     * Microseconds. The music seek helpers and start divide it by 1000, because MediaPlayer.seekTo
     * takes milliseconds.
     */
    public long bgMusicStartUs;
    public long bgMusicEndUs;
    public MediaPlayer bgMusicPlayer;
    public AudioDecoder.DecoderListener audioCallback;
    public NormalDecoder.FrameListener videoCallback;
    /**
     * Only getAudioData and setAudioData touch this buffer; no method in this class reads it.
     */
    public byte[] audioData;

    /**
     * Audio and video are enabled and both volumes start at full. The two listener objects are
     * bound to this player once here and reused by every prepare.
     */
    public MagicPlayer() {
        this.audioEnabled = true;
        this.transformMatrix = GlUtil.createIdentityMatrix();
        this.audioVolume = 1.0F;
        this.musicVolume = 1.0F;
        this.audioCallback = new AudioDecoderListener(this);
        this.videoCallback = new VideoDecoderListener(this);
        this.syncClock = new ElapsedTimer();
    }

    public final void seekAudioWithMusic(long timeUs) {
        // With start 2,000,000 and a request of 1,000,000, the audio decoder is sent to 3,000,000,
        // because positions are relative to the trim start.
        long realTimeUs = this.clampPosition(timeUs);
        if (this.hasAudio) {
            if (this.audioDecoder != null) {
                this.audioDecoder.seekTo(realTimeUs);
            }

            this.playPositionUs = realTimeUs;
        }

        if (this.hasBgMusic && this.bgMusicPlayer != null) {
            // Music restarts at bgMusicStartUs, not at the seek target, so it realigns with the
            // beginning of its own clip.
            this.bgMusicPlayer.seekTo((int) (this.bgMusicStartUs / 1000L));
        }

    }

    public final void seekVideoWithMusic(long timeUs) {
        long realTimeUs = this.clampPosition(timeUs);
        if (this.hasVideo) {
            if (this.videoDecoder != null) {
                this.videoDecoder.seekTo(realTimeUs);
            }

            // Resetting the frame clock makes frames after the seek timed from the new position
            // rather than from the old timeline.
            this.syncClock.reset();
        }

        if (this.hasBgMusic && this.bgMusicPlayer != null) {
            this.bgMusicPlayer.seekTo((int) (this.bgMusicStartUs / 1000L));
        }

    }

    /**
     * Maps a clip-relative time to file time. With start 2,000,000 and end 5,000,000, an input of
     * 4,000,000 becomes 6,000,000 and is capped to 5,000,000, and -1,000,000 is raised to
     * 2,000,000. With no positive start the input passes through unshifted, even if negative.
     */
    public final long clampPosition(long timeUs) {
        long realTimeUs = timeUs;
        if (this.startPositionUs > 0L) {
            realTimeUs = Math.max(timeUs + this.startPositionUs, this.startPositionUs);
        }

        if (this.endPositionUs > 0L) {
            realTimeUs = Math.min(realTimeUs, this.endPositionUs);
        }

        return realTimeUs;
    }

    /**
     * Needs the EGL context current and setupFilters already run. The frame goes from textureId
     * through rotate into sourceBuffer texture A. After the swap, lookup reads A into texture B,
     * and the effect filter reads B into outputBuffer. The output texture id is returned after the
     * frame buffer is unbound.
     */
    public final int processFrame(int textureId) {
        this.frameFilterChain.attachTexture(this.sourceBuffer.getCurrentTexture(), true);
        this.rotateFilter.setTextureId(textureId);
        this.rotateFilter.draw();
        int currentTexture = this.sourceBuffer.getCurrentTexture();
        // Swapping between the passes keeps the lookup pass from reading and writing the same
        // texture.
        this.sourceBuffer.swap();
        this.frameFilterChain.attachTexture(this.sourceBuffer.getCurrentTexture(), true);
        this.lookupFilter.setInputTexture(currentTexture);
        this.lookupFilter.draw();
        currentTexture = this.sourceBuffer.getCurrentTexture();
        this.frameFilterChain.attachTexture(this.outputBuffer.getCurrentTexture(), true);
        this.effectFilter.setTextureId(currentTexture);
        this.effectFilter.draw();
        int outputTexture = this.outputBuffer.getCurrentTexture();
        this.frameFilterChain.unbind();
        return outputTexture;
    }

    /**
     * Sleeps up to delayMs, and notifyWaiters ends the sleep early. An interrupt is printed and
     * swallowed, so the caller carries on as if the delay had passed. A delay of 0 would wait
     * until notified, which is why syncFrame returns before calling this with 0.
     */
    public final void waitSync(long delayMs) {
        synchronized (this.syncLock) {
            try {
                this.syncLock.wait(delayMs);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }

        }
    }

    public final void seekAudioOnly(long timeUs) {
        long realTimeUs = this.clampPosition(timeUs);
        if (this.hasAudio) {
            if (this.audioDecoder != null) {
                // seekAsync here, against seekTo in seekAudioWithMusic. Background music is left
                // where it is.
                this.audioDecoder.seekAsync(realTimeUs);
            }

            this.playPositionUs = realTimeUs;
        }

    }

    public final void seekVideoOnly(long timeUs) {
        long realTimeUs = this.clampPosition(timeUs);
        if (this.hasVideo) {
            // Wakes any thread parked in waitSync before the seek is issued, so it isn't left
            // sleeping out a delay computed for the old position.
            this.notifyWaiters();
            if (this.videoDecoder != null) {
                this.videoDecoder.seekAndWait(realTimeUs);
            }

            this.syncClock.reset();
        }

    }

    /**
     * notifyAll rather than notify, so every thread waiting in waitSync wakes.
     */
    public final void notifyWaiters() {
        synchronized (this.syncLock) {
            this.syncLock.notifyAll();
        }
    }

    /**
     * Must run with the EGL context current, as release arranges. The null checks let it run after
     * a prepare that stopped partway.
     */
    public final void releaseFilters() {
        if (this.frameFilterChain != null) {
            this.frameFilterChain.destroy();
        }

        if (this.sourceBuffer != null) {
            this.sourceBuffer.release();
        }

        if (this.outputBuffer != null) {
            this.outputBuffer.release();
        }

        if (this.rotateFilter != null) {
            this.rotateFilter.release();
        }

        if (this.lookupFilter != null) {
            this.lookupFilter.release();
        }

        if (this.effectFilter != null) {
            this.effectFilter.release();
        }

    }

    public final void initAudioTrack(int channels, int sampleRate) {
        // 4 and 12 are the AudioFormat output masks for mono and stereo. Any channel count other
        // than 1 or 2 keeps the mono mask.
        int channel = 4;
        if (channels != 1) {
            if (channels == 2) {
                channel = 12;
            }
        }

        // The buffer size is computed for at least 44100 Hz
        int bufferSampleRate = 44100;
        if (sampleRate > 44100) {
            bufferSampleRate = sampleRate;
        }

        // Encoding 2 is 16-bit PCM. getMinBufferSize returns a negative error code for
        // configurations it rejects, and the check below catches that.
        this.audioBufferSize = AudioTrack.getMinBufferSize(bufferSampleRate, channel, 2);
        if (this.audioBufferSize <= 0) {
            // Falls back to 100 ms of 16-bit PCM. For example, 44100 × 2 channels × 2 bytes × 100
            // / 1000 gives 17,640 bytes.
            this.audioBufferSize = bufferSampleRate * channels * 2 * 100 / 1000;
        }

        // Stream type 3 is music and mode 1 is streaming. The track plays at the real sample rate
        // even when the buffer was sized for 44100.
        this.audioTrack = new AudioTrack(3, sampleRate, channel, 2, this.audioBufferSize, 1);
        this.audioTrack.setStereoVolume(this.audioVolume, this.audioVolume);
    }

    /**
     * Splits data into chunks no larger than audioBufferSize, so a positive size from
     * initAudioTrack is needed. 40,000 bytes with a 17,640-byte buffer go out as 17,640, 17,640
     * and 4,720. With no track, the chunks are counted but dropped.
     */
    public final void writeAudio(byte[] data) {
        int sent = 0;
        int contentLength = data.length;

        do {
            int sendLength = contentLength > this.audioBufferSize ? this.audioBufferSize : contentLength;
            if (this.audioTrack != null) {
                this.audioTrack.write(data, sent, sendLength);
            }

            sent += sendLength;
            contentLength -= sendLength;
        } while (contentLength > 0);

    }

    public void setAudioEnabled(boolean enabled) {
        this.audioEnabled = enabled;
    }

    @Override
    public synchronized PlaybackConfig getRepeatEffect() {
        return this.repeatEffect;
    }

    @Override
    public synchronized Timestamp getSlowEffect() {
        return this.slowEffect;
    }

    public void setFlipEnabled(boolean flip) {
        this.flipEnabled = flip;
    }

    public synchronized void pauseVideo() {
        // Unlike pause, this only stops video decoding; it leaves the state, audio and music
        // alone.
        if (this.hasVideo && this.videoDecoder != null) {
            this.videoDecoder.pause();
        }

    }

    public synchronized void resumeVideo() {
        if (this.hasVideo && this.videoDecoder != null) {
            this.videoDecoder.resume();
        }

    }

    @Override
    public void setCompleteListener(MagicReversePlayer.CompleteListener listener) {
        this.mCompleteListener = listener;
    }

    @Override
    public void setProgressListener(ProgressListener listener) {
        this.mProgressListener = listener;
    }

    public final void onProgress(long presentationTimeUs) {
        // A zero duration, which is left when prepare could not read one, suppresses progress.
        if (this.mProgressListener != null && this.durationUs != 0L) {
            long start = this.startPositionUs > 0L ? this.startPositionUs : 0L;
            long end = this.endPositionUs > 0L ? this.endPositionUs : this.durationUs;
            // With start 2 s, end 6 s and a frame at 3 s, (3 − 2) / (6 − 2) = 0.25. Values outside
            // the trim range are clamped to 0 or 1.
            double progress = (double) (presentationTimeUs - start) / (double) (end - start);
            this.mProgressListener.onProgress(Math.min(1.0D, Math.max(0.0D, progress)));
        }

    }

    public void setFrameCallback(FinishListener listener) {
        this.frameCallback = listener;
    }

    @Override
    public void applyFilter(Context context, LookupType filter) {
        if (filter != LookupType.NONE) {
            // A lookup type other than NONE is loaded from assets by its path, and NONE clears the
            // table.
            this.lookupBitmap = FileUtils2.loadBitmapFromAssets(context, filter.getPath());
        } else {
            this.lookupBitmap = null;
        }

        // Before prepare there is no lookupFilter. The bitmap is then only stored, and
        // setupFilters applies it when prepare runs.
        this.renderLock.lock();
        if (this.lookupFilter != null) {
            this.eglCore.makeCurrent(this.eglSurface);
            this.lookupFilter.setLookup(this.lookupBitmap);
            this.eglCore.makeNothingCurrent();
        }

        this.renderLock.unlock();
    }

    @Override
    public synchronized void pause() {
        Logger2.d("MagicPlayer", "Pause");
        // Only a playing player can pause. Other states return before any component is touched.
        if (this.mState != MagicPlayer.State.PLAY) {
            return;
        }

        if (this.hasAudio) {
            if (this.audioDecoder != null) {
                this.audioDecoder.pause();
            }

            if (this.audioTrack != null) {
                this.audioTrack.pause();
                // Flushing drops PCM already queued, so resume doesn't first play audio left over
                // from before the pause.
                this.audioTrack.flush();
            }
        }

        if (this.hasVideo && this.videoDecoder != null) {
            this.videoDecoder.pause();
        }

        if (this.hasBgMusic && this.bgMusicPlayer != null) {
            this.bgMusicPlayer.pause();
        }

        this.mState = MagicPlayer.State.PAUSE;
    }

    @Override
    public synchronized void prepare() {
        Logger2.d("MagicPlayer", "Prepare");
        this.errorCode = 0;
        MediaExtractor aExtractor = null;
        MediaExtractor vExtractor = null;
        MediaFormat aFormat = null;
        int aTrackIndex = -1;
        int vTrackIndex = -1;
        // Each track gets its own extractor on the same path, because an extractor reads from the
        // track it selected.
        if (this.audioEnabled) {
            try {
                aExtractor = MediaUtils.openExtractor(this.mFilePath);
                aTrackIndex = MediaUtils.selectAudioTrack(aExtractor);
                if (aTrackIndex != -1) {
                    this.hasAudio = true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (this.videoEnabled) {
            try {
                vExtractor = MediaUtils.openExtractor(this.mFilePath);
                vTrackIndex = MediaUtils.selectVideoTrack(vExtractor);
                if (vTrackIndex != -1) {
                    this.hasVideo = true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Reached as well when opening the file throws, since both indices stay -1. The state
        // stays INIT, so a later start reports error 1.
        if (aTrackIndex == -1 && vTrackIndex == -1) {
            Logger2.d("MagicPlayer", "Prepare fail, no track");
            this.errorCode = 1;
        } else {
            if (this.hasVideo) {
                MediaFormat vFormat = vExtractor.getTrackFormat(vTrackIndex);
                int width = vFormat.getInteger("width");
                int height = vFormat.getInteger("height");
                // A 1920×1080 track tagged 90 or 270 degrees is treated as 1080×1920 from here on.
                if (vFormat.containsKey("rotation-degrees")) {
                    int rotation = vFormat.getInteger("rotation-degrees");
                    if (rotation == 90 || rotation == 270) {
                        width = vFormat.getInteger("height");
                        height = vFormat.getInteger("width");
                    }
                }

                if (vFormat.containsKey("durationUs")) {
                    // Without a duration in the track format, the metadata reader is tried. If
                    // that also fails, durationUs keeps its earlier value.
                    this.durationUs = vFormat.getLong("durationUs");
                } else {
                    try {
                        VideoMetadata meta = new VideoMetadata(this.mFilePath);
                        this.durationUs = meta.getDuration();
                    } catch (Exception ex) {
                        Logger2.e("MagicPlayer", "error:" + Log.getStackTraceString(ex));
                    }
                }

                this.eglCore = new EglCore();
                Log.i("MagicPlayer", "mSurface is null:" + (this.mSurface == null));
                // Draws into the Surface given through setSurface.
                this.eglSurface = this.eglCore.createWindowSurface(this.mSurface);
                this.eglCore.makeCurrent(this.eglSurface);
                this.decodeSurface = new SurfaceTextureHolder();
                String vMIME = MediaUtils.getMime(vFormat);

                MediaCodec vDecoder;
                try {
                    vDecoder = MediaCodec.createDecoderByType(vMIME);
                } catch (IOException ex) {
                    ex.printStackTrace();
                    Logger2.d("MagicPlayer", "Prepare fail, can not init video decode MediaCodec");
                    this.errorCode = 2;
                    return;
                }

                // The decoder renders into decodeSurface's Surface, so decoded frames arrive as
                // the GL texture that textureFilter is given.
                vDecoder.configure(vFormat, this.decodeSurface.getSurface(), null, 0);
                this.videoWidth = width;
                this.videoHeight = height;
                this.textureFilter = new OffscreenFilter();
                this.textureFilter.setTextureId(this.decodeSurface.getTextureId());
                this.textureFilter.setSize(width, height);
                this.textureFilter.prepare();
                // Gets the already-swapped size plus mRotate, and setupFilters swaps again for 90
                // and 270.
                this.setupFilters(width, height, this.mRotate);
                this.outputFilter = new LookupFilter();
                this.outputFilter.setInputSize(this.outputWidth, this.outputHeight);
                this.outputFilter.setOutputSize(this.outputWidth, this.outputHeight);
                this.outputFilter.prepare();
                // Releases the context from this thread, because an EGL context can be current on
                // only one thread at a time and rendering happens elsewhere.
                this.eglCore.makeNothingCurrent();
                this.videoDecoder = new NormalDecoder(vExtractor, vDecoder);
                this.videoDecoder.setListener(this.videoCallback);
            }

            if (this.hasAudio) {
                aFormat = aExtractor.getTrackFormat(aTrackIndex);
                if (aFormat.containsKey("durationUs")) {
                    this.audioDurationUs = aFormat.getLong("durationUs");
                } else {
                    Logger2.e("MagicPlayer", "no audio duration!");
                }

                String aMIME = MediaUtils.getMime(aFormat);

                MediaCodec aDecoder;
                try {
                    aDecoder = MediaCodec.createDecoderByType(aMIME);
                    aDecoder.configure(aFormat, null, null, 0);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Logger2.d("MagicPlayer", "Prepare fail, can not init video decode MediaCodec");
                    this.errorCode = 3;
                    return;
                }

                // These two values drive both the AudioTrack format and its buffer size.
                int sampleRate = aFormat.getInteger("sample-rate");
                int channels = aFormat.getInteger("channel-count");
                this.initAudioTrack(channels, sampleRate);
                this.audioDecoder = new AudioDecoder(aExtractor, aDecoder);
                this.audioDecoder.setListener(this.audioCallback);
            }

            if (this.hasBgMusic) {
                Logger2.d("MagicPlayer", "prepare bg music");
                this.bgMusicPlayer = new MediaPlayer();

                try {
                    this.bgMusicPlayer.setLooping(true);
                    this.bgMusicPlayer.setDataSource(this.bgMusicPath);
                    this.bgMusicPlayer.setVolume(this.musicVolume, this.musicVolume);
                    // A failure here is only printed, and prepare still reaches PREPARE with the
                    // music player kept.
                    this.bgMusicPlayer.prepare();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // Reached only when every codec was created; both early returns leave the state
            // unchanged.
            this.mState = MagicPlayer.State.PREPARE;
        }
    }

    @Override
    public synchronized void release() {
        // Stopping first turns PLAY or PAUSE into STOP, so the release below also runs for a
        // playing player.
        this.stop();
        Logger2.d("MagicPlayer", "Release");
        if (this.mState == MagicPlayer.State.PREPARE || this.mState == MagicPlayer.State.STOP) {
            if (this.hasAudio && this.audioTrack != null) {
                this.audioTrack.release();
            }

            if (this.hasVideo) {
                try {
                    if (this.eglSurface != null) {
                        // The filters hold GL objects, so they are freed with the context current,
                        // before the surface and core are torn down.
                        this.eglCore.makeCurrent(this.eglSurface);
                        if (this.textureFilter != null) {
                            this.textureFilter.release();
                        }

                        if (this.outputFilter != null) {
                            this.outputFilter.release();
                        }

                        this.releaseFilters();
                        this.eglCore.makeNothingCurrent();
                        this.eglCore.releaseSurface(this.eglSurface);
                        this.eglCore.release();
                    }

                    if (this.decodeSurface != null) {
                        this.decodeSurface.release();
                    }
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            }

            if (this.hasBgMusic && this.bgMusicPlayer != null) {
                this.bgMusicPlayer.release();
            }

            // Back to INIT, so the same object can be prepared again.
            this.mState = MagicPlayer.State.INIT;
        }
    }

    @Override
    public synchronized void resume() {
        Logger2.d("MagicPlayer", "Resume");
        // From PREPARE, resume acts like start. PLAY, STOP and INIT are ignored.
        if (this.mState != MagicPlayer.State.PAUSE) {
            if (this.mState == MagicPlayer.State.PREPARE) {
                this.start();
            }

        } else {
            if (this.hasAudio) {
                if (this.audioDecoder != null) {
                    this.audioDecoder.resume();
                }

                if (this.audioTrack != null) {
                    this.audioTrack.play();
                }
            }

            if (this.hasVideo) {
                // Resetting the clock keeps time spent paused from counting as lateness for the
                // next frame.
                this.syncClock.reset();
                if (this.videoDecoder != null) {
                    this.videoDecoder.resume();
                }
            }

            if (this.hasBgMusic && this.bgMusicPlayer != null) {
                this.bgMusicPlayer.start();
            }

            this.mState = MagicPlayer.State.PLAY;
        }
    }

    @Override
    public void setDataSource(String dataSource) {
        this.mFilePath = dataSource;
    }

    @Override
    public void setLookup(String lookupPath) {
        if (!TextUtils.isEmpty(lookupPath)) {
            try {
                // BitmapFactory.decodeFile returns null for an unreadable file, so a bad path
                // clears the table just as an empty one does.
                this.lookupBitmap = BitmapFactory.decodeFile(lookupPath, new BitmapFactory.Options());
            } catch (Exception ex) {
                this.lookupBitmap = null;
                ex.printStackTrace();
            }
        } else {
            this.lookupBitmap = null;
        }

        this.renderLock.lock();
        if (this.lookupFilter != null) {
            this.eglCore.makeCurrent(this.eglSurface);
            this.lookupFilter.setLookup(this.lookupBitmap);
            this.eglCore.makeNothingCurrent();
        }

        this.renderLock.unlock();
    }

    @Override
    public void setMusicVolume(float volume) {
        this.musicVolume = volume;
        if (this.bgMusicPlayer != null) {
            try {
                this.bgMusicPlayer.setVolume(volume, volume);
            } catch (Exception ex) {
                Logger2.e("MagicPlayer", "error:" + Log.getStackTraceString(ex));
            }
        }

    }

    @Override
    public void setOnErrorListener(ErrorListener listener) {
        this.errorListener = listener;
    }

    @Override
    public synchronized void setRepeatEffect(PlaybackConfig config) {
        // Ignored until prepare has found a video track.
        if (!this.hasVideo) {
            return;
        }

        // One time effect at a time; the copy starts at its first pass.
        this.repeatEffect = config.copy();
        this.repeatEffect.reset();
        this.slowEffect = null;
    }

    @Override
    public void setRotate(int rotate) {
        // Only 0, 90, 180 and 270 are kept, and other values are silently dropped. Before prepare
        // the value is only stored and read by prepare.
        if (rotate != this.mRotate) {
            if (rotate == 0 || rotate == 90 || rotate == 180 || rotate == 270) {
                this.mRotate = rotate;
                if (this.mState != MagicPlayer.State.INIT && this.eglCore != null) {
                    this.renderLock.lock();
                    this.eglCore.makeCurrent(this.eglSurface);
                    // Rebuilds sourceBuffer for the new orientation under renderLock, with the
                    // context current on the calling thread.
                    this.setupFilters(this.videoWidth, this.videoHeight, rotate);
                    this.eglCore.makeNothingCurrent();
                    this.renderLock.unlock();
                }
            }

        }
    }

    @Override
    public synchronized void setSlowEffect(Timestamp slow) {
        // Like setRepeatEffect, one time effect at a time. The video clock runs on the slowed
        // times (see syncFrame); audio keeps its speed, as in the exported file.
        if (slow == null) {
            return;
        }
        // Copying keeps later changes to the caller's object from reaching playback.
        this.slowEffect = slow.copy();
        this.repeatEffect = null;
    }

    /**
     * The repeat effect's jump back: video and audio go to clipTimeUs (relative to the trim start)
     * without waiting, and the frame clock restarts there. Runs on the video decode thread.
     */
    public final void jumpBack(long clipTimeUs) {
        long realTimeUs = this.clampPosition(clipTimeUs);
        if (this.hasVideo && this.videoDecoder != null) {
            this.videoDecoder.seekTo(realTimeUs);
            this.syncClock.reset();
        }
        // The audio seek does not wait, so the jump back doesn't stall the video thread that calls
        // it.
        if (this.hasAudio && this.audioDecoder != null) {
            this.audioDecoder.seekAsync(realTimeUs);
            this.playPositionUs = realTimeUs;
        }
    }

    @Override
    public void setSurface(Surface surface) {
        this.mSurface = surface;
    }

    @Override
    public void setVolume(float volume) {
        this.audioVolume = volume;
        if (this.audioTrack != null) {
            try {
                this.audioTrack.setStereoVolume(volume, volume);
            } catch (Exception ex) {
                Logger2.e("MagicPlayer", "error:" + Log.getStackTraceString(ex));
            }
        }

    }

    @Override
    public void start() {
        // Locks the same monitor as the synchronized methods, so start can't interleave with
        // pause, stop or release.
        synchronized (this) {
            Logger2.d("MagicPlayer", "Start");
            if (this.errorCode != 0) {
                if (this.errorListener != null) {
                    this.errorListener.onError(this.errorCode);
                }

            } else if (this.mState != MagicPlayer.State.PREPARE) {
                if (this.errorListener != null) {
                    this.errorListener.onError(4);
                }

            } else {
                if (this.hasAudio) {
                    if (this.audioDecoder != null) {
                        // Both decoders start at the trim start, or at 0 without a trim, matching
                        // playPositionUs below.
                        this.audioDecoder.start(Math.max(this.startPositionUs, 0L));
                    }

                    if (this.audioTrack != null) {
                        try {
                            this.audioTrack.play();
                        } catch (Exception ex) {
                            Log.e("MagicPlayer", "error:" + Log.getStackTraceString(ex));
                        }
                    }
                }

                if (this.hasVideo && this.videoDecoder != null) {
                    this.videoDecoder.start(Math.max(this.startPositionUs, 0L));
                }

                if (this.hasBgMusic && this.bgMusicPlayer != null) {
                    Logger2.d("MagicPlayer", "start bg music");
                    this.bgMusicPlayer.start();
                    // The player is started and then moved to the clip start in milliseconds,
                    // because looping playback may begin anywhere.
                    this.bgMusicPlayer.seekTo((int) (this.bgMusicStartUs / 1000L));
                }

                this.mState = MagicPlayer.State.PLAY;
                if (this.repeatEffect != null) {
                    // Playback starts at the first pass of the repeated range.
                    this.repeatEffect.reset();
                }
                this.syncClock.reset();
                this.playPositionUs = Math.max(this.startPositionUs, 0L);
            }
        }
    }

    @Override
    public synchronized void stop() {
        Logger2.d("MagicPlayer", "Stop");
        // Only PLAY and PAUSE can stop. A repeated stop, or the stop inside release, does nothing
        // in other states.
        if (this.mState != MagicPlayer.State.PLAY && this.mState != MagicPlayer.State.PAUSE) {
            return;
        }

        if (this.hasAudio) {
            if (this.audioDecoder != null) {
                this.audioDecoder.stop();
            }

            if (this.audioTrack != null) {
                this.audioTrack.stop();
            }
        }

        if (this.hasVideo) {
            this.notifyWaiters();
            if (this.videoDecoder != null) {
                // The listener is detached before stopping, so no further frame callbacks reach
                // this player once it is stopping.
                this.videoDecoder.setListener((NormalDecoder.FrameListener) null);
                this.videoDecoder.stop();
            }
        }

        if (this.hasBgMusic && this.bgMusicPlayer != null) {
            this.bgMusicPlayer.stop();
        }

        this.mState = MagicPlayer.State.STOP;
    }

    /**
     * A 1920×1080 source with rotate 90 gives 1080×1920 source textures and rotate/lookup sizes.
     * The effect pass always writes at outputWidth × outputHeight.
     */
    public final void setupFilters(int width, int height, int rotate) {
        // Portrait rotations swap the frame dimensions
        if (rotate == 90 || rotate == 270) {
            int swapped = height;
            height = width;
            width = swapped;
        }

        if (this.frameFilterChain == null) {
            this.frameFilterChain = new FrameBuffer();
        }

        if (this.sourceBuffer != null) {
            this.sourceBuffer.release();
        }

        // The source textures are recreated on every call because their size depends on the
        // rotation.
        this.sourceBuffer = new PingPongTexture();
        this.sourceBuffer.init(true, width, height);
        // Created only on the first call; the filters below are likewise built once and only
        // resized afterwards.
        if (this.outputBuffer == null) {
            this.outputBuffer = new PingPongTexture();
            this.outputBuffer.init(false, this.outputWidth, this.outputHeight);
        }

        if (this.rotateFilter == null) {
            this.rotateFilter = new GlFilter();
            this.rotateFilter.prepare();
        }

        this.rotateFilter.setRotate(rotate);
        this.rotateFilter.setInputSize(width, height);
        this.rotateFilter.setOutputSize(width, height);
        if (this.lookupFilter == null) {
            this.lookupFilter = new LookupFilter();
            this.lookupFilter.prepare();
        }

        // Re-applies the stored lookup table, which is how a table set before prepare takes
        // effect.
        this.lookupFilter.setLookup(this.lookupBitmap);
        this.lookupFilter.setInputSize(width, height);
        this.lookupFilter.setOutputSize(width, height);
        if (this.effectFilter == null) {
            this.effectFilter = new EffectFilter();
            this.effectFilter.prepare();
        }

        this.effectFilter.setInputSize(width, height);
        this.effectFilter.setOutputSize(this.outputWidth, this.outputHeight);
    }

    /**
     * prepare moves INIT to PREPARE. start, or resume from PREPARE, moves PREPARE to PLAY. pause
     * and resume switch PLAY and PAUSE. stop ends PLAY or PAUSE in STOP. release returns PREPARE
     * or STOP to INIT.
     */
    private static enum State {
        INIT,
        PREPARE,
        PLAY,
        PAUSE,
        STOP;

        private State() {
        }
    }

    @Override
    public void seekTo(long pos) {
        // Unlike the other seek helpers, this one moves music to the same clamped position rather
        // than to bgMusicStartUs.
        long reqTime = clampPosition(pos);
        if (hasVideo && videoDecoder != null) {
            videoDecoder.requestSeek(reqTime);
            // The flag is set inside the monitor before waiting. After 500 ms without a notify the
            // call goes on with audio and music anyway, and an interrupt ends the wait silently.
            synchronized (seekPending) {
                seekPending.set(true);

                try {
                    seekPending.wait(500);
                } catch (InterruptedException e) {
                    // ignore
                }
            }
        }

        if (hasAudio && audioDecoder != null) {
            try {
                // Any failure in the audio seek is logged, so the music seek below still runs.
                audioDecoder.seekAsync(reqTime);
                playPositionUs = reqTime;
            } catch (Throwable e) {
                Logger2.e("MagicPlayer", Log.getStackTraceString(e));
            }
        }

        if (hasBgMusic && bgMusicPlayer != null) {
            bgMusicPlayer.seekTo((int) (reqTime / 1000));
        }
    }

    @Override
    public void setSize(int width, int height) {
        // Read by prepare for outputFilter and by setupFilters for the output buffer and effect
        // size, so it must be set before prepare.
        outputWidth = width;
        outputHeight = height;
    }

    @Override
    public void setAudioTrack(String trackPath, long startUs, long endUs) {
        Logger2.d("MagicPlayer", "setBgMusic bg music");
        // A null path turns music off and frees any existing player. A non-null path only takes
        // effect at the next prepare.
        if (trackPath != null) {
            hasBgMusic = true;
            bgMusicPath = trackPath;
            bgMusicStartUs = startUs;
            bgMusicEndUs = endUs;
        } else {
            hasBgMusic = false;
            bgMusicPath = null;
            if (bgMusicPlayer != null) {
                bgMusicPlayer.release();
                bgMusicPlayer = null;
            }
        }
    }

    // Waits until the frame is due; returns false when the frame is already late
    public final boolean syncFrame(MediaCodec.BufferInfo info) {
        // The raw timestamp is stored before scaling, so presentationTimeUs stays in file time.
        long ptsUs = this.presentationTimeUs = info.presentationTimeUs;
        if (this.slowEffect != null) {
            // Frames are due at their slowed times; the clock only uses differences, so the trim
            // offset cancels out.
            ptsUs = this.slowEffect.scale(ptsUs - Math.max(this.startPositionUs, 0L));
        }
        // Integer division truncates toward zero: a delta of 33,000 µs waits 33 ms, -500 µs
        // becomes 0 and counts as on time, and -1,500 µs becomes -1 and is late.
        long delayMs = this.syncClock.delta(ptsUs) / 1000L;
        if (delayMs < 0L) {
            return false;
        }

        // Returns without waiting, because wait(0) would block until notified.
        if (delayMs == 0L) {
            return true;
        }

        this.waitSync(delayMs);
        return true;
    }

    @Override
    public void setTrim(long startUs, long endUs) {
        // (1,000,000, 3,000,000) is stored, while (3,000,000, 1,000,000) and any end of 0 are
        // ignored. (-1, -1) is stored and clears the trim, since only positive bounds are applied.
        if (endUs == 0) return;
        if (startUs < 0 || endUs < 0 || startUs < endUs) {
            startPositionUs = startUs;
            endPositionUs = endUs;
        }
    }

    public void setFrameTimer(FrameTimer clock) {
        // null restores the default elapsed-time clock instead of leaving syncClock empty.
        if (clock == null) {
            syncClock = new ElapsedTimer();
        } else {
            syncClock = clock;
        }
    }

    // Accessors for the decoder listeners.

    public static void forwardInitAudioTrack(MagicPlayer p, int channels, int sampleRate) { p.initAudioTrack(channels, sampleRate); }
    /**
     * These static methods give other classes direct access to private steps and fields. Values
     * are read and written without the object lock.
     */
    public static int forwardProcessFrame(MagicPlayer p, int textureId) { return p.processFrame(textureId); }
    public static void forwardProgress(MagicPlayer p, long presentationTimeUs) { p.onProgress(presentationTimeUs); }
    public static void forwardSeekAudio(MagicPlayer p, long timeUs) { p.seekAudioOnly(timeUs); }
    public static void forwardSeekAudioMusic(MagicPlayer p, long timeUs) { p.seekAudioWithMusic(timeUs); }
    public static void forwardSeekVideo(MagicPlayer p, long timeUs) { p.seekVideoWithMusic(timeUs); }
    public static void forwardSeekVideoOnly(MagicPlayer p, long timeUs) { p.seekVideoOnly(timeUs); }
    public static boolean forwardSyncFrame(MagicPlayer p, MediaCodec.BufferInfo info) { return p.syncFrame(info); }
    public static void forwardWriteAudio(MagicPlayer p, byte[] data) { p.writeAudio(data); }
    public static byte[] getAudioData(MagicPlayer p) { return p.audioData; }
    public static void setAudioData(MagicPlayer p, byte[] data) { p.audioData = data; }
    public static AudioTrack getAudioTrack(MagicPlayer p) { return p.audioTrack; }
    public static MagicReversePlayer.CompleteListener getCompleteListener(MagicPlayer p) { return p.mCompleteListener; }
    public static SurfaceTextureHolder getDecodeSurface(MagicPlayer p) { return p.decodeSurface; }
    public static EglCore getEglCore(MagicPlayer p) { return p.eglCore; }
    public static EGLSurface getEglSurface(MagicPlayer p) { return p.eglSurface; }
    public static long getStartPositionUs(MagicPlayer p) { return p.startPositionUs; }
    public static long getEndPositionUs(MagicPlayer p) { return p.endPositionUs; }
    public static FinishListener getFrameCallback(MagicPlayer p) { return p.frameCallback; }
    public static LookupFilter getOutputFilter(MagicPlayer p) { return p.outputFilter; }
    public static long getPlayPositionUs(MagicPlayer p) { return p.playPositionUs; }
    public static void setPlayPositionUs(MagicPlayer p, long positionUs) { p.playPositionUs = positionUs; }
    public static ReentrantLock getRenderLock(MagicPlayer p) { return p.renderLock; }
    /**
     * Unlike getRepeatEffect, this reads the field without synchronizing on the player.
     */
    public static PlaybackConfig getRepeatEffectRef(MagicPlayer p) { return p.repeatEffect; }
    public static AtomicBoolean getSeekPending(MagicPlayer p) { return p.seekPending; }
    public static FrameTimer getSyncClock(MagicPlayer p) { return p.syncClock; }
    public static OffscreenFilter getTextureFilter(MagicPlayer p) { return p.textureFilter; }
    public static float[] getTransformMatrix(MagicPlayer p) { return p.transformMatrix; }
    public static boolean hasAudioTrack(MagicPlayer p) { return p.hasAudio; }
    public static boolean isFlipEnabled(MagicPlayer p) { return p.flipEnabled; }
    public static void setPresentationUs(MagicPlayer p, long presentationTimeUs) { p.presentationTimeUs = presentationTimeUs; }
}
