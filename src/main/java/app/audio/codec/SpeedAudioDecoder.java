/*
 * Decodes an audio track on one background thread, with pause, resume, seek and looping controlled
 * from other threads. Callers only set flags and a seek target. The thread picks these up at the
 * top of each pass in applySeek, where it first waits while paused and then applies any pending
 * seek. It then feeds at most one sample and drains every ready output buffer to the
 * DecoderCallback. The thread starts the codec and, once stop() clears start, stops and releases
 * the codec and the extractor.
 */
package app.audio.codec;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.os.Build;

import app.net.log.Logger2;

import java.nio.ByteBuffer;
import java.util.concurrent.locks.ReentrantLock;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class SpeedAudioDecoder {

    /**
     * Guards seekPending and seekTarget between seekTo callers and the decode thread, and covers
     * the codec start and buffer fetch in run().
     */
    private ReentrantLock lock = new ReentrantLock();
    private SpeedDecodeThread thread;
    private MediaCodec mMediaCodec;
    private volatile boolean inputEnded;
    private volatile boolean start;
    private volatile boolean seekPending;
    private volatile boolean pause;
    private final Object pauseLock = new Object();
    private DecoderCallback mListener;
    private volatile boolean looping;
    /**
     * Both are in microseconds; loopOffset grows by the final position of each completed loop
     * pass.
     */
    private long position, loopOffset;
    private long seekTarget;

    public long getLoopOffset() {
        return loopOffset;
    }

    public long getCurrentPosition() {
        return position;
    }

    private MediaExtractor extractor;

    public SpeedAudioDecoder(MediaExtractor extractor, MediaCodec codec) {
        this.extractor = extractor;
        this.mMediaCodec = codec;
        thread = new SpeedDecodeThread();
    }

    private void applySeek() {
        waitWhilePaused();
        lock.lock();
        if (seekPending) {
            inputEnded = false;
            // Only the latest target is applied. The flush discards queued input and undecoded
            // output, and position jumps to the target before any new output arrives.
            extractor.seekTo(seekTarget, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            mMediaCodec.flush();
            position = seekTarget;
            seekPending = false;
        }
        lock.unlock();
    }

    private void waitWhilePaused() {
        synchronized (pauseLock) {
            while (pause) {
                try {
                    pauseLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private class SpeedDecodeThread extends Thread {

        @Override
        public void run() {
            int inputBufIndex;
            lock.lock();
            mMediaCodec.start();
            ByteBuffer[] inputBuffers = mMediaCodec.getInputBuffers();
            ByteBuffer[] outputBuffers = mMediaCodec.getOutputBuffers();
            lock.unlock();
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            // Pause takes effect only at the top of a pass, so a pass already under way still
            // feeds and drains before the thread waits.
            while (start) {
                applySeek();
                if (!start) {
                    break;
                }
                if (!inputEnded) {
                    inputBufIndex = mMediaCodec.dequeueInputBuffer(12000);
                    if (inputBufIndex >= 0) {
                        ByteBuffer dstBuf = inputBuffers[inputBufIndex];
                        dstBuf.clear();
                        int sampleSize = extractor.readSampleData(dstBuf, 0);
                        long sampleTime = extractor.getSampleTime();
                        // Input ends only when no sample was read and there is no next one; a
                        // sample read just before the last advance still gets queued.
                        inputEnded = !extractor.advance() && sampleSize < 0;
                        if (!inputEnded) {
                            if (sampleSize >= 0) {
                                int flags = 0;
                                if (extractor.getSampleFlags() > 0) {
                                    flags = extractor.getSampleFlags();
                                }
                                mMediaCodec.queueInputBuffer(inputBufIndex, 0, sampleSize, sampleTime, flags);
                            }
                        } else {
                            mMediaCodec.queueInputBuffer(inputBufIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            Logger2.d("AudioSpeedDecoder", "Input audio finish." );
                        }
                    }
                }

                // The first poll waits up to 12 ms. The drain below polls with no wait, so it
                // returns to input as soon as nothing is ready.
                int outputBufferId = mMediaCodec.dequeueOutputBuffer(bufferInfo, 12000);
                if (outputBufferId == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    outputBuffers = mMediaCodec.getOutputBuffers();
                } else if (outputBufferId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED && mListener != null) {
                    mListener.onFormatChanged(mMediaCodec.getOutputFormat());
                }
                while (outputBufferId >= 0) {
                    ByteBuffer buffer = outputBuffers[outputBufferId];
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        // Codec config data carries no samples; skip it.
                    } else {
                        // position is the presentation time of the last decoded output buffer in
                        // microseconds, reset by a seek.
                        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0) {
                            position = bufferInfo.presentationTimeUs;
                        }
                        // When looping, the end-of-stream buffer is withheld from the listener so
                        // playback sees no end between passes.
                        if (looping) {
                            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0) {
                                if (mListener != null) {
                                    mListener.onDecodedBuffer(buffer, bufferInfo);
                                }
                            }
                        } else {
                            if (mListener != null) {
                                mListener.onDecodedBuffer(buffer, bufferInfo);
                            }
                        }

                    }
                    mMediaCodec.releaseOutputBuffer(outputBufferId, false);
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        if (looping) {
                            // Example: a last output time of 9,980,000 µs adds 9,980,000 to
                            // loopOffset. The seek to 0 is recorded now and applied at the next
                            // applySeek.
                            loopOffset += position;
                            seekTo(0);
                            Logger2.d("AudioSpeedDecoder", "Looping, seek to start time.");
                        } else {
                            // Without looping the thread does not exit here; it keeps polling with
                            // input ended until stop() or a seek.
                            Logger2.d("AudioSpeedDecoder", "Decode finish." );
                            if (mListener != null) {
                                mListener.onEndOfStream(false);
                            }
                        }
                    }
                    outputBufferId = mMediaCodec.dequeueOutputBuffer(bufferInfo, 0);
                    if (outputBufferId == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                        outputBuffers = mMediaCodec.getOutputBuffers();
                    } else if (outputBufferId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED && mListener != null) {
                        mListener.onFormatChanged(mMediaCodec.getOutputFormat());
                    }
                }
            }
            Logger2.d("AudioSpeedDecoder", "Release mediacodec.");
            // Reached only after stop() clears start; the codec and the extractor are released on
            // this thread.
            mMediaCodec.stop();
            mMediaCodec.release();
            Logger2.d("AudioSpeedDecoder", "Release MediaExtractor.");
            extractor.release();
        }
    }

    public synchronized void pause() {
        if (!start) {
            return;
        }
        if (pause) {
            return;
        }
        synchronized (pauseLock) {
            pause = true;
        }
    }

    public synchronized void resume() {
        if (!start) {
            return;
        }
        if (!pause) {
            return;
        }
        synchronized (pauseLock) {
            pause = false;
            pauseLock.notifyAll();
        }
    }

    /**
     * Only records the target; the decode thread applies it later, and a later call before then
     * replaces it.
     */
    public void seekTo(long position) {
        lock.lock();
        seekPending = true;
        seekTarget = position;
        lock.unlock();
    }

    public void setLooping(boolean looping) {

        this.looping = looping;
    }

    /**
     * Rewinds the extractor and position before the thread starts. A Thread can start only once,
     * so a stopped decoder cannot be restarted.
     */
    public synchronized void start() {
        if (start) {
            return;
        }
        extractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        position = 0L;
        start = true;
        thread.start();
    }

    /**
     * Wakes a paused thread so it can see start cleared, then waits at most 300 ms. The thread may
     * still be releasing the codec and extractor after this returns.
     */
    public synchronized void stop() {
        if (!start) {
            return;
        }
        start = false;
        synchronized (pauseLock) {
            pause = false;
            pauseLock.notifyAll();
        }
        try {
            thread.join(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void setListener(DecoderCallback listener) {
        this.mListener = listener;
    }
}
