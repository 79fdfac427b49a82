/*
 * Decodes one audio track by feeding MediaExtractor samples into a MediaCodec on one thread and
 * draining decoded buffers to a DecoderCallback on another. The input thread plays only the
 * requested time range, can loop it, and stops after a maximum total duration; it releases the
 * extractor when it finishes. The output thread forwards each decoded buffer, then stops and
 * releases the codec once it sees an end-of-stream buffer. start() must come after the codec is
 * configured, and stop() only returns once the input thread's end-of-stream buffer has passed
 * through the codec to the output thread.
 */
package app.audio.codec;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;

import app.net.log.Logger2;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * AudioDecoder 音频解码类
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class AudioDecoder {

    public MediaCodec mMediaCodec;
    public DecoderInputThread inputThread;
    public DecoderOutputThread outputThread;

    /**
     * Both threads share the codec; the extractor is handed to the input thread, which becomes
     * responsible for releasing it.
     */
    public AudioDecoder(MediaCodec codec, MediaExtractor extractor) {
        mMediaCodec = codec;
        inputThread = new DecoderInputThread(mMediaCodec, extractor);
        outputThread = new DecoderOutputThread(mMediaCodec);
    }

    public void setListener(DecoderCallback listener) {
        outputThread.setListener(listener);
    }

    /**
     * Values are in milliseconds and are stored in plain fields, so call this before start();
     * run() seeks to the start only once, when it begins.
     */
    public void setPlayRange(long startMs, long endMs, long maxDurationMs) {
        inputThread.setPlayRange(startMs, endMs, maxDurationMs);
    }

    public void setLooping(boolean looping) {
        inputThread.setLooping(looping);
    }

    /**
     * The codec is started before the threads because both begin dequeuing buffers at once.
     */
    public void start() {
        mMediaCodec.start();
        inputThread.start();
        outputThread.start();
    }

    /**
     * The input thread reacts to its flag by queuing an end-of-stream buffer; the output thread
     * leaves only when that buffer comes out of the codec, so the second join waits for the codec
     * to drain.
     */
    public void stop() {
        inputThread.requestStop(true);
        outputThread.requestStop(true);
        try {
            inputThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Logger2.d("AudioDecoder", "InputThread joined.");
        try {
            outputThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Logger2.d("AudioDecoder", "OutputThread joined.");
    }

    private static class DecoderInputThread extends Thread {

        public MediaCodec codec;
        public MediaExtractor extractor;
        public volatile boolean stopRequested;
        public volatile boolean looping;
        /**
         * startTime, endTime and maxTime are milliseconds; currentTime and loopOffset are
         * microseconds. loopOffset adds up the span of every completed loop.
         */
        public long startTime, endTime, maxTime, currentTime, loopOffset;

        public DecoderInputThread(MediaCodec codec, MediaExtractor extractor) {
            this.codec = codec;
            this.extractor = extractor;
        }

        public void requestStop(boolean stopRequested) {
            this.stopRequested = stopRequested;
        }

        public void setLooping(boolean looping) {
            this.looping = looping;
        }

        public void setPlayRange(long startMs, long endMs, long maxDurationMs) {
            this.startTime = startMs;
            this.endTime = endMs;
            this.maxTime = maxDurationMs;
        }

        @Override
        public void run() {
            extractor.seekTo(startTime * 1000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            ByteBuffer[] inputBuffers = codec.getInputBuffers();
            int inputBufIndex = -1;
            long lastPresentationTimeUs = 0;
            boolean endOfStream = false;
            while (!endOfStream) {
                // Waits up to 12000 µs for a free input buffer; on a negative index the loop
                // simply tries again.
                inputBufIndex = codec.dequeueInputBuffer(12000L);
                if (inputBufIndex >= 0) {
                    ByteBuffer inputBuf = inputBuffers[inputBufIndex];
                    ((Buffer) inputBuf).clear();
                    int size = extractor.readSampleData(inputBuf, 0);
                    long presentationTimeUs = extractor.getSampleTime();
                    if (presentationTimeUs > 0) {
                        lastPresentationTimeUs = presentationTimeUs;
                    }
                    // End of track or a stop request both end the input, unless the looping branch
                    // below clears the flag again.
                    endOfStream = !extractor.advance();
                    endOfStream = endOfStream || stopRequested;
                    // Timestamp relative to the range start plus earlier loops, e.g. start 2000
                    // ms, sample at 2,500,000 µs, loopOffset 0 gives 500,000 µs.
                    currentTime = loopOffset + presentationTimeUs - startTime * 1000;
                    // The cap counts looped time too, so with maxDurationMs 10000 input ends once
                    // currentTime reaches 10,000,000 µs even while looping.
                    if (currentTime >= maxTime * 1000) {
                        endOfStream = true;
                    } else if (presentationTimeUs >= endTime * 1000 || presentationTimeUs < 0) {
                        if (looping) {
                            // restart from the range start, keeping timestamps increasing
                            extractor.seekTo(startTime * 1000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                            // Example: start 1000 ms and last sample at 4,980,000 µs add 3,980,000
                            // µs, so the next pass continues from where this one ended.
                            loopOffset += lastPresentationTimeUs - startTime * 1000;
                            endOfStream = false;
                            // The dequeued buffer must go back to the codec; it is returned empty,
                            // so the sample just read is dropped.
                            codec.queueInputBuffer(inputBufIndex, 0, 0, currentTime, 0);
                            Logger2.d("AudioDecoder", "Input audio going to loop");
                            continue;
                        }
                        endOfStream = true;
                    }
                    if (!endOfStream) {
                        // Samples that precede the range start because of the sync-sample seek
                        // are not queued; their buffer goes back to the codec empty.
                        if (size >= 0 && presentationTimeUs >= startTime * 1000) {
                            // Only positive extractor flags are passed to the codec; otherwise 0
                            // is used.
                            int flags = extractor.getSampleFlags() > 0 ?
                                    extractor.getSampleFlags() : 0;
                            codec.queueInputBuffer(inputBufIndex, 0, size,
                                    currentTime, flags);
                        } else {
                            codec.queueInputBuffer(inputBufIndex, 0, 0, currentTime, 0);
                        }
                    } else {
                        // The end-of-stream buffer carries no data; its flag is what makes the
                        // output thread finish.
                        codec.queueInputBuffer(inputBufIndex, 0, 0,
                                currentTime, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    }
                }
            }
            if (endOfStream) {
                Logger2.d("AudioDecoder", "Input audio finish");
            } else {
                Logger2.d("AudioDecoder", "Input audio interrupted");
            }
            // Runs after the loop ends, so the extractor cannot be used after the input thread
            // ends.
            extractor.release();
        }
    }

    private static class DecoderOutputThread extends Thread {

        public MediaCodec codec;
        public MediaCodec.BufferInfo bufferInfo;
        public volatile boolean stopRequested;
        public DecoderCallback listener;

        public DecoderOutputThread(MediaCodec codec) {
            this.codec = codec;
            bufferInfo = new MediaCodec.BufferInfo();
        }

        public void requestStop(boolean stopRequested) {
            this.stopRequested = stopRequested;
        }

        public void setListener(DecoderCallback listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            ByteBuffer[] outputBuffers = codec.getOutputBuffers();
            while (true) {
                int outputBufIndex = codec.dequeueOutputBuffer(bufferInfo, 12000L);
                if (outputBufIndex >= 0) {
                    // Codec-config output is released without reaching the listener.
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        codec.releaseOutputBuffer(outputBufIndex, false);
                        continue;
                    }
                    ByteBuffer outputBuffer = outputBuffers[outputBufIndex];
                    if (listener != null) {
                        // The listener must finish with the buffer before returning, because it is
                        // released to the codec right after.
                        listener.onDecodedBuffer(outputBuffer, bufferInfo);
                    }
                    codec.releaseOutputBuffer(outputBufIndex, false);
                    // On end of stream this thread stops and releases the codec and exits;
                    // onEndOfStream receives whether stop() was requested.
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        if (listener != null) {
                            listener.onEndOfStream(stopRequested);
                        }
                        Logger2.d("AudioDecoder", "Decode finish");
                        codec.stop();
                        codec.release();
                        break;
                    }
                } else if (outputBufIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    outputBuffers = codec.getOutputBuffers();
                } else if (outputBufIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat newFormat = codec.getOutputFormat();
                    if (listener != null) {
                        listener.onFormatChanged(newFormat);
                    }
                }
            }
        }
    }
}
