/*
 * Decodes the audio track of inputPath through MediaCodec into raw PCM and writes it to a
 * temporary file next to outputPath. That file is then either renamed into place or, when the
 * decoded sample rate differs from targetSampleRate, run through PcmResampler into outputPath.
 * Calls must go prepare, then start. Decoded buffers and end of stream arrive through
 * ResampleDecoderCallback, which reaches this object's fields through the static accessors at the
 * bottom and calls resample when decoding ends. Progress is split in halves: decoding reports 0 to
 * 0.5 when resampling follows, and DecodeProgressReporter reports 0.5 to 1 while the resampled
 * file is written.
 */
package app.audio.transcode;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import app.metadata.Analytics;
import app.audio.codec.AudioDecoder2;
import app.audio.codec.DecoderCallback;
import app.math.poly.PcmResampler;
import app.net.log.Logger2;
import app.util2.MediaUtils;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class AudioResampler {

    public AudioDecoder2 decoder;
    public MediaCodec codec;
    public MediaExtractor extractor;
    public MediaFormat format;
    public CountingOutputStream writer;
    public FileOutputStream outputStream;
    public boolean prepared;//if prepare method success call
    /**
     * True when the sample rate differs from targetSampleRate. It is set in prepare and set again
     * by the callback when the decoder reports its output format. Channel count plays no part here
     * because channel conversion is done per buffer while decoding.
     */
    public boolean needResample;

    public long mStartTime;
    public long mEndTime;
    public long durationMs;
    public long durationUs;

    public int sampleRate;
    public int channelCount;
    public int targetSampleRate;
    public int targetChannelCount;

    /**
     * Set only after resample completes; start clears it, and pauseDecode does nothing once it is
     * set.
     */
    public boolean mFinished;

    public String inputPath;
    public String outputPath;
    public String tempPath;

    public interface ResampleListener {
        void onProgress(float ratio);

        void onFinished();

        void onError();
    }

    public ResampleListener mListener;
    /**
     * Created at field initialization, so the callback holds this instance before the constructor
     * body runs; it only reads fields later, when the decoder delivers data.
     */
    public DecoderCallback decoderCallback = new ResampleDecoderCallback(this);

    public AudioResampler(String inputPath, String outputPath, int targetChannels, int targetSampleRate,
                          long startTime, long endTime, long totalTime) {
        mStartTime = 0;
        this.inputPath = inputPath;
        this.outputPath = outputPath;
        this.tempPath = outputPath + ".tmp";
        this.targetSampleRate = targetSampleRate;
        this.targetChannelCount = targetChannels;
        this.mStartTime = startTime;
        this.mEndTime = endTime;
        this.durationMs = totalTime;
        // startTime and endTime are in milliseconds, so a range of 2000 to 12000 gives durationUs
        // 10,000,000. The callback uses this as the loop length for its fades, while durationMs
        // (the total time) drives decode progress.
        this.durationUs = (this.mEndTime - this.mStartTime) * 1000;
    }

    public void pauseDecode() {
        if (mFinished) {
            return;
        }
        if (decoder != null) {
            decoder.waitFinish();
        }
    }

    public void prepare() {
        prepared = false;

        // Stays -1 if opening the extractor throws, so the check below also covers that failure.
        int selectTrack = -1;
        try {
            extractor = MediaUtils.openExtractor(inputPath);
            selectTrack = MediaUtils.selectAudioTrack(extractor);
        } catch (Exception e) {
            Logger2.e("AudioDecodeResampler", Log.getStackTraceString(e));
        }

        if (selectTrack == -1) {
            Logger2.d("AudioDecodeResampler", "prepare fail, no track");
            return;
        }

        // The container's sample rate and channel count are only a first value; onFormatChanged in
        // the callback overwrites both with what the decoder actually outputs.
        format = extractor.getTrackFormat(selectTrack);
        sampleRate = format.getInteger("sample-rate");
        channelCount = format.getInteger("channel-count");

        if (sampleRate != targetSampleRate) {
            needResample = true;
        } else {
            needResample = false;
        }

        Analytics.getInstance().record(Analytics.getInstance().getDesc("key_desc_parent_transcode"), "compose-mf", format.toString());
        String mime = MediaUtils.getMime(format);

        // On a codec failure prepared stays false, so a later start call only logs and returns.
        try {
            codec = MediaCodec.createDecoderByType(mime);
            codec.configure(format, null, null, 0);
        } catch (Exception e) {
            Logger2.e("AudioDecodeResampler", Log.getStackTraceString(e));
            if (codec != null) {
                codec.release();
            }
            Logger2.e("AudioDecodeResampler", "prepareAudioDecoder fail, can not init audio decode MediaCodec");
            return;
        }
        prepared = true;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void start() {
        if (!prepared) {
            Logger2.d("AudioDecodeResampler", "Resampler haven't prepared before.");
            return;
        }
        // The decoder only gets its range and looping settings here. Decoding begins at
        // decoder.start below, after the temporary file is ready, so no buffer arrives before
        // outputStream exists.
        decoder = new AudioDecoder2(codec, extractor);
        decoder.setListener(decoderCallback);
        decoder.setRange(mStartTime, mEndTime, durationMs);
        decoder.setLooping(true);

        File tempOutput = new File(tempPath);

        try {
            // Any earlier temporary file is removed so PCM from this run is not mixed with old
            // data.
            tempOutput.delete();
            tempOutput.createNewFile();
        } catch (IOException e) {
            Logger2.e("AudioDecodeResampler", "create file [" + tempPath + "] error:" + Log.getStackTraceString(e));
            if (mListener != null) {
                mListener.onError();
            }
            return;
        }
        try {
            outputStream = new FileOutputStream(tempOutput);
        } catch (FileNotFoundException e) {
            Logger2.e("AudioDecodeResampler", "open file [" + tempPath + "] error:" + Log.getStackTraceString(e));
            if (mListener != null) {
                mListener.onError();
            }
            return;
        }

        decoder.start();
        mFinished = false;
    }

    public void stop() {
        // writer exists only once resample has begun, so before that only the decoder is stopped.
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                // ignored
            }
        }

        if (this.decoder != null) {
            this.decoder.stop();
        }
    }

    public void setListener(ResampleListener listener) {
        this.mListener = listener;
    }

    /**
     * Called from the decoder callback after outputStream on tempPath has been closed. It reads
     * that raw PCM back and writes the converted stream to outputPath, replacing any existing
     * file. Success reports onFinished and sets mFinished; any exception is logged and reported as
     * onError. In both cases the streams are closed and the temporary file is deleted.
     */
    public final void resample() {

        FileInputStream inputStream = null;

        try {
            File inputFile = new File(tempPath);
            File outputFile = new File(outputPath);

            inputStream = new FileInputStream(inputFile);
            long tmpRawLen = inputFile.length();
            // Expected output size in bytes, scaled by the rate ratio: 1,764,000 bytes converted
            // from 44100 Hz to 48000 Hz gives 1,920,000. Multiplying before dividing keeps
            // precision. DecodeProgressReporter takes this value as the denominator for its byte
            // count.
            long sDataLen = tmpRawLen * targetSampleRate / sampleRate;
            try {
                outputFile.delete();
                outputFile.createNewFile();
            } catch (IOException e) {
                Logger2.e("AudioDecodeResampler", "create file [" + outputPath + "] error:" + Log.getStackTraceString(e));
                throw e;
            }

            try {
                writer = new CountingOutputStream(new FileOutputStream(outputFile));
                writer.setListener(new DecodeProgressReporter(this, sDataLen));
            } catch (FileNotFoundException e) {
                Logger2.e("AudioDecodeResampler", "open file [" + outputPath + "] error:" + Log.getStackTraceString(e));
                throw e;
            }

            // The instance is not kept; onFinished is reported as soon as this constructor call
            // returns.
            new PcmResampler(inputStream, writer, sampleRate, targetSampleRate, 2, 2,
                    targetChannelCount, 0x7FFFFFFFL, 0.0D, 0, true);
            if (mListener != null) {
                mListener.onFinished();
            }
            mFinished = true;
        } catch (Exception e) {
            Logger2.e("AudioDecodeResampler", Log.getStackTraceString(e));
            if (mListener != null) {
                mListener.onError();
            }
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }

            if (writer != null) {
                try {
                    writer.flush();
                    writer.close();
                } catch (IOException ignored) {
                }
            }

            // Runs on success and failure alike, so the temporary PCM does not outlive this call.
            new File(tempPath).delete();
        }
    }

    /**
     * Static accessors and setters through which the callbacks and progress reporter in this
     * package read and update this object's state.
     */
    public static ResampleListener getListener(AudioResampler resampler) {
        return resampler.mListener;
    }

    public static long getDurationUs(AudioResampler resampler) {
        return resampler.durationUs;
    }

    public static int getSampleRate(AudioResampler resampler) {
        return resampler.sampleRate;
    }

    public static int getTargetSampleRate(AudioResampler resampler) {
        return resampler.targetSampleRate;
    }

    public static long getDurationMs(AudioResampler resampler) {
        return resampler.durationMs;
    }

    public static boolean isNeedResample(AudioResampler resampler) {
        return resampler.needResample;
    }

    public static int getChannelCount(AudioResampler resampler) {
        return resampler.channelCount;
    }

    public static int getTargetChannelCount(AudioResampler resampler) {
        return resampler.targetChannelCount;
    }

    public static FileOutputStream getOutputStream(AudioResampler resampler) {
        return resampler.outputStream;
    }

    public static int setSampleRate(AudioResampler resampler, int sampleRate) {
        resampler.sampleRate = sampleRate;
        return sampleRate;
    }

    public static int setChannelCount(AudioResampler resampler, int channelCount) {
        resampler.channelCount = channelCount;
        return channelCount;
    }

    public static boolean setNeedResample(AudioResampler resampler, boolean needResample) {
        resampler.needResample = needResample;
        return needResample;
    }

    /**
     * Runs resample synchronously on the calling thread, which for ResampleDecoderCallback is the
     * thread delivering end of stream.
     */
    public static void finishResample(AudioResampler resampler) {
        resampler.resample();
    }

    public static String getTempPath(AudioResampler resampler) {
        return resampler.tempPath;
    }

    public static String getOutputPath(AudioResampler resampler) {
        return resampler.outputPath;
    }
}
