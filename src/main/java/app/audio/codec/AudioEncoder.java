/*
 * Encodes buffers handed to enqueueSplit through a MediaCodec, using a blocking queue and two
 * threads. The caller's thread wraps each chunk as an EncodedSample and queues it; the input
 * thread moves samples into free codec input buffers; the output thread passes encoded buffers to
 * an EncoderCallback. The input thread exits after queuing a sample carrying an end-of-stream
 * flag, and the output thread exits, stopping and releasing the codec, once that flag reaches the
 * output. stop() only records a flag and joins, so an end-of-stream sample must already be queued
 * for it to return.
 */
package app.audio.codec;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;

import media.model.EncodedSample;
import app.net.log.Logger2;
import app.util2.MediaUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * AudioEncoder 音频编码类
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class AudioEncoder {

    public MediaCodec mMediaCodec;
    public EncoderInputThread inputThread;
    public EncoderOutputThread outputThread;
    public LinkedBlockingQueue<EncodedSample> queue;
    /**
     * Upper bound for each queued chunk; the format must contain KEY_MAX_INPUT_SIZE.
     */
    public int maxInputSize;

    public AudioEncoder(MediaCodec codec, MediaFormat format) {
        mMediaCodec = codec;
        queue = new LinkedBlockingQueue<>();
        inputThread = new EncoderInputThread(mMediaCodec, queue);
        outputThread = new EncoderOutputThread(mMediaCodec);
        maxInputSize = format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
    }

    public void setListener(EncoderCallback listener) {
        outputThread.setListener(listener);
    }

    /**
     * The argument is only passed on to onEndOfStream; ending the threads depends on an
     * end-of-stream sample having been enqueued.
     */
    public void stop(boolean endOfStream) {
        outputThread.requestStop(endOfStream);
        try {
            inputThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Logger2.d("AudioEncoder", "InputThread joined.");
        try {
            outputThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Logger2.d("AudioEncoder", "OutputThread joined.");
    }

    /**
     * Splits one buffer into chunks of at most maxInputSize bytes, each with the same timestamp
     * and flags, except that only the last chunk keeps an end-of-stream flag. Example: 10000
     * bytes with a max of 4096 gives 4096, 4096 and 1808. A zero-size
     * buffer still enqueues one empty chunk, so an end-of-stream flag on an empty buffer gets
     * through.
     */
    public void enqueueSplit(ByteBuffer inputBuffer, MediaCodec.BufferInfo inputInfo) {
        int inputSize = inputInfo.size;
        int offset = inputInfo.offset;
        do {
            int bufSize = inputSize;
            if (inputSize > maxInputSize) {
                bufSize = maxInputSize;
                Logger2.d("AudioEncoder", "Max min buffer size reached.");
            }
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            info.set(offset, bufSize, inputInfo.presentationTimeUs, inputSize > bufSize
                    ? inputInfo.flags & ~MediaCodec.BUFFER_FLAG_END_OF_STREAM : inputInfo.flags);
            // Each chunk gets its own BufferInfo, and the input thread later copies only offset to
            // offset+size of that sample's buffer.
            EncodedSample localSample = MediaUtils.copyBufferToPacket(inputBuffer, info);
            try {
                // The queue has no set capacity, so put normally returns at once; if interrupted,
                // this chunk is not queued and the loop goes on.
                queue.put(localSample);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Advances to the next chunk; the loop stops when no bytes remain.
            offset += bufSize;
            inputSize -= bufSize;
        } while (inputSize > 0);
    }

    public void start() {
        mMediaCodec.start();
        inputThread.start();
        outputThread.start();
    }

    private static class EncoderInputThread extends Thread {

        public MediaCodec codec;
        public LinkedBlockingQueue<EncodedSample> queue;

        public EncoderInputThread(MediaCodec codec, LinkedBlockingQueue<EncodedSample> queue) {
            this.codec = codec;
            this.queue = queue;
        }

        @Override
        public void run() {
            ByteBuffer[] inputBuffers = codec.getInputBuffers();

            while (true) {
                // A codec input buffer is held while the thread waits on the queue below.
                int inputBufferIndex = codec.dequeueInputBuffer(12000L);
                if (inputBufferIndex >= 0) {
                    EncodedSample sample = null;
                    try {
                        // Blocks until the next sample arrives.
                        sample = queue.take();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // sample is null only when take was interrupted; an empty end-of-stream buffer
                    // is then queued with timestamp 0 and the thread ends.
                    if (sample == null) {
                        Logger2.d("AudioEncoder", "encode input audioData is null.");
                        codec.queueInputBuffer(inputBufferIndex, 0, 0,
                                0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        break;
                    }

                    MediaCodec.BufferInfo info = sample.bufferInfo;
                    // The duplicate shares content but has its own position and limit, so
                    // narrowing it leaves the sample's buffer unchanged.
                    ByteBuffer inputData = sample.buffer.duplicate();
                    ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                    ((Buffer) inputBuffer).clear();
                    ((Buffer) inputData).position(info.offset);
                    ((Buffer) inputData).limit(info.offset + info.size);
                    ((Buffer) inputBuffer).position(0);
                    // Copies exactly info.size bytes; chunks are capped at maxInputSize by
                    // enqueueSplit so they fit the codec buffer.
                    inputBuffer.put(inputData);
                    codec.queueInputBuffer(inputBufferIndex, 0, info.size,
                            info.presentationTimeUs, info.flags);
                    // The end-of-stream sample is the last one this thread handles.
                    if ((sample.bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        Logger2.d("AudioEncoder", "encode input eos.");
                        break;
                    }
                }

            }
        }
    }

    private static class EncoderOutputThread extends Thread {

        public MediaCodec codec;
        public MediaCodec.BufferInfo bufferInfo;
        public EncoderCallback listener;
        public volatile boolean stopRequested;

        public EncoderOutputThread(MediaCodec codec) {
            this.codec = codec;
            this.bufferInfo = new MediaCodec.BufferInfo();
        }

        public void requestStop(boolean stopRequested) {
            this.stopRequested = stopRequested;
        }

        public void setListener(EncoderCallback listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            ByteBuffer[] outputBuffers = codec.getOutputBuffers();
            while (true) {
                // Waits up to 12000 µs; timeouts and other status codes just loop again.
                int outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 12000L);
                if (outputBufferIndex >= 0) {
                    // Codec-config output is released without reaching the listener.
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        codec.releaseOutputBuffer(outputBufferIndex, false);
                        continue;
                    }
                    ByteBuffer encoderOutputBuffer = outputBuffers[outputBufferIndex];
                    if (listener != null) {
                        listener.onEncodedBuffer(encoderOutputBuffer, bufferInfo);
                    }
                    // Released right after the callback, so the listener must copy anything it
                    // needs.
                    codec.releaseOutputBuffer(outputBufferIndex, false);
                    // After the end-of-stream buffer the codec is stopped and released here,
                    // ending this thread.
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        if (listener != null) {
                            listener.onEndOfStream(stopRequested);
                        }
                        codec.stop();
                        codec.release();
                        Logger2.d("AudioEncoder", "encode output eos.");
                        break;
                    }
                } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    // Later indexes refer to the new array.
                    outputBuffers = codec.getOutputBuffers();
                } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat encodeFormat = codec.getOutputFormat();
                    if (listener != null) {
                        listener.onFormatChanged(encodeFormat);
                    }
                }
            }
        }
    }
}
