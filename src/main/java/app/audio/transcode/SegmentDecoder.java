/*
 * Decodes one track from a MediaExtractor with a MediaCodec on a separate thread and reports only
 * frames inside the start/end window. The constructor seeks to a sync sample up to one second
 * before startTime, so frames before the window are decoded as references and then dropped.
 * Reported times are shifted so the first reported frame is at zero. setListener should come
 * before start. stop and seekTo only set fields that the decode thread reads on a later loop pass.
 * The thread itself stops and releases the codec when it finishes.
 */
package app.audio.transcode;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaExtractor;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * 从mediacodec和segmentext来解码数据
 */
@TargetApi(18)
public class SegmentDecoder {
    public MediaCodec mMediaCodec;
    public SegmentDecodeThread decodeThread;
    public MediaExtractor extractor;

    public SegmentDecoder(MediaExtractor extractor, MediaCodec mMediaCodec, long startTime, long endTime) {
        //从转换开始得1s前去开始解码，其他帧丢掉
        this.extractor = extractor;
        // Example: startTime 3,500,000 seeks to 2,500,000 or the sync sample before it; startTime
        // 400,000 clamps to 0.
        this.extractor.seekTo(Math.max(0, startTime - 1 * 1000 * 1000), MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        this.mMediaCodec = mMediaCodec;
        this.decodeThread = new SegmentDecodeThread(this.mMediaCodec, extractor, startTime, endTime);
    }

    public void setListener(SegmentListener listener) {
        decodeThread.setListener(listener);
    }

    /**
     * 开始解码
     */
    public void start() {
        mMediaCodec.start();
        decodeThread.start();
    }

    /**
     * 停止解码
     */
    public void stop() {
        // Only sets a flag, and the thread ends after the next output buffer it dequeues. The
        // listener then gets onFinished(true).
        decodeThread.setStopRequested(true);
    }

    /**
     * Goes back to timeUs (in the times reported to the listener) on the decode thread; frames
     * before it are decoded as references but not reported. Meant for calls from onSample.
     */
    public void seekTo(long timeUs) {
        // Hands the target to the decode thread through a volatile field. The thread applies it at
        // the top of its next pass.
        decodeThread.pendingSeekUs = timeUs;
    }

    interface SegmentListener {
        void onFinished(boolean stopRequested);

        void onSample(MediaCodec.BufferInfo bufferInfo);
    }

    /**
     * 解码线程
     */
    private static class SegmentDecodeThread extends Thread {
        public MediaCodec codec;
        public MediaExtractor extractor;
        public MediaCodec.BufferInfo bufferInfo;
        public SegmentListener listener;
        public long endTime;
        public long startTime;
        public boolean stopRequested;
        public boolean finish;
        /**
         * -1 until the first frame is reported, then that frame's source time, which is subtracted
         * from every reported time.
         */
        public long ptsOffsetUs = -1;
        public volatile long pendingSeekUs = -1;
        /**
         * Source time below which decoded frames are dropped after a seek; -1 lets every frame
         * through.
         */
        public long skipUntilUs = -1;
        public boolean inputEos;

        public SegmentDecodeThread(MediaCodec codec, MediaExtractor extractor, long startTime,
                                   long endTime) {
            this.codec = codec;
            this.bufferInfo = new MediaCodec.BufferInfo();
            this.extractor = extractor;
            this.endTime = endTime;
            this.startTime = startTime;
        }

        public void setStopRequested(boolean stopRequested) {
            this.stopRequested = stopRequested;
        }

        public void setListener(SegmentListener listener) {
            this.listener = listener;
        }

        /**
         * 1.解码 2.渲染 3.输出数据
         */
        @Override
        public void run() {
            ByteBuffer[] inputBuffers = codec.getInputBuffers();
            while (!finish) {
                if (pendingSeekUs >= 0) {
                    // Reported times are shifted by ptsOffsetUs, so the target is shifted back.
                    skipUntilUs = pendingSeekUs + Math.max(ptsOffsetUs, 0);
                    pendingSeekUs = -1;
                    // The flush drops samples queued before the seek. inputEos is cleared so input
                    // resumes even after end of stream had been queued.
                    codec.flush();
                    inputEos = false;
                    extractor.seekTo(skipUntilUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                }
                // Once end of stream is queued, no more input is taken and the loop only drains
                // output.
                int inputIndex = inputEos ? -1 : codec.dequeueInputBuffer(12000L);
                if (inputIndex >= 0) {
                    ByteBuffer inputBuffer = inputBuffers[inputIndex];
                    ((Buffer) inputBuffer).clear();
                    int sampleSize = extractor.readSampleData(inputBuffer, 0);
                    long sampleTime = extractor.getSampleTime();
                    if (sampleSize >= 0) {
                        int sampleFlags = 0;
                        // Non-positive flags are passed as 0.
                        if (extractor.getSampleFlags() > 0) {
                            sampleFlags = extractor.getSampleFlags();
                        }
                        codec.queueInputBuffer(inputIndex, 0, sampleSize, sampleTime, sampleFlags);
                        extractor.advance();
                    } else {
                        // At the end of the track, an empty buffer carries the end-of-stream flag
                        // so the codec can flush its remaining frames.
                        codec.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputEos = true;
                    }
                }
                int outputIndex = codec.dequeueOutputBuffer(bufferInfo, 12000L);
                if (outputIndex >= 0) {
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        // Config buffers hold no frame, and continue skips the end check below.
                        codec.releaseOutputBuffer(outputIndex, false);
                        continue;
                    }
                    boolean doRender = (bufferInfo.size != 0);
                    long sampleTimeUs = bufferInfo.presentationTimeUs;
                    // A non-empty buffer is released with render set to true, which sends it to
                    // the codec's output surface when one is configured.
                    codec.releaseOutputBuffer(outputIndex, doRender);
                    // Drops pre-roll frames before startTime and frames before a seek target.
                    // Example: with startTime 3,000,000, a frame at 2,960,000 is not reported.
                    if (doRender && sampleTimeUs >= startTime && sampleTimeUs >= skipUntilUs) {
                        if (ptsOffsetUs < 0) {
                            ptsOffsetUs = bufferInfo.presentationTimeUs;
                        }
                        // Example: if the first reported frame is at 3,020,000, a later frame at
                        // 3,053,000 is reported as 33,000.
                        bufferInfo.presentationTimeUs = bufferInfo.presentationTimeUs - ptsOffsetUs;
                        if (listener != null) {
                            listener.onSample(bufferInfo);
                        }
                    }
                    // The thread finishes on the codec's end-of-stream flag, on a frame past
                    // endTime (which was still reported above), or on a stop request. These are
                    // checked only when an output buffer arrives.
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0 || sampleTimeUs > endTime || stopRequested || finish) {
                        finish = true;
                        if (listener != null) {
                            listener.onFinished(stopRequested);
                        }
                        codec.stop();
                        codec.release();
                    }
                }
            }
        }
    }
}
