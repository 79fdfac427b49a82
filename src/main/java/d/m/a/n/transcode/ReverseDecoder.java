/*
 * Decodes a video track backwards one GOP at a time on a separate thread. Frame times are reported
 * mirrored against the given end time. The walk starts at the end time and uses findGopStart to
 * find the sync sample before it. It decodes from that sync sample up to the GOP end, then makes
 * that sync sample the new GOP end and repeats. This continues until the first sync sample or time
 * zero is reached. Frames within a GOP come in the codec's output order, and onGopDecoded marks
 * the end of each GOP. Input feeding and output draining alternate in one loop, which ends once
 * release sets finish.
 */
package d.m.a.n.transcode;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.util.Log;

import app.net.log.Logger2;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * 解码指定gop
 */
@TargetApi(18)
public class ReverseDecoder {

    public MediaCodec mMediaCodec;
    public ReverseDecodeThread decodeThread;

    public ReverseDecoder(MediaExtractor extractor, MediaCodec mMediaCodec, long startTime) {
        extractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        this.mMediaCodec = mMediaCodec;
        this.decodeThread = new ReverseDecodeThread(this.mMediaCodec, extractor, startTime);
    }

    public void setListener(ReverseDecodeListener listener) {
        decodeThread.setListener(listener);
    }

    public void start() {
        mMediaCodec.start();
        decodeThread.start();
    }

    private static class ReverseDecodeThread extends Thread {
        public MediaCodec codec;
        public MediaExtractor extractor;
        public MediaCodec.BufferInfo bufferInfo;
        public ByteBuffer[] inputBuffers;
        public boolean inputEnded;
        public ReverseDecodeListener listener;
        public boolean cancelled;
        public boolean finish;

        /**
         * Time of the first sync sample, the lowest GOP start the walk goes back to.
         */
        public long firstSampleUs;
        //开始时间
        public long gopStartUs;
        //结束时间
        public long gopEndUs;
        /**
         * The end time passed to the constructor; it is both the first GOP's end and the value
         * reported times are mirrored against.
         */
        public long duration;

        public ReverseDecodeThread(MediaCodec codec, MediaExtractor extractor, long endTime) {
            this.codec = codec;
            this.bufferInfo = new MediaCodec.BufferInfo();
            this.extractor = extractor;
            this.duration = endTime;
        }

        public void seekToGop(long endTimeUs) {
            // Zero marks the start of the file: input stops, the codec is released and decoding ends.
            if (endTimeUs == 0) {
                inputEnded = true;
                release();
                if (listener != null) {
                    listener.onDecodeFinished(false);
                }
                return;
            } else {
                inputEnded = false;
            }
            // gopEndUs is an exclusive bound. findGopStart leaves the extractor at the GOP's sync
            // sample, so feedInput reads from there after the flush drops the previous GOP's
            // buffers.
            gopEndUs = endTimeUs;
            gopStartUs = findGopStart(endTimeUs);
            codec.flush();
        }

        public final void drainOutput() {
            int outputIndex = codec.dequeueOutputBuffer(bufferInfo, 12000L);
            if (outputIndex >= 0) {
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    codec.releaseOutputBuffer(outputIndex, false);
                    return;
                }
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    codec.releaseOutputBuffer(outputIndex, false);
                    if (listener != null) {
                        listener.onGopDecoded();
                    }
                    // After end of stream the GOP before this one is decoded; if gopStartUs is 0,
                    // seekToGop ends decoding instead.
                    seekToGop(gopStartUs);
                    return;
                }
                long sampleTimeUs = bufferInfo.presentationTimeUs;
                // Frames at or after gopEndUs belong to the GOP already reported and are not
                // rendered.
                boolean doRender = (bufferInfo.size != 0) && sampleTimeUs < gopEndUs;
                codec.releaseOutputBuffer(outputIndex, doRender);
                if (listener != null && doRender) {
                    // Example: duration 10,000,000 and a frame at 9,960,000 is reported as 40,000.
                    listener.onFrameDecoded(duration - sampleTimeUs);
                }
                // The first frame at or past gopEndUs shows the whole GOP has been decoded.
                // Example: GOP 8,000,000 to 10,000,000 ends when a frame at 10,000,000 or later
                // arrives.
                boolean firstFrame = sampleTimeUs >= gopEndUs;
                if (firstFrame) {
                    Log.d("Test", "Gop end");
                    if (listener != null) {
                        listener.onGopDecoded();
                    }
                    // The walk continues while this GOP started after the first sync sample;
                    // otherwise the codec is released and decoding ends.
                    if (gopStartUs > firstSampleUs) {
                        seekToGop(gopStartUs);
                    } else {
                        release();
                        if (listener != null) {
                            listener.onDecodeFinished(false);
                        }
                    }
                }

                // Checked only after each output buffer; on cancel, the codec is released and
                // onDecodeFinished(true) is called.
                if (cancelled) {
                    release();
                    if (listener != null) {
                        listener.onDecodeFinished(true);
                    }
                }
            }
        }

        //feed输入buffer
        public final void feedInput() {
            // Set after end of stream is queued or once decoding ends, so no input is taken.
            if (inputEnded) {
                return;
            }
            int inputIndex = codec.dequeueInputBuffer(12000L);
            if (inputIndex >= 0) {
                ByteBuffer inputBuffer = inputBuffers[inputIndex];
                ((Buffer) inputBuffer).clear();
                int sampleSize = extractor.readSampleData(inputBuffer, 0);
                long sampleTime = extractor.getSampleTime();
                if (sampleSize >= 0) {
                    int sampleFlags = 0;
                    if (extractor.getSampleFlags() > 0) {
                        sampleFlags = extractor.getSampleFlags();
                    }
                    codec.queueInputBuffer(inputIndex, 0, sampleSize, sampleTime, sampleFlags);
                    extractor.advance();
                } else {
                    // At the end of the file, end of stream is queued, and the end-of-stream
                    // branch in drainOutput then moves to the previous GOP.
                    inputEnded = true;
                    codec.queueInputBuffer(inputIndex, 0, 0,
                            sampleTime, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    Logger2.d("AcmeMedia", "Input video finish.");
                }
            }
        }

        /**
         * 每次向前500ms查找，计算gop开始时间点
         */
        public final long findGopStart(long pts) {
            // Steps back 500 ms and seeks to the sync sample at or before that point. If the sync
            // sample found is not earlier than pts, it steps back another 500 ms, stopping at 0.
            // Example: pts 3,000,000 seeks near 2,500,000 and returns, say, 2,000,000.
            long last = pts - 500000;
            if (last <= 0) {
                last = 0;
            }
            extractor.seekTo(last, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            long tmpPts = extractor.getSampleTime();
            if (pts <= tmpPts && last != 0) {
                return findGopStart(last);
            } else {
                return tmpPts;
            }
        }

        public void readFirstSampleTime() {
            // Seeking from 0 to the next sync sample gives the first decodable frame's time.
            extractor.seekTo(0, MediaExtractor.SEEK_TO_NEXT_SYNC);
            firstSampleUs = extractor.getSampleTime();
        }

        public void setListener(ReverseDecodeListener listener) {
            this.listener = listener;
        }

        public final void release() {
            Logger2.d("TransCodeReverseDecoder", "Release mediacodec.");
            // finish ends the run loop after the current pass.
            finish = true;
            codec.stop();
            codec.release();

        }

        @Override
        public void run() {
            inputBuffers = codec.getInputBuffers();
            readFirstSampleTime();
            // The first GOP is the one ending at the given end time.
            seekToGop(duration);
            while (!finish) {
                feedInput();
                drainOutput();
            }
        }
    }

    interface ReverseDecodeListener {

        void onGopDecoded();

        void onFrameDecoded(long currentPts);

        void onDecodeFinished(boolean cancelled);
    }

}
