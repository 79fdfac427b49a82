/*
 * Plays a local audio file through an AudioTrack at an adjustable tempo and can, at the same time,
 * encode the decoded audio to AAC and write it to outputPath. Configure it with setDataSource and
 * the other setters, call check() to build the extractor, the decoder, the optional encoder,
 * SoundTouch and the AudioTrack, and then call start(). PCM sent through pushSamples goes to
 * writeSamples, which plays it directly or routes it through SoundTouch first, and advances mPts.
 * mPts is guarded by lock and read by other threads through getPts. The static accessors give the
 * callback helpers access to the player's private buffers, streams and format fields.
 */
package app.audio.codec;

import android.annotation.TargetApi;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import d.m.a.n.f.timing.TimestampSource;
import app.util2.HandlerPoster;
import app.net.log.Logger2;
import app.util2.MediaUtils;

import com.garbeto.media.shortvideo.audio.SoundTouch;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 支持变速播放的播放器
 * 可选在播放的同时将音频转码为AAC并写入输出文件
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class AudioSpeedPlayer implements TimestampSource {

    /**
     * check moves INIT to PREPARE, start moves PREPARE to PLAY, and pause and resume switch
     * between PLAY and PAUSE. stop returns to PREPARE through resetState, and release returns to
     * INIT.
     */
    private enum PlayState {
        INIT,
        PREPARE,
        PLAY,
        PAUSE
    }

    private String mFilePath;
    private CompleteListener mCompleteListener;
    private PlayState mState = PlayState.INIT;

    /**
     * The handler is built on the looper of the thread that constructs the player.
     */
    private HandlerPoster mHandler = new HandlerPoster(Looper.myLooper());
    private String outputPath;

    private SpeedAudioDecoder decoder;
    private AudioEncoder2 encoder;
    private AudioTrack audioTrack;
    /**
     * Holds the AudioTrack minimum buffer size, which is also the slice size for direct writes and
     * the size of chunkBuffer.
     */
    private int minBufferSize;

    private SoundTouch soundTouch;

    /**
     * 变速变调相关参数
     */
    private float tempo = 1.0F;
    private float pitch = 1.0F;

    private float mRate = 1.0F;

    /**
     * prepareCodecs reads looping and transcode, openOutputFile reads overwrite, and start and
     * stop read transcode again, so changes take effect only at the next check or start.
     */
    private boolean transcode, looping, overwrite;

    private FileOutputStream mStream;
    private BufferedOutputStream bufferedStream;
    private byte[] header = new byte[7];
    private byte[] outputBuffer, frameBuffer, chunkBuffer;
    /**
     * Reset to 0 by each openOutputFile, even when appending, and updated by the helpers through
     * the accessors.
     */
    private long bytesWritten;
    private int sampleRate, channelCount;
    private long duration;
    private float volume = 1.0F;
    /**
     * pause sets this flag; only setPaused clears it.
     */
    private boolean paused = false;
    /**
     * Playback position in microseconds of source time. writeSamples advances it, seekTo sets it,
     * and start and release zero it.
     */
    private long mPts;
    private Object lock = new Object();

    /**
     * Both callbacks hold this player. prepareCodecs hands them to the decoder and the encoder.
     */
    private DecoderCallback decodeCallback = new PlaybackListener(this);
    private EncoderCallback encodeCallback = new EncodedFileWriter(this);

    /**
     * @return status code
     * 0 perform successful
     * 1 file path is empty
     * 2 file not exists
     * 3 unsupported audio file
     * 4 init decoder or encoder failed
     */
    public synchronized int check() {

        // Code 0 is the only result that moves the state to PREPARE. Any other code leaves the
        // state unchanged, so start stays a no-op.
        int code = prepareCodecs();
        if (code == 0) {
            mState = PlayState.PREPARE;
        }
        return code;
    }


    /**
     * Closes the buffered stream before the file stream under it, stops the track, and puts the
     * speed fields back to 1. The state goes back to PREPARE, so start can run again without
     * another check.
     */
    private synchronized void resetState() {
        Logger2.d(AudioSpeedPlayer.class.getSimpleName(), "clear");
        if (bufferedStream != null) try {
            bufferedStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (mStream != null) try {
            mStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (audioTrack != null) audioTrack.stop();
        if (soundTouch != null) {
            soundTouch.finish();
        }
        tempo = pitch = mRate = 1.0F;
        mState = PlayState.PREPARE;
    }

    /**
     * Bytes become frames at 2 bytes per sample, and frames are scaled by tempo to source time.
     * For example, 17640 bytes of 44100 Hz stereo is 4410 frames, or 100000 µs; at tempo 2.0 the
     * same bytes count as 200000 µs.
     */
    private long bytesToMicros(long byteLen) {
        return (long) ((byteLen / (channelCount * 2) * 1000000L) * tempo / sampleRate);
    }

    private void writeSamples(byte[] samples) {
        // With every parameter at 1, SoundTouch is bypassed and the samples go straight to the
        // track in slices of minBufferSize. An empty array still runs one pass that writes 0
        // bytes.
        if (pitch == 1.0F && mRate == 1.0F && tempo == 1.0F) {
            int offset = 0;
            int bytesRemain = samples.length;
            do {
                int batchSize = Math.min(minBufferSize, bytesRemain);
                if (audioTrack != null) audioTrack.write(samples,
                        offset, batchSize);
                synchronized (lock) {
                    mPts += bytesToMicros(batchSize);
                }
                offset += batchSize;
                bytesRemain -= batchSize;
            } while (bytesRemain > 0);
        } else {
            // SoundTouch can return more or fewer bytes than it was given. Its output is drained
            // until receiveBytes reports nothing, and mPts counts only the bytes actually played.
            if (soundTouch != null) {
                soundTouch.putBytes(samples);
            }
            // Allocated once, at the minBufferSize in effect on first use.
            if (chunkBuffer == null) chunkBuffer = new byte[minBufferSize];
            if (soundTouch != null) {
                int size = soundTouch.receiveBytes(chunkBuffer);
                while (size > 0) {
                    if (audioTrack != null) audioTrack.write(chunkBuffer,
                            0, size);
                    synchronized (lock) {
                        mPts += bytesToMicros(size);
                    }
                    size = soundTouch.receiveBytes(chunkBuffer);
                }
            }
        }
    }

    public String getOutputPath() {
        return outputPath;
    }

    public void setOutputPath(String path) {
        this.outputPath = path;
    }

    /**
     * With overwrite set, the file is deleted, recreated and opened from the start; otherwise new
     * data is appended. If the open fails, bufferedStream is null, and start checks for that.
     */
    private void openOutputFile() {
        File output = new File(outputPath);
        if (overwrite && output.exists()) {
            output.delete();
        }
        try {
            if (overwrite)
                output.createNewFile();
            mStream = new FileOutputStream(output, !overwrite);
            bufferedStream = new BufferedOutputStream(mStream);
        } catch (Exception e) {
            e.printStackTrace();
            bufferedStream = null;
        }
        bytesWritten = 0L;
    }

    public void setComplexCompressCallback(CompleteListener listener) {
        mCompleteListener = listener;
    }

    /**
     * The return codes match those documented on check(). track also stays -1 when opening the
     * extractor throws, so that failure returns 3.
     */
    private int prepareCodecs() {
        if (TextUtils.isEmpty(mFilePath)) {
            Logger2.d(AudioSpeedPlayer.class.getSimpleName(), "Prepare fail, empty path");
            return 1;
        }
        File file = new File(mFilePath);
        if (!file.exists()) {
            Logger2.d(AudioSpeedPlayer.class.getSimpleName(), "Prepare fail, error path");
            return 2;
        }
        MediaExtractor extractor = null;
        int track = -1;
        try {
            extractor = MediaUtils.openExtractor(mFilePath);
            track = MediaUtils.selectAudioTrack(extractor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (track == -1) {
            Logger2.d(AudioSpeedPlayer.class.getSimpleName(), "Prepare fail, no track");
            return 3;
        }
        MediaFormat format = extractor.getTrackFormat(track);
        String mime = MediaUtils.getMime(format);

        sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        // If the format has no duration, the previous value is kept, which is 0 after release.
        if (format.containsKey(MediaFormat.KEY_DURATION)) {
            duration = format.getLong(MediaFormat.KEY_DURATION);
        }

        MediaCodec codec = null;
        try {
            codec = MediaCodec.createDecoderByType(mime);
            codec.configure(format, null, null, 0);
        } catch (Exception e) {
            e.printStackTrace();
            if (codec != null) codec.release();
            Logger2.d(AudioSpeedPlayer.class.getSimpleName(), "Prepare fail, can not init decode MediaCodec");
            return 4;
        }
        // looping is copied into the decoder here, so setLooping called later has no effect until
        // the next check.
        decoder = new SpeedAudioDecoder(extractor, codec);
        decoder.setLooping(looping);
        decoder.setListener(decodeCallback);

        if (transcode) {
            // The encoder uses the sample rate and channel count of the source track.
            format = MediaUtils.createAacFormat(MediaUtils.createAacConfig(sampleRate, channelCount));
            mime = MediaUtils.getMime(format);
            // the decoder codec belongs to the decoder now; only the encoder codec is released on failure
            codec = null;
            try {
                codec = MediaCodec.createEncoderByType(mime);
                codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            } catch (Exception e) {
                e.printStackTrace();
                if (codec != null) codec.release();
                Logger2.d(AudioSpeedPlayer.class.getSimpleName(), "Prepare fail, can not init encode MediaCodec");
                return 4;
            }
            encoder = new AudioEncoder2(codec, format);
            encoder.setListener(encodeCallback);
            encoder.setCallback(new EncoderFlushListener(this));
        }

        // Both are created last because they need sampleRate and channelCount from the track
        // format.
        createSoundTouch();
        createAudioTrack();

        Logger2.d(AudioSpeedPlayer.class.getSimpleName(), "Audio track min buffer: " + minBufferSize);

        return 0;
    }

    private void createSoundTouch() {
        soundTouch = new SoundTouch(0, channelCount,
                sampleRate, 2, tempo, pitch);
        soundTouch.setRate(mRate);

    }

    private void createAudioTrack() {
        int track;
        // Counts above 2 fall back to the mono mask, while channelCount itself keeps the real
        // value.
        if (channelCount == 1)
            track = AudioFormat.CHANNEL_OUT_MONO;
        else if (channelCount == 2)
            track = AudioFormat.CHANNEL_OUT_STEREO;
        else track = AudioFormat.CHANNEL_OUT_MONO;

        minBufferSize = AudioTrack.getMinBufferSize(sampleRate, track,
                AudioFormat.ENCODING_PCM_16BIT);

        // Falls back to 100 ms of 16-bit PCM; for example, 44100 × 2 × 2 × 100 / 1000 = 17640
        // bytes.
        if (minBufferSize <= 0) minBufferSize =
                sampleRate * channelCount * 2 * 100 / 1000;

        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                sampleRate, track, AudioFormat.ENCODING_PCM_16BIT,
                minBufferSize, AudioTrack.MODE_STREAM);

        audioTrack.setStereoVolume(volume, volume);
    }

    public synchronized void pause() {
        // Only a playing player can pause. The decoder is paused before the track.
        if (mState != PlayState.PLAY) return;
        Logger2.d(AudioSpeedPlayer.class.getSimpleName(), "Pause");
        decoder.pause();

        if (audioTrack != null) audioTrack.pause();

        mState = PlayState.PAUSE;
        paused = true;
    }

    public synchronized void resume() {
        if (mState != PlayState.PAUSE) return;
        Logger2.d(AudioSpeedPlayer.class.getSimpleName(), "Resume");
        // The track starts before the decoder resumes, so resumed samples have a running sink.
        if (audioTrack != null) audioTrack.play();
        decoder.resume();
        mState = PlayState.PLAY;
    }

    /**
     * stop does nothing unless the state is PLAY or PAUSE. After release, check must succeed again
     * before start does anything.
     */
    public synchronized void release() {
        stop();
        if (audioTrack != null) audioTrack.release();
        duration = 0;
        synchronized (lock) {
            mPts = 0;
        }
        mState = PlayState.INIT;

        Logger2.d(AudioSpeedPlayer.class.getSimpleName(), "Release");
    }

    public synchronized void start() {
        if (mState != PlayState.PREPARE) return;
        Logger2.d(AudioSpeedPlayer.class.getSimpleName(), "Start");
        // If the output file cannot be opened, start returns without changing the state. The
        // encoder is started before the decoder so it can receive data as soon as decoding begins.
        if (transcode) {
            openOutputFile();
            if (bufferedStream == null) {
                return;
            }
            encoder.start();
        }
        if (soundTouch != null) soundTouch.setup();
        if (audioTrack != null) audioTrack.play();
        decoder.start();
        synchronized (lock) {
            mPts = 0;
        }
        mState = PlayState.PLAY;
    }

    public synchronized void stop() {
        if (mState != PlayState.PLAY && mState != PlayState.PAUSE) return;
        Logger2.d(AudioSpeedPlayer.class.getSimpleName(), "Stop");
        // The decoder stops first, then the encoder, and the output streams are closed last in
        // resetState.
        decoder.stop();
        if (transcode) encoder.stopEncoding(true);
        resetState();
    }

    /**
     * pos is in milliseconds. pause and resume run inside this monitor, which is legal because
     * Java monitors are reentrant. While playing, the player pauses and sleeps 10 ms before
     * seeking.
     */
    public void seekTo(long pos) {

        synchronized (this) {
            if (mState != PlayState.PLAY && mState != PlayState.PAUSE) {
                return;
            }
            boolean resume = false;
            if (mState == PlayState.PLAY) {
                pause();
                resume = true;
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // ms -> us; the decoder position is wrapped into one loop, the pts is not
            pos *= 1000;
            long loopOffset = decoder.getLoopOffset();
            long decoderPos = pos;
            // With a 5 s loop, seeking to 12000 ms gives 12000000 µs; subtracting 2 × 5000000
            // sends the decoder to 2000000 µs, while mPts stays at 12000000.
            if (pos >= loopOffset && loopOffset > 0)
                decoderPos -= (pos / loopOffset) * loopOffset;
            decoder.seekTo(decoderPos);
            synchronized (lock) {
                mPts = pos;
            }
            if (resume) {
                resume();
            }
        }
    }

    public void setDataSource(String path) {
        mFilePath = path;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setSpeed(float tempo) {
        // The new tempo is applied at once to an existing SoundTouch. resetState puts the field
        // back to 1.0.
        this.tempo = tempo;
        if (soundTouch != null)
            soundTouch.setTempo(this.tempo);
    }

    public void setTranscode(boolean transcode) {
        this.transcode = transcode;
    }

    public void setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
    }

    @Override
    public long getPts() {
        synchronized (lock) {
            return mPts;
        }
    }

    public interface CompleteListener {

        void onComplete();
    }
    /**
     * A paused player still counts as playing.
     */
    public boolean isPlaying(){
        return mState==PlayState.PLAY||mState==PlayState.PAUSE;
    }

    // Accessors for the playback, writer and notifier helpers.

    public static AudioTrack getAudioTrack(AudioSpeedPlayer p) { return p.audioTrack; }
    public static BufferedOutputStream getBufferedStream(AudioSpeedPlayer p) { return p.bufferedStream; }
    public static long getBytesWritten(AudioSpeedPlayer p) { return p.bytesWritten; }
    public static void setBytesWritten(AudioSpeedPlayer p, long bytes) { p.bytesWritten = bytes; }
    public static int getChannelCount(AudioSpeedPlayer p) { return p.channelCount; }
    /**
     * bytesToMicros uses the new value at the next write, while the track and SoundTouch keep
     * their old format until invokeCreateAudioTrack or invokeCreateSoundTouch rebuilds them.
     */
    public static void setChannelCount(AudioSpeedPlayer p, int channelCount) { p.channelCount = channelCount; }
    public static int getSampleRate(AudioSpeedPlayer p) { return p.sampleRate; }
    public static void setSampleRate(AudioSpeedPlayer p, int sampleRate) { p.sampleRate = sampleRate; }
    public static CompleteListener getCompleteListener(AudioSpeedPlayer p) { return p.mCompleteListener; }
    public static SpeedAudioDecoder getDecoder(AudioSpeedPlayer p) { return p.decoder; }
    public static long getDuration(AudioSpeedPlayer p) { return p.duration; }
    public static AudioEncoder2 getEncoder(AudioSpeedPlayer p) { return p.encoder; }
    public static byte[] getFrameBuffer(AudioSpeedPlayer p) { return p.frameBuffer; }
    public static void setFrameBuffer(AudioSpeedPlayer p, byte[] buffer) { p.frameBuffer = buffer; }
    public static byte[] getOutputBuffer(AudioSpeedPlayer p) { return p.outputBuffer; }
    public static void setOutputBuffer(AudioSpeedPlayer p, byte[] buffer) { p.outputBuffer = buffer; }
    public static HandlerPoster getHandler(AudioSpeedPlayer p) { return p.mHandler; }
    public static byte[] getHeader(AudioSpeedPlayer p) { return p.header; }
    public static SoundTouch getSoundTouch(AudioSpeedPlayer p) { return p.soundTouch; }
    public static float getTempo(AudioSpeedPlayer p) { return p.tempo; }
    public static void invokeCreateAudioTrack(AudioSpeedPlayer p) { p.createAudioTrack(); }
    public static void invokeCreateSoundTouch(AudioSpeedPlayer p) { p.createSoundTouch(); }
    public static boolean isPaused(AudioSpeedPlayer p) { return p.paused; }
    public static void setPaused(AudioSpeedPlayer p, boolean paused) { p.paused = paused; }
    public static boolean isTranscode(AudioSpeedPlayer p) { return p.transcode; }
    /**
     * The only way into writeSamples from outside the class.
     */
    public static void pushSamples(AudioSpeedPlayer p, byte[] samples) { p.writeSamples(samples); }
}
