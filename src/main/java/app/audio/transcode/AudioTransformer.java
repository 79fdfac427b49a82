/*
 * Delivers the audio of a MediaExtractor to a TransformListener in one of two ways: encoded
 * samples copied unchanged by ExtractorThread, or a decode path through AudioDecoder with an AAC
 * MediaCodec encoder on AudioEncoder. start picks the path from needsReencode, which setVolume
 * sets for volumes below 0.9, and from transcode. prepareDecoder fills sampleRate and channelCount
 * from the chosen track, and prepareEncoder builds the AAC format from them, so the encoder setup
 * depends on the decoder setup running first. The static methods at the end expose these steps and
 * fields to other classes in the package.
 */
package app.audio.transcode;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import app.audio.codec.AudioDecoder;
import app.audio.codec.AudioEncoder;
import app.audio.codec.DecoderCallback;
import app.audio.codec.EncoderCallback;
import app.net.log.Logger2;
import app.util2.MediaUtils;

import java.nio.ByteBuffer;

/**
 * Transform audio.
 *
 */
@TargetApi(18)
public class AudioTransformer {

    private static final String TAG = "AudioTransformer";

    public MediaExtractor extractor;
    public MediaFormat trackFormat;
    public MediaCodec decoder;
    public AudioEncoder encodeThread;
    public MediaFormat encoderFormat;
    public MediaCodec encoder;
    public AudioDecoder mDecoder;
    public TransformListener mListener;
    public ExtractorThread extractThread;
    /**
     * Range bounds in microseconds; ExtractorThread compares them with sample times directly,
     * while startDecoder divides them by 1000 before passing them on.
     */
    public long mStartTime;
    public long mEndTime;
    /**
     * Taken from the selected track in prepareDecoder and used to size the AAC encoder format; the
     * static setters below can overwrite them.
     */
    public int sampleRate;
    public int channelCount;
    /**
     * Set by any failing prepare step; startDecoder returns early when it is set, so a failed
     * decoder setup starts nothing and calls no listener.
     */
    public boolean failed = false;
    /**
     * Either this or transcode sends start down the decode path; only setVolume sets this one, and
     * nothing clears it.
     */
    public boolean needsReencode = false;
    public boolean transcode = false;
    /**
     * These two flags make prepareEncoder and startEncodeThread act at most once per instance;
     * encoderReady is set only on success, so a failed setup can be tried again.
     */
    public boolean encoderReady = false;
    public boolean encodeStarted = false;
    public float volume = 1.0f;

    /**
     * Both callback objects are built with this instance.
     */
    public DecoderCallback decoderListener = new TransformDecoderCallback(this);
    public EncoderCallback encoderListener  = new TransformEncoderCallback(this);

    public AudioTransformer(MediaExtractor extractor, MediaFormat trackFormat, long startTime,
                            long endTime) {
        this.extractor = extractor;
        this.trackFormat = trackFormat;
        this.mStartTime = startTime;
        this.mEndTime = endTime;
        // The extractor thread is created up front so setListener and stop can reach it on either
        // path, even though the decode path never starts it.
        extractThread = new ExtractorThread(extractor, trackFormat, startTime, endTime);
    }

    /**
     * Expects prepareEncoder to have filled encoder and encoderFormat, since it wraps exactly
     * those two fields.
     */
    public final void startEncodeThread() {
        if (encodeStarted) {
            return;
        }

        encodeThread = new AudioEncoder(encoder, encoderFormat);
        encodeThread.setListener(encoderListener);
        encodeThread.start();
        encodeStarted = true;
    }

    /**
     * Selects the audio track again instead of trusting the format given to the constructor, and
     * overwrites trackFormat with the selected track's format.
     */
    public final void prepareDecoder() {
        // Create decoder.
        int trackIndex = -1;
        try {
            trackIndex = MediaUtils.selectAudioTrack(extractor);
        } catch (Exception e) {
            Logger2.e(TAG, Log.getStackTraceString(e));
            failed = true;
            return;
        }

        // selectAudioTrack reports no audio track as -1.
        if (trackIndex == -1) {
            Logger2.d(TAG, "prepareDecoder fail, no track");
            failed = true;
            return;
        }

        // Choose audio track.
        trackFormat = extractor.getTrackFormat(trackIndex);
        // Read before the codec is created so the encoder built later matches the input's channel
        // count and sample rate.
        channelCount = trackFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        sampleRate = trackFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        String decodeMime = MediaUtils.getMime(trackFormat);
        try {
            decoder = MediaCodec.createDecoderByType(decodeMime);
            decoder.configure(trackFormat, null, null, 0);
        } catch (Exception e) {
            Logger2.e(TAG, Log.getStackTraceString(e));
            // Releases a codec that was created but failed to configure, so it does not keep
            // holding codec resources.
            if (decoder != null) {
                decoder.release();
            }
            Logger2.d(TAG, "prepareDecoder fail, can not init audio decode MediaCodec");
            failed = true;
            return;
        }
    }

    public final void startDecoder() {
        if (failed) {
            return;
        }
        mDecoder = new AudioDecoder(decoder, extractor);
        mDecoder.setListener(decoderListener);
        // Converts microseconds to milliseconds, e.g. a start of 2,500,000 becomes 2500; looping
        // is turned off so decoding ends once the range is done.
        mDecoder.setPlayRange(mStartTime / 1000, mEndTime / 1000, mEndTime / 1000);
        mDecoder.setLooping(false);
        mDecoder.start();
    }

    /**
     * Builds an AAC format from sampleRate and channelCount, so those must already be set by
     * prepareDecoder or the static setters.
     */
    public final void prepareEncoder() {

        if (encoderReady) {
            return;
        }
        // Create encoder.
        encoderFormat = MediaUtils.createAacFormat(MediaUtils.createAacConfig(sampleRate, channelCount));
        String encodeMime = MediaUtils.getMime(encoderFormat);
        try {
            encoder = MediaCodec.createEncoderByType(encodeMime);
            encoder.configure(encoderFormat, null, null,
                    MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoderReady = true;
        } catch (Exception e) {
            Logger2.e(TAG, Log.getStackTraceString(e));
            if (encoder != null) {
                encoder.release();
            }
            Logger2.d(TAG, "prepareEncoder fail, can not init encode MediaCodec");
            failed = true;
        }
    }

    /**
     * The threshold is strict: 0.85 sets needsReencode, while 0.9 or 1.0 leave it unchanged;
     * raising the volume later does not clear it.
     */
    public void setVolume(float volume) {
        this.volume = volume;
        if (this.volume < 0.9f) {
            needsReencode = true;
        }
    }

    public void setTranscode(boolean transcode) {
        this.transcode = transcode;
    }

    /** Start transforming or extract audio. */
    public void start() {
        // Re-encoding or transcoding goes through decoder and encoder; otherwise samples are
        // copied as they are.
        if (needsReencode || transcode) {
            prepareDecoder();
            startDecoder();
        } else {
            extractThread.start();
        }
    }

    /** Stop transforming or extract audio. */
    public void stop() {
        // The extractor thread checks this flag after each sample; on the decode path the thread
        // was never started, so setting it has no effect there.
        extractThread.setStopRequested(true);
        // On the decode path the decoder drains to end of stream, which also starts the encoder;
        // the encoder then ends with stopped set, and the listener hears onFinished(true).
        if (mDecoder != null) {
            mDecoder.stop();
        }
        if (encodeThread != null) {
            encodeThread.stop(true);
        }
    }

    /**
     * Must be called before start, because the extractor thread reads its listener when it runs.
     */
    public void setListener(TransformListener listener) {
        this.mListener = listener;
        extractThread.setListener(listener);
    }

    /**
     * The listener for transforming.
     */
    public interface TransformListener {

        void onFormatChanged(MediaFormat format);

        void onSampleData(ByteBuffer data, MediaCodec.BufferInfo info);

        void onFinished(boolean stopRequested);
    }

    /** Simply extract encoded audio samples. */
    private static class ExtractorThread extends Thread {

        /**
         * Every sample is read into one 5 KB heap buffer that is reused for the whole run.
         */
        private static final int BUFFER_SIZE = 5 * 1024;
        public MediaExtractor extractor;
        public MediaFormat format;
        public long startTime;
        public long endTime;
        public TransformListener listener;
        public MediaCodec.BufferInfo bufferInfo;
        /**
         * Timestamp of the first emitted sample, subtracted from every later one so the output
         * timeline starts at zero.
         */
        public long baseTimeUs = -1;
        /**
         * Written by stop from another thread and read once per loop iteration.
         */
        public boolean stopRequested;

        public ExtractorThread(MediaExtractor extractor, MediaFormat format,
                        long startTime, long endTime) {
            this.extractor = extractor;
            this.format = format;
            this.startTime = startTime; // Microseconds
            this.endTime = endTime;
            bufferInfo = new MediaCodec.BufferInfo();
        }

        public void setStopRequested(boolean stopRequested) {
            this.stopRequested = stopRequested;
        }

        public void setListener(TransformListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            // Reports the format given at construction before any sample is sent.
            if (listener != null) {
                listener.onFormatChanged(format);
            }

            // Seek earlier frame for decoding.
            extractor.seekTo(Math.max(0, startTime - 1000000), MediaExtractor.SEEK_TO_PREVIOUS_SYNC);

            ByteBuffer inputBuffer = ByteBuffer.allocate(BUFFER_SIZE);
            boolean done;
            do {
                int dataSize = extractor.readSampleData(inputBuffer, 0);

                long presentationTimeUs = extractor.getSampleTime();
                bufferInfo.size = dataSize;
                bufferInfo.offset = 0;
                bufferInfo.presentationTimeUs = presentationTimeUs;
                if (listener != null) {
                    // With startTime 2,000,000 and samples at 1,990,000, 2,010,000 and 2,033,000,
                    // the first is skipped, the second becomes the base and goes out as 0, the
                    // third as 23,000.
                    if (presentationTimeUs >= startTime) {
                        if (baseTimeUs < 0) {
                            baseTimeUs = bufferInfo.presentationTimeUs;
                        }
                        bufferInfo.presentationTimeUs = bufferInfo.presentationTimeUs - baseTimeUs;
                        listener.onSampleData(inputBuffer, bufferInfo);
                    }
                }

                // The range test runs after the sample has been emitted, so the first sample past
                // endTime is still sent; the loop also ends when advance reports no more samples
                // or a stop was requested.
                done = !extractor.advance() || presentationTimeUs > endTime || stopRequested;
            } while (!done);
            if (listener != null) {
                // Passing stopRequested lets the listener tell a stop apart from a natural end of
                // range or stream.
                listener.onFinished(stopRequested);
            }
        }

    }

    /**
     * Static accessors from here on give other classes in the package access to private steps and
     * fields; each setter returns the value it stored.
     */
    public static void invokeStartEncodeThread(AudioTransformer obj)
    {
        obj.startEncodeThread();
    }

    public static boolean isReencoding(AudioTransformer obj)
    {
        return obj.needsReencode;
    }

    public static AudioEncoder getEncodeThread(AudioTransformer obj)
    {
        return obj.encodeThread;
    }

    public static int setChannelCount(AudioTransformer obj, int channelCount)
    {
        obj.channelCount = channelCount;
        return channelCount;
    }

    public static int setSampleRate(AudioTransformer obj, int sampleRate)
    {
        obj.sampleRate = sampleRate;
        return sampleRate;
    }

    public static TransformListener getListener(AudioTransformer obj)
    {
        return obj.mListener;
    }

    public static float getVolume(AudioTransformer obj)
    {
        return obj.volume;
    }
    public static void invokePrepareEncoder(AudioTransformer obj)
    {
        obj.prepareEncoder();
    }
}
