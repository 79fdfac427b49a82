/*
 * Decodes the audio track of one file and, when encoding is on, re-encodes the decoded PCM to AAC,
 * writing each frame to the output file behind a 7-byte ADTS header. check() builds the decoder,
 * encoder and SoundTouch and moves INIT to PREPARE; start() opens the file and starts the encoder
 * before the decoder, moving to PLAY; pause() moves to PAUSE. Decoded buffers reach
 * DecoderOutputListener, which feeds the encoder; encoded frames reach EncoderOutputListener,
 * which writes the file, and the static accessors give those classes access to this object's
 * fields. When decoding ends, the encoder is stopped, playback paused and completion posted to the
 * handler built at construction.
 */
package app.audio.codec;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import app.util2.HandlerPoster;
import app.net.log.Logger2;
import app.util2.MediaUtils;

import com.garbeto.media.shortvideo.audio.SoundTouch;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * AudioExtractor 音频处理类
 * <p>
 * 解码音频后重新编码，带 ADTS 头写入输出文件
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class AudioExtractor {
    public String mFilePath;
    public SpeedAudioDecoder decoder;
    public AudioEncoder2 encoder;
    public String outputFilePath;
    public FileOutputStream mStream;
    public BufferedOutputStream outputStream;
    public State mState;
    public byte[] decodedBuffer;
    public CompletionListener mListener;
    public SoundTouch soundTouch;
    /**
     * sampleRate and channelCount start from the track format and are replaced when the decoder
     * reports an output format change.
     */
    public int sampleRate;
    public int channelCount;
    public long durationUs;
    /**
     * Built from the looper of the constructing thread, where completion is delivered.
     */
    public HandlerPoster mHandler;

    public float tempo;   // tempo speed
    public float pitch;   // pitch
    public float mRate;   // playback speed
    public boolean encodeEnabled;
    public boolean overwrite;

    /**
     * Timestamp of the last frame written; frames with earlier timestamps are skipped.
     * openOutputFile resets it to 0.
     */
    public long startTimeUs;
    /**
     * Decoder position plus loop offset, updated for each decoded buffer.
     */
    public long lastPresentationUs;

    // ADTS header [length 7]
    public byte[] adtsHeader = new byte[7];
    /**
     * Reused between frames and reallocated only when the frame size changes.
     */
    public byte[] encodedBuffer;
    /**
     * Set by pause() and cleared by EncoderFlushCallback after it flushes the output stream.
     */
    public boolean paused = false;

    /**
     * Read only in prepareDecoder, so it must be set before check().
     */
    public boolean looping = false;
    public DecoderCallback decoderListener;
    public EncoderCallback encoderListener;

    public AudioExtractor(String filePath, String outputPath) {
        this.mState = State.INIT;
        this.mHandler = new HandlerPoster(Looper.myLooper());
        this.tempo = 1.0f;
        this.pitch = 1.0f;
        this.mRate = 1.0f;
        this.encodeEnabled = true;
        this.overwrite = true;
        this.decoderListener = new DecoderOutputListener(this);
        this.encoderListener = new EncoderOutputListener(this);
        mFilePath = filePath;
        outputFilePath = outputPath;
    }

    /**
     * The static getters and setters below let the listener classes in this package reach instance
     * fields; each setter returns the value it stored.
     */
    public static CompletionListener getCompletionListener(AudioExtractor audioExtractor) {
        return audioExtractor.mListener;
    }

    public static boolean isPaused(AudioExtractor audioExtractor) {
        return audioExtractor.paused;
    }

    public static int getChannelCount(AudioExtractor audioExtractor) {
        return audioExtractor.channelCount;
    }

    public static SoundTouch getSoundTouch(AudioExtractor audioExtractor) {
        return audioExtractor.soundTouch;
    }

    public static void initSoundTouch(AudioExtractor audioExtractor) {
        audioExtractor.createSoundTouch();
    }

    public static float getTempo(AudioExtractor audioExtractor) {
        return audioExtractor.tempo;
    }

    public static long getStartTimeUs(AudioExtractor audioExtractor) {
        return audioExtractor.startTimeUs;
    }

    public static byte[] getEncodedBuffer(AudioExtractor audioExtractor) {
        return audioExtractor.encodedBuffer;
    }

    public static byte[] getAdtsHeader(AudioExtractor audioExtractor) {
        return audioExtractor.adtsHeader;
    }

    public static BufferedOutputStream getOutputStream(AudioExtractor audioExtractor) {
        return audioExtractor.outputStream;
    }

    public static byte[] getDecodedBuffer(AudioExtractor audioExtractor) {
        return audioExtractor.decodedBuffer;
    }

    public static boolean isEncodeEnabled(AudioExtractor audioExtractor) {
        return audioExtractor.encodeEnabled;
    }

    public static AudioEncoder2 getEncoder(AudioExtractor audioExtractor) {
        return audioExtractor.encoder;
    }

    public static SpeedAudioDecoder getDecoder(AudioExtractor audioExtractor) {
        return audioExtractor.decoder;
    }

    public static HandlerPoster getHandler(AudioExtractor audioExtractor) {
        return audioExtractor.mHandler;
    }

    public static int getSampleRate(AudioExtractor audioExtractor) {
        return audioExtractor.sampleRate;
    }

    // Init decoder and audio setting
    public synchronized int check() {
        // The state only advances on 0, so start() does nothing after a failed check.
        int retVal = prepareDecoder();
        if (retVal == 0) {
            mState = State.PREPARE;
        }
        return retVal;
    }

    /**
     * With overwrite the file is deleted and created again; otherwise the stream appends. On
     * failure outputStream is null and start() aborts.
     */
    public final void openOutputFile() {
        File outputFile = new File(outputFilePath);
        if (overwrite && outputFile.exists()) {
            outputFile.delete();
        }
        try {
            if (overwrite) {
                outputFile.createNewFile();
            }
            mStream = new FileOutputStream(outputFile, !overwrite);
            outputStream = new BufferedOutputStream(mStream);
        } catch (Exception e) {
            e.printStackTrace();
            outputStream = null;
        }
        // Reset so the first encoded frame is not filtered out by EncoderOutputListener.
        startTimeUs = 0;
    }

    /**
     * @return 0 for ok
     */
    public final int prepareDecoder() {

        if (TextUtils.isEmpty(mFilePath)) {
            Logger2.d("AudioExtractor", "Prepare fail, empty path");
            return 1;
        }

        File fd = new File(mFilePath);
        if (!fd.exists()) {
            Logger2.d("AudioExtractor", "Prepare fail, error path");
            return 2;
        }

        MediaFormat format;
        MediaExtractor extractor = null;
        int trackIndex = -1;

        try {
            extractor = MediaUtils.openExtractor(mFilePath);
            trackIndex = MediaUtils.selectAudioTrack(extractor);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If opening the extractor or selecting the track throws, trackIndex stays -1 and this
        // returns 3.
        if (trackIndex == -1) {
            Logger2.d("AudioExtractor", "Prepare fail, no track");
            return 3;
        }

        format = extractor.getTrackFormat(trackIndex);
        String mime = MediaUtils.getMime(format);
        sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);

        // durationUs keeps its previous value when the track gives no duration.
        if (format.containsKey(MediaFormat.KEY_DURATION)) {
            durationUs = format.getLong(MediaFormat.KEY_DURATION);
        }

        MediaCodec codec = null, encodec = null;

        try {
            codec = MediaCodec.createDecoderByType(mime);
            codec.configure(format, null, null, 0);
        } catch (Exception e) {
            e.printStackTrace();
            if (codec != null) {
                codec.release();
            }
            Logger2.d("AudioExtractor", "Prepare fail, can not init decode MediaCodec");
            return 4;
        }
        decoder = new SpeedAudioDecoder(extractor, codec);
        decoder.setLooping(looping);
        decoder.setListener(decoderListener);

        if (encodeEnabled) {
            // The AAC output uses the same sample rate and channel count as the input track.
            MediaFormat outFormat = MediaUtils.createAacFormat(MediaUtils.createAacConfig(sampleRate, channelCount));
            String outputMime = MediaUtils.getMime(outFormat);
            try {
                encodec = MediaCodec.createEncoderByType(outputMime);
                encodec.configure(outFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            } catch (Exception e) {
                e.printStackTrace();
                if (encodec != null) {
                    encodec.release();
                }
                // A failed encoder also releases the decoder codec and extractor before returning.
                codec.release();
                extractor.release();
                Logger2.d("AudioExtractor", "Prepare fail, can not init encode MediaCodec");
                return 4;
            }
            encoder = new AudioEncoder2(encodec, outFormat);
            encoder.setListener(encoderListener);
            encoder.setCallback(new EncoderFlushCallback(this));
        }
        // Built from the track's rate and channels, with the current tempo and pitch.
        createSoundTouch();
        return 0;
    }

    public final void createSoundTouch() {
        soundTouch = new SoundTouch(0, channelCount,
                sampleRate,
                2, tempo, pitch);
        // The playback rate is applied separately after construction.
        soundTouch.setRate(mRate);
    }

    public synchronized void pause() {
        // Only a playing extractor can pause; other states return without change.
        if (mState != State.PLAY) {
            return;
        }
        Logger2.d("AudioExtractor", "Pause");
        decoder.pause();
        mState = State.PAUSE;
        paused = true;
    }

    public synchronized void start() {
        // Runs only from PREPARE; if the output file cannot be opened the state stays PREPARE and
        // nothing is started.
        if (mState != State.PREPARE) {
            return;
        }
        Logger2.d("AudioExtractor", "Start");
        if (encodeEnabled) {
            openOutputFile();
            if (outputStream == null) {
                return;
            }
            // The encoder starts first so it is running before decoded buffers arrive.
            encoder.start();
        }
        if (soundTouch != null) {
            soundTouch.setup();
        }
        decoder.start();
        // Cleared so position tracking starts fresh with this run.
        lastPresentationUs = 0;
        mState = State.PLAY;
    }

    public static int setChannelCount(AudioExtractor audioExtractor, int channelCount) {
        audioExtractor.channelCount = channelCount;
        return channelCount;
    }

    public static byte[] setDecodedBuffer(AudioExtractor audioExtractor, byte[] buffer) {
        audioExtractor.decodedBuffer = buffer;
        return buffer;
    }

    public static boolean setPaused(AudioExtractor audioExtractor, boolean paused) {
        audioExtractor.paused = paused;
        return paused;
    }

    public static long setLastPresentationUs(AudioExtractor audioExtractor, long lastPresentationUs) {
        audioExtractor.lastPresentationUs = lastPresentationUs;
        return lastPresentationUs;
    }

    public static long setStartTimeUs(AudioExtractor audioExtractor, long startTimeUs) {
        audioExtractor.startTimeUs = startTimeUs;
        return startTimeUs;
    }

    public static int setSampleRate(AudioExtractor audioExtractor, int sampleRate) {
        audioExtractor.sampleRate = sampleRate;
        return sampleRate;
    }

    public static byte[] setEncodedBuffer(AudioExtractor audioExtractor, byte[] buffer) {
        audioExtractor.encodedBuffer = buffer;
        return buffer;
    }

    public void setCompletionListener(CompletionListener listener) {
        mListener = listener;
    }

    public interface CompletionListener {

        void onComplete();
    }

    private enum State {INIT, PREPARE, PLAY, PAUSE}
}
