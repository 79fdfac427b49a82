/*
 * Decodes an audio track on its own thread: samples from the MediaExtractor are queued into the
 * MediaCodec, and each decoded buffer, format change and end of stream is passed to a
 * DecoderListener. start() seeks the extractor, starts the codec and launches the thread. Its loop
 * runs handleSeek, feedInput and drainOutput in turn until stop() clears mStart, then releases
 * codec and extractor. Pause and seek requests meet the decode thread through one ReentrantLock
 * and its resumeCondition: the thread blocks in handleSeek while paused, and seekAsync callers
 * block until the thread has done their seek.
 */
package app.media.reverse;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import app.net.log.Logger2;

import java.nio.ByteBuffer;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

@TargetApi(18)
public class AudioDecoder {

    public MediaExtractor extractor;
    public DecodeThread decodeThread;
    public MediaCodec mMediaCodec;

    /**
     * Reused for every output dequeue, so a listener receives the same object each time, with its
     * fields overwritten on the next drainOutput call.
     */
    public MediaCodec.BufferInfo bufferInfo;

    public ByteBuffer[] inputBuffers;
    public ByteBuffer[] outputBuffers;

    /**
     * Read by the decode loop on each pass; only start and stop write it, both under this object's
     * monitor.
     */
    public volatile boolean mStart;
    /**
     * Set once the end-of-stream input buffer is queued; feedInput then reads nothing more until a
     * seek clears it.
     */
    public volatile boolean inputEnded;

    /** 是否暂停 */
    public volatile boolean paused;
    /** 是否需要seek */
    public volatile boolean seekPending;
    /**
     * In microseconds; read and written only while holding lock, together with seekPending.
     */
    public long seekTimeUs; // seek目标位置
    public ReentrantLock lock = new ReentrantLock();
    public Condition resumeCondition = lock.newCondition();

    public interface DecoderListener {
        void onFormatChanged(MediaFormat newFormat);

        void onBufferInfo(MediaCodec.BufferInfo info);

        void onBuffer(ByteBuffer buffer, MediaCodec.BufferInfo info);

        void onEndOfStream(boolean isLoop);
    }

    public DecoderListener mListener;

    /**
     * One pass does any pending seek or pause wait, queues at most one input buffer and handles at
     * most one output buffer. Each codec wait times out after 12 ms, so mStart is rechecked
     * regularly.
     */
    private class DecodeThread extends Thread {
        @Override
        public void run() {
            while (isRunning(AudioDecoder.this)) {
                runSeekStep(AudioDecoder.this);

                feedInputStep(AudioDecoder.this);

                drainOutputStep(AudioDecoder.this);
            }

            // Runs on the decode thread after the loop ends, so release happens only after the
            // loop's last step.
            releaseStep(AudioDecoder.this);
        }
    }

    public AudioDecoder(MediaExtractor extractor, MediaCodec mediaCodec) {
        this.extractor = extractor;
        this.mMediaCodec = mediaCodec;
        // The thread is created once here, and a Java Thread can be started only once, so an
        // instance supports one start.
        this.decodeThread = new DecodeThread();
    }

    public static boolean isRunning(AudioDecoder decoder) {
        return decoder.mStart;
    }

    public static void runSeekStep(AudioDecoder decoder) {
        decoder.handleSeek();
    }

    public static void feedInputStep(AudioDecoder decoder) {
        decoder.feedInput();
    }

    public static void drainOutputStep(AudioDecoder decoder) {
        decoder.drainOutput();
    }

    public static void releaseStep(AudioDecoder decoder) {
        decoder.release();
    }

    public void setListener(DecoderListener listener) {
        this.mListener = listener;
    }

    public synchronized void start() {
        start(0);
    }

    public synchronized void start(long position) {
        // A second start while running is ignored.
        if (mStart) {
            return;
        }

        // Lands on the nearest sync sample at or before position, so decoding may begin earlier
        // than requested.
        extractor.seekTo(position, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        // Set before the thread starts so that its first loop test sees true.
        mStart = true;
        inputEnded = false;
        mMediaCodec.start();
        bufferInfo = new MediaCodec.BufferInfo();
        inputBuffers = mMediaCodec.getInputBuffers();
        outputBuffers = mMediaCodec.getOutputBuffers();
        decodeThread.start();
    }

    public synchronized void stop() {
        if (!mStart) {
            return;
        }

        // Wakes a decode thread parked in handleSeek so it can see mStart false and leave the
        // loop.
        resume();
        mStart = false;

        try {
            // Joining from the decode thread itself, for example from inside a listener callback,
            // would wait forever.
            if (Thread.currentThread() != decodeThread) {
                decodeThread.join();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public synchronized void pause() {
        if (!mStart) {
            return;
        }

        if (paused) {
            return;
        }

        pauseDecoding();
    }

    public synchronized void resume() {
        if (!mStart) {
            return;
        }

        if (!paused) {
            return;
        }

        resumeDecoding();
    }

    public final void drainOutput() {
        // Waits up to 12,000 microseconds; negative codes other than the two handled below, such
        // as try-again-later, are ignored.
        int outputBufferIndex = mMediaCodec.dequeueOutputBuffer(bufferInfo, 12000);
        if (outputBufferIndex >= 0) { // 有效的数据块
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                // 跳过配置信息
                mMediaCodec.releaseOutputBuffer(outputBufferIndex, false);
            } else {
                ByteBuffer buffer = outputBuffers[outputBufferIndex];
                if (mListener != null) {
                    // The listener must copy what it needs now, because the buffer goes back to
                    // the codec right after this call.
                    mListener.onBuffer(buffer, bufferInfo);
                }
                mMediaCodec.releaseOutputBuffer(outputBufferIndex, false);

                // onBufferInfo is skipped for the end-of-stream buffer, which gets
                // onEndOfStream(false) instead.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0) {
                    if (mListener != null) {
                        mListener.onBufferInfo(bufferInfo);
                    }
                }

                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    Logger2.d("MagicAudioDecoder", "Decode finish.");
                    if (mListener != null) {
                        mListener.onEndOfStream(false);
                    }
                }
            }
        } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
            // Indices returned from now on refer to the new array.
            outputBuffers = mMediaCodec.getOutputBuffers();
        } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            MediaFormat format = mMediaCodec.getOutputFormat();
            if (mListener != null) {
                mListener.onFormatChanged(format);
            }
        }
    }

    public final void feedInput() {
        // Once end of stream has been queued, no input is read until a seek resets inputEnded.
        if (inputEnded) {
            return;
        }
        // try to fill input buffer
        int inputIdx = mMediaCodec.dequeueInputBuffer(12000);
        if (inputIdx >= 0) {
            ByteBuffer buffer = inputBuffers[inputIdx];
            buffer.clear();

            // read encoded data
            int keySize = extractor.readSampleData(buffer, 0);
            long sampleTime = extractor.getSampleTime();

            // End is reached only when no sample was read and the extractor cannot advance.
            // Example: the last sample reads 400 bytes and advance() fails, so it is queued
            // normally; the next call reads -1, advance() fails again, and the empty end-of-stream
            // buffer is queued.
            inputEnded = !extractor.advance() && keySize < 0;

            if (inputEnded) { // 输入流结束
                mMediaCodec.queueInputBuffer(inputIdx, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                Logger2.d("MagicAudioDecoder", "Input audio finish.");
            } else {
                if (keySize >= 0) {
                    // Negative flag values are passed to the codec as 0.
                    int sampleFlags = extractor.getSampleFlags() > 0 ? extractor.getSampleFlags() : 0;
                    mMediaCodec.queueInputBuffer(inputIdx, 0, keySize, sampleTime, sampleFlags);
                }
            }
        }
    }

    /**
     * signal wakes one waiter on resumeCondition, either the decode thread in handleSeek or a
     * seekAsync caller.
     */
    public final void resumeDecoding() {
        lock.lock();
        paused = false;
        resumeCondition.signal();
        lock.unlock();
    }

    /**
     * The decode thread notices the flag at its next handleSeek and blocks there.
     */
    public final void pauseDecoding() {
        lock.lock();
        paused = true;
        lock.unlock();
    }

    /**
     * Runs on the decode thread at the start of each pass. While paused it waits on
     * resumeCondition, then performs any pending seek: the extractor moves to the previous sync
     * sample, flush drops queued codec buffers, inputEnded is cleared so input resumes, and signal
     * releases a waiting seekAsync caller.
     */
    public final void handleSeek() {
        lock.lock();
        if (paused) {
            try {
                resumeCondition.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (seekPending) {
            inputEnded = false;
            extractor.seekTo(seekTimeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            mMediaCodec.flush();
            seekPending = false;
            resumeCondition.signal();
        }
        lock.unlock();
    }

    /**
     * When paused, the seek is left pending and the decode thread performs it on resume. Otherwise,
     * while running, the caller blocks until the decode thread performs it in handleSeek.
     */
    public void seekAsync(long positionUs) {
        lock.lock();
        // When the decoder is neither paused nor started, nothing is recorded and the call returns
        // at once.
        if (paused) {
            seekPending = true;
            seekTimeUs = positionUs;
        } else if (mStart) {
            seekPending = true;
            seekTimeUs = positionUs;
            try {
                // Released by the signal in handleSeek once the decode thread has done the seek.
                resumeCondition.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        lock.unlock();
    }

    /**
     * Seeks and flushes immediately on the decode thread or while stopped; from another thread
     * while running, the seek is handed to the decode thread.
     */
    public void seekTo(long positionUs) {
        // While running, a thread other than the decode thread touching the extractor and codec
        // directly would race the decode loop.
        if (mStart && Thread.currentThread() != decodeThread) {
            seekAsync(positionUs);
            return;
        }
        // Clearing inputEnded lets feedInput read again after the flush.
        inputEnded = false;
        extractor.seekTo(positionUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        mMediaCodec.flush();
    }

    /**
     * The codec is stopped before it is released; the extractor is released last.
     */
    public final void release() {
        Logger2.d("MagicAudioDecoder", "Release mediacodec.");
        mMediaCodec.stop();
        mMediaCodec.release();

        Logger2.d("MagicAudioDecoder", "Release MediaExtractor.");
        extractor.release();
    }
}
