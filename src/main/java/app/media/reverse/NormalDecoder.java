/*
 * Decodes video with a MediaCodec fed from a MediaExtractor on a DecodeThread. The thread loops
 * through seekIfRequested, feedInputBuffers and drainOutputBuffers while mStart holds, then
 * releases the codec and extractor. Each non-empty output buffer is rendered and passed to a
 * FrameListener. Pause, resume and seeks share one lock and condition: a paused thread waits on
 * it, and seeks from other threads are handed over through seekPending. Every seek lands at the
 * previous sync frame of a point one second before the target, clamped at zero.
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
public class NormalDecoder {

    /**
     * Each dequeue waits at most 12 ms, so the loop regularly rechecks mStart and the pause and
     * seek flags.
     */
    private static final long TIMEOUT_US = 12000L;

    private volatile boolean mStart;

    MediaCodec mMediaCodec;
    MediaExtractor lib;
    private ByteBuffer[] inputBuffers;
    MediaCodec.BufferInfo bufferInfo;

    /**
     * Set once end of stream is queued so that feeding stops; every seek path clears it so input
     * resumes after the flush.
     */
    volatile boolean inputEnded;
    DecodeThread thread;

    FrameListener mListener;

    volatile boolean paused;
    volatile boolean seekPending;
    long seekTimeUs;
    /**
     * While requestSeek has set this, frames before seekTimeUs are rendered but not reported; the
     * first frame at or past seekTimeUs clears it.
     */
    volatile boolean seeking = false;
    // True only while the decode thread waits on bufferCondition; guarded by lock.
    boolean parked;

    /**
     * True from start until the first delivered frame, so onFirstFrame fires once per start.
     */
    boolean firstFrame;

    /**
     * bufferCondition both wakes the parked thread and tells a caller blocked in seekAndWait that
     * its seek has finished.
     */
    ReentrantLock lock = new ReentrantLock();
    Condition bufferCondition = lock.newCondition();

    public NormalDecoder(MediaExtractor lib, MediaCodec mediaCodec) {

        this.bufferInfo = new MediaCodec.BufferInfo();
        this.lib = lib;
        this.mMediaCodec = mediaCodec;

        this.thread = new DecodeThread();

    }

    /**
     * Runs on the caller's thread without taking the lock. Example: 3,500,000 us seeks to the sync
     * frame at or before 2,500,000, and 600,000 clamps to 0. The flush drops buffers already
     * queued in the codec.
     */
    public void seekTo(long timeUs) {
        inputEnded = false;
        // Start one second before the target, at the previous sync frame.
        long seekTime = timeUs;
        seekTime = (seekTime - 1000*1000 > 0) ? (seekTime - 1000*1000) : 0;
        lib.seekTo(seekTime, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        mMediaCodec.flush();
    }

    /**
     * When the decode thread is parked, the seek runs on the calling thread. Otherwise
     * the seek is handed to the decode thread, and this call blocks until seekIfRequested signals
     * after its flush. This method never sets seeking, so frames between the sync frame and timeUs
     * still reach the listener.
     */
    public void seekAndWait(long timeUs) {
        lock.lock();
        if (paused && parked) {
            inputEnded = false;
            long seekTime = timeUs;
            seekTime = (seekTime - 1000*1000 > 0) ? (seekTime - 1000*1000) : 0;
            lib.seekTo(seekTime, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            mMediaCodec.flush();
        } else {
            seekPending = true;
            this.seekTimeUs = timeUs;
            try {
                bufferCondition.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        lock.unlock();
    }

    /**
     * Handles at most one output buffer per pass; a negative index, such as from a timeout, does
     * nothing.
     */
    private void drainOutputBuffers() {


        int outputBufferIndex = mMediaCodec.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);
        if (outputBufferIndex >= 0) {
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                mMediaCodec.releaseOutputBuffer(outputBufferIndex, false);
            } else {
                // Empty buffers, such as a size-zero end-of-stream buffer, are neither rendered
                // nor reported.
                boolean doRender = (bufferInfo.size != 0);

                mMediaCodec.releaseOutputBuffer(outputBufferIndex, doRender);

                if (doRender) {
                    // Example: requestSeek(5,000,000) restarts at a sync frame at or before
                    // 4,000,000. Earlier frames are rendered silently, and the first frame at or
                    // past 5,000,000 reaches the listener.
                    if (seeking) {
                        if (bufferInfo.presentationTimeUs >= seekTimeUs) {
                            seeking = false;
                            if (mListener != null) {
                                mListener.onFrame(bufferInfo, firstFrame);
                            }
                            notifyFirstFrame();
                        }
                    } else {
                        if (mListener != null) {
                            mListener.onFrame(bufferInfo, firstFrame);
                        }
                        notifyFirstFrame();
                    }
                }
                // onFinished(false) fires when end of stream comes out, but the loop keeps running
                // until stop.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    Logger2.d("MagicVideoNormalDecoder", "Decode finish.");
                    if (mListener != null) {
                        mListener.onFinished(false);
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
            // A negative result means the extractor has no more samples.
            int result = lib.readSampleData(inputBuffer, 0);

            long presentationTime = lib.getSampleTime();

            if (result >= 0) {
                int flags = lib.getSampleFlags() > 0 ? lib.getSampleFlags() : 0;

                mMediaCodec.queueInputBuffer(inputBufIndex, 0 /* offset */, result, presentationTime, flags);
                lib.advance();
            } else {
                inputEnded = true;
                // After this empty end-of-stream buffer, nothing more is fed until a seek clears
                // inputEnded.
                mMediaCodec.queueInputBuffer(inputBufIndex, 0 /* offset */, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                Logger2.d("LfMedia", "Input video finish.");
            }
        }
    }

    private class DecodeThread extends Thread {
        @Override
        public void run() {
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

    /**
     * Also sets paused. The thread performs the seek and skips parking while seeking stays set. It
     * then delivers the first frame at or past timeUs and parks until resume.
     */
    void requestSeek(long timeUs) {

        lock.lock();

        inputEnded = false;
        this.seekTimeUs = timeUs;
        seekPending = true;
        paused = true;
        seeking = true;
        bufferCondition.signal();

        lock.unlock();
    }
    private void notifyFirstFrame() {
        if (firstFrame && mListener != null) {
            mListener.onFirstFrame();
        }
        firstFrame = false;
    }
    /**
     * Parks only when paused with no seek active, and await releases the lock meanwhile. Finishing
     * a pending seek signals bufferCondition, which wakes a caller blocked in seekAndWait.
     */
    private void seekIfRequested() {
        lock.lock();

        if (!seeking && !seekPending) {
            if (paused) {
                parked = true;
                try {
                    bufferCondition.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                parked = false;
            }
        }
        if (seekPending) {
            inputEnded = false;
            long seekTime = seekTimeUs;
            seekTime = (seekTime - 1000*1000 > 0) ? (seekTime - 1000*1000) : 0;
            lib.seekTo(seekTime, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            mMediaCodec.flush();
            seekPending = false;
            bufferCondition.signal();
        }

        lock.unlock();
    }

    /**
     * Only sets the flag; the thread parks at its next loop pass, not before this returns.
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
     * The codec is started and its input buffers fetched before the thread runs, because
     * feedInputBuffers indexes that array.
     */
    public void start(long startTimeUs) {
        if (mStart) {
            return;
        }
        long seekTime = startTimeUs;
        seekTime = (seekTime - 1000*1000 > 0) ? (seekTime - 1000*1000) : 0;
        lib.seekTo(seekTime, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        mStart = true;
        inputEnded = false;
        mMediaCodec.start();
        inputBuffers = mMediaCodec.getInputBuffers();
        thread.start();
        firstFrame = true;
    }

    /**
     * resume wakes a parked thread so it sees mStart false and exits its loop. The join is skipped
     * when stop runs on the decode thread itself, for example from a listener callback, because a
     * thread cannot wait for itself.
     */
    public synchronized void stop() {
        Logger2.d("MagicVideoNormalDecoder", "Stop");
        if (!mStart) {
            return;
        }
        resume();
        mStart = false;
        try {
            if (Thread.currentThread() != thread) {
                thread.join();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void setListener(FrameListener listener) {
        mListener = listener;
    }

    /**
     * Called on the decode thread; onFinished always receives false from this class.
     */
    interface FrameListener {
        void onFinished(boolean err);
        void onFrame(MediaCodec.BufferInfo bufferInfo, boolean firstFrame);
        void onFirstFrame();
    }

}
