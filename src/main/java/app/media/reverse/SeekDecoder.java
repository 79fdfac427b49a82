/*
 * Decodes a video backward chunk by chunk on its own thread. Each chunk starts at a sync frame and
 * is decoded forward up to where the later chunk began, walking from mDuration back to the first
 * sync frame. The thread first records that first sync frame's time, fetches input buffers and
 * seeks to mDuration. It then loops through seekIfRequested, feedInputBuffers and
 * drainOutputBuffers until stop, and finally releases the codec and extractor. At each chunk end,
 * drainOutputBuffers calls onSeekComplete and then either starts the next chunk or reports
 * onPlaybackEnd.
 */
package app.media.reverse;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaExtractor;

import app.net.log.Logger2;

import java.nio.ByteBuffer;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

@TargetApi(18)
public class SeekDecoder {

    private static final long TIMEOUT_US = 12000L;

    private MediaCodec mMediaCodec;
    private MediaExtractor lib;

    private volatile boolean mStart;
    private volatile boolean paused, seekPending;
    private long seekTimeUs;

    private MediaCodec.BufferInfo bufferInfo;

    private volatile boolean inputEnded;
    private long mDuration;

    private SeekDecodeThread thread;
    private ByteBuffer[] inputBuffers;

    private ReentrantLock lock = new ReentrantLock();
    private Condition bufferCondition = lock.newCondition();
    private ProgressListener mListener;
    /**
     * seekTargetUs is where the current chunk ends and actualSeekUs is the sync frame it starts
     * from. lastSampleUs holds the first sync sample's time, which bounds the backward walk.
     */
    private long seekTargetUs, actualSeekUs, lastSampleUs;

    public SeekDecoder(MediaExtractor extractor, MediaCodec codec, long duration) {

        this.bufferInfo = new MediaCodec.BufferInfo();

        this.lib = extractor;
        this.mMediaCodec = codec;

        this.mDuration = duration;

        thread = new SeekDecodeThread();

    }

    /**
     * Starts a chunk that ends at timeUs. findKeyFrame leaves the extractor at the chunk's sync
     * frame, and the flush drops the previous chunk's buffers. A timeUs of 0 stops feeding
     * instead.
     */
    public void seekTo(long timeUs) {
        if (timeUs == 0) {
            inputEnded = true;
            return;
        }

        inputEnded = false;

        seekTargetUs = timeUs;
        actualSeekUs = findKeyFrame(timeUs);

        mMediaCodec.flush();
    }

    private void drainOutputBuffers() {

        int outputBufferIndex = mMediaCodec.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);
        if (outputBufferIndex >= 0) {

            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                mMediaCodec.releaseOutputBuffer(outputBufferIndex, false);
            } else if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                mMediaCodec.releaseOutputBuffer(outputBufferIndex, false);
                if (mListener != null) {
                    mListener.onSeekComplete();
                }
                // If the stream's last frame falls short of seekTargetUs, the check below never
                // passes, so end of stream also closes the chunk.
                if (actualSeekUs > lastSampleUs) {
                    seekTo(actualSeekUs);
                } else if (mListener != null) {
                    mListener.onPlaybackEnd();
                }
            } else {
                boolean doRender = (bufferInfo.size != 0);
                long sampleUs = bufferInfo.presentationTimeUs;

                mMediaCodec.releaseOutputBuffer(outputBufferIndex, doRender);

                boolean frameacquired = (mMediaCodec != null && mListener != null && doRender);
                if (frameacquired) {
                    // Example: with mDuration 10,000,000, a frame at 7,200,000 reports 2,800,000.
                    mListener.onProgress(mDuration - sampleUs);
                }

                // Example: a 10 s stream with sync frames at 0, 4 s and 8 s is decoded as 8 to 10
                // s, then 4 to 8 s, then 0 to 4 s. After the last chunk, actualSeekUs 0 is not
                // above lastSampleUs 0, so onPlaybackEnd fires.
                boolean seekcomplete = sampleUs >= seekTargetUs;
                if (seekcomplete) {
                    if (mListener != null) {
                        mListener.onSeekComplete();
                    }

                    if (actualSeekUs > lastSampleUs) { //关键帧大于起始帧，说明有帧数据，继续解码灌数据，否则return
                        seekTo(actualSeekUs);
                    } else if (mListener != null) {
                        mListener.onPlaybackEnd();
                    }
                }
            }
        }

    }

    private void feedInputBuffers() {
        if (inputEnded) {
            return;
        }
        int inputBufIndex = mMediaCodec.dequeueInputBuffer(TIMEOUT_US);
        if (inputBufIndex >= 0) {
            ByteBuffer inputBuffer = inputBuffers[inputBufIndex];

            inputBuffer.clear();
            int result = lib.readSampleData(inputBuffer, 0);
            long presentationTime = lib.getSampleTime();

            if (result >= 0) {
                int flags = lib.getSampleFlags() > 0 ? lib.getSampleFlags() : 0;

                mMediaCodec.queueInputBuffer(inputBufIndex, 0 /* offset */, result, presentationTime, flags);

            }

                // End of input is declared only when the read failed and the extractor also cannot
                // advance.
                inputEnded = !lib.advance() && result < 0;

            if (inputEnded) {
                // This end-of-stream input makes the codec emit an end-of-stream output, which
                // drainOutputBuffers treats as a chunk end.
                mMediaCodec.queueInputBuffer(inputBufIndex, 0 /* offset */, 0, presentationTime, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                Logger2.d("LfMedia", "Input video finish.");
            }
        }
    }

    /**
     * Extractor setup, the buffer fetch and the first seek run here on the decode thread before
     * the loop; release runs here after stop ends the loop.
     */
    private class SeekDecodeThread extends Thread {
        @Override
        public void run() {
            captureLastSample();
            getInputBuffers();
            seekTo(mDuration);
            while (mStart) {
                seekIfRequested();
                feedInputBuffers();
                drainOutputBuffers();
            }
            release();
        }
    }

    private void clearPaused() {
        lock.lock();
        paused = false;
        bufferCondition.signal();
        lock.unlock();
    }

    private void setPaused() {
        lock.lock();
        paused = true;
        lock.unlock();
    }

    // Steps back in 0.5 s increments until a sync frame before timeUs is found.
    private long findKeyFrame(long timeUs) {
        long seekBackTime = timeUs - 500000L;
        long seekTarget = (seekBackTime > 0L) ? seekBackTime : 0L;
        lib.seekTo(seekTarget, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        long keyTime = lib.getSampleTime();
        return (timeUs <= keyTime && seekTarget != 0L) ? findKeyFrame(seekTarget) : keyTime;
    }

    /**
     * Positions at the first sync sample to record its time; the first seekTo then moves the
     * extractor again.
     */
    void captureLastSample() {
        lib.seekTo(0, MediaExtractor.SEEK_TO_NEXT_SYNC);
        lastSampleUs = lib.getSampleTime();
    }

    void getInputBuffers() {
        inputBuffers = mMediaCodec.getInputBuffers();
    }

    /**
     * Waits whenever paused, with await releasing the lock meanwhile. A pending seek starts a
     * chunk from the sync frame at or before seekTimeUs that ends at seekTimeUs.
     */
    private void seekIfRequested() {
        lock.lock();

        if (paused) {
            try {
                bufferCondition.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (seekPending) {
            inputEnded = false;
            long seekTime = seekTimeUs;
            lib.seekTo(seekTime, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            actualSeekUs = lib.getSampleTime();
            seekTargetUs = seekTimeUs;
            mMediaCodec.flush();
            seekPending = false;
            bufferCondition.signal();
        }

        lock.unlock();
    }

    /**
     * No-op before start or when already paused; the thread waits at its next seekIfRequested.
     */
    public synchronized void pause() {
        if (!mStart) {
            return;
        }
        if (paused) {
            return;
        }
        setPaused();
    }

    private void release() {
        Logger2.d("MagicVideoNormalDecoder", "Release mediacodec.");
        mMediaCodec.stop();
        mMediaCodec.release();
        Logger2.d("MagicVideoNormalDecoder", "Release MediaExtractor.");
        lib.release();
    }

    public synchronized void resume() {
        if (!mStart) {
            return;
        }
        if (!paused) {
            return;
        }
        clearPaused();
    }

    /**
     * Only starts the codec and the thread; input buffers and the first seek are set up on the
     * thread.
     */
    public void start() {
        if (mStart) {
            return;
        }
        mStart = true;
        mMediaCodec.start();
        thread.start();
    }

    /**
     * resume signals the condition and interrupt wakes any await, so the thread sees mStart false,
     * leaves its loop and releases before join returns.
     */
    public synchronized void stop() {
        Logger2.d("MagicVideoNormalDecoder", "Stop");
        if (!mStart) {

            return;
        }
        resume();
        mStart = false;
        try {
            thread.interrupt();
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void setListener(ProgressListener listener) {
        mListener = listener;
    }

    /**
     * Called on the decode thread; onSeekComplete fires at every chunk end, before onPlaybackEnd
     * for the last chunk.
     */
    public interface ProgressListener {
        void onSeekComplete();
        void onProgress(long remainingTimeUs);
        void onPlaybackEnd();
    }

}
