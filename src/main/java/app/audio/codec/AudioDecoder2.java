/*
 * Decodes one audio track from a MediaExtractor through a MediaCodec on a single background thread
 * and hands PCM output to a DecoderCallback. The outer class only configures that thread, and
 * start() starts the codec and then the thread. The thread alternates between feeding one sample
 * into the codec and polling for one output buffer. Input is limited to a start/end window, may
 * loop back to the window start, and ends once total output time reaches maxTime. After end of
 * stream the thread itself stops and releases the codec.
 */
package app.audio.codec;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import app.net.log.Logger2;

import java.nio.ByteBuffer;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class AudioDecoder2 {

    private DecodeThread thread;
    private MediaCodec mMediaCodec;

    private static class DecodeThread extends Thread {

        /**
         * Written by the caller's thread and read by the decode thread each pass, hence volatile.
         * stopped is only checked right after advance(), so it ends input at the next sample read.
         */
        private volatile boolean stopped;
        private volatile boolean looping;
        private long currentTime;
        /**
         * startTime, endTime and maxTime are milliseconds, since each is multiplied by 1000 to
         * compare with microsecond sample times. loopOffset is the microseconds added by earlier
         * loop passes.
         */
        private long startTime, loopOffset, endTime, maxTime;
        private MediaCodec codec;
        private MediaCodec.BufferInfo bufferInfo;
        private MediaExtractor extractor;
        private DecoderCallback listener;

        public DecodeThread(MediaCodec codec, MediaExtractor extractor) {
            this.codec = codec;
            this.extractor = extractor;
            bufferInfo = new MediaCodec.BufferInfo();
        }

        public void setStopped(boolean stopped) {
            this.stopped = stopped;
        }

        public void setListener(DecoderCallback listener) {
            this.listener = listener;
        }

        /**
         * These fields are not volatile, so set them before start(); Thread.start makes them
         * visible to the decode thread.
         */
        public void setRange(long startTime, long endTime, long maxTime) {
            this.startTime = startTime;
            this.endTime = endTime;
            this.maxTime = maxTime;
        }

        public void setLooping(boolean looping) {
            this.looping = looping;
        }

        @Override
        public void run() {
            boolean sawEOS = false;
            int inputBufIndex;
            int outputBufIndex;
            ByteBuffer[] outputBuffers = codec.getOutputBuffers();
            // Seeking to the previous sync sample can land before startTime; those early samples
            // are read but not queued below.
            extractor.seekTo(startTime * 1000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            ByteBuffer[] inputBuffers = codec.getInputBuffers();
            // last positive sample time, used to advance the loop offset
            long lastSampleTime = 0;
            while (true) {
                if (!sawEOS) {
                    inputBufIndex = codec.dequeueInputBuffer(12000);
                    if (inputBufIndex >= 0) {
                        ByteBuffer dstBuf = inputBuffers[inputBufIndex];
                        dstBuf.clear();
                        int sampleSize = extractor.readSampleData(dstBuf, 0);
                        long sampleTime = extractor.getSampleTime();
                        if (sampleTime > 0) {
                            lastSampleTime = sampleTime;
                        }
                        if (extractor.advance() && !stopped) {
                            sawEOS = false;
                        } else {
                            sawEOS = true;
                        }
                        // Example: startTime 2000 ms, loopOffset 0 and a sample at 2,500,000 µs
                        // give currentTime 500,000 µs.
                        currentTime = sampleTime + loopOffset - startTime * 1000L;
                        // maxTime caps the total output time including all loop passes; once it is
                        // reached, input ends even while looping.
                        if (currentTime < maxTime * 1000L) {
                            if (sampleTime >= endTime * 1000L || sampleTime < 0) {
                                if (looping) {
                                    extractor.seekTo(startTime * 1000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                                    codec.flush();
                                    // Example: startTime 1000 ms and a last sample at 5,000,000 µs
                                    // add 4,000,000 µs, so the next pass's timestamps continue
                                    // after the previous pass.
                                    loopOffset += lastSampleTime - startTime * 1000L;
                                    sawEOS = false;
                                    Logger2.d("AudioDecoder", "Input audio going to loop");
                                    // The dequeued input buffer is not queued, because flush()
                                    // just before handed every buffer back to the codec and
                                    // discarded pending output.
                                    continue;
                                } else {
                                    sawEOS = true;
                                }
                            }
                        } else {
                            sawEOS = true;
                        }

                        if (!sawEOS) {
                            // Samples before startTime and failed reads are not queued; their
                            // buffer goes back to the codec empty.
                            if (sampleSize >= 0 && sampleTime >= startTime * 1000L) {
                                int flags = 0;
                                if (extractor.getSampleFlags() > 0) {
                                    flags = extractor.getSampleFlags();
                                }
                                codec.queueInputBuffer(inputBufIndex, 0, sampleSize, currentTime, flags);
                            } else {
                                codec.queueInputBuffer(inputBufIndex, 0, 0, 0, 0);
                            }
                        } else {
                            // The end-of-stream buffer carries currentTime. The extractor is
                            // released here, and since sawEOS is never set false again, this input
                            // branch does not run again.
                            codec.queueInputBuffer(inputBufIndex, 0, 0, currentTime, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            if (sawEOS) {
                                Logger2.d("AudioDecoder", "Input audio finish");
                            } else {
                                Logger2.d("AudioDecoder", "Input audio interrupted");
                            }
                            extractor.release();
                        }
                    }
                }
                // Output keeps being polled after input ends, waiting up to 12 ms each time, until
                // the end-of-stream buffer comes out.
                outputBufIndex = codec.dequeueOutputBuffer(bufferInfo, 12000);

                if (outputBufIndex >= 0) {
                    // bufferInfo is one reused object and the buffer goes back to the codec right
                    // after the callback, so a listener must copy whatever it keeps before
                    // returning.
                    final MediaCodec.BufferInfo finalBufferInfo = this.bufferInfo;
                    if ((finalBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        codec.releaseOutputBuffer(outputBufIndex, false);
                        continue;
                    }
                    final ByteBuffer buffer = outputBuffers[outputBufIndex];
                    final DecoderCallback listener = this.listener;
                    if (listener != null) {
                        listener.onDecodedBuffer(buffer, finalBufferInfo);
                    }
                    codec.releaseOutputBuffer(outputBufIndex, false);
                    // After the final buffer is delivered, the listener gets the stopped flag;
                    // then this thread stops and releases the codec and exits.
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        final DecoderCallback endListener = this.listener;
                        if (endListener != null) {
                            endListener.onEndOfStream(stopped);
                        }
                        Logger2.d("AudioDecoder", "Decode finish" );
                        codec.stop();
                        codec.release();
                        break;
                    }
                } else if (outputBufIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    outputBuffers = codec.getOutputBuffers();
                } else if (outputBufIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat format = codec.getOutputFormat();
                    DecoderCallback listener = this.listener;
                    if (listener != null) {
                        listener.onFormatChanged(format);
                    }
                }
            }
        }


    }

    public AudioDecoder2(MediaCodec codec, MediaExtractor extractor) {
        mMediaCodec = codec;
        thread = new DecodeThread(codec, extractor);
    }

    public void setListener(DecoderCallback listener) {
        thread.setListener(listener);
    }

    public void setRange(long startTime, long endTime, long maxTime) {
        thread.setRange(startTime, endTime, maxTime);
    }

    public void waitFinish() {
        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Logger2.e("AudioDecoder", "waitUnitFinish error:" + Log.getStackTraceString(e));
            }
        }
    }

    /**
     * The codec must be running before the thread starts, because run() fetches its buffers and
     * dequeues at once. A Thread can be started only once.
     */
    public void start() {
        mMediaCodec.start();
        thread.start();
    }

    /**
     * This only requests the end of input and then waits: the thread still drains output to the
     * end-of-stream buffer and releases the codec before join returns.
     */
    public void stop() {
        thread.setStopped(true);
        Logger2.d("AudioDecoder", "InputThread joined." );
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Logger2.d("AudioDecoder", "OutputThread joined." );
    }

    public void setLooping(boolean looping) {
        thread.setLooping(looping);
    }
}
