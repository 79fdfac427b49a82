/*
 * Encodes PCM into compressed frames with one MediaCodec shared by two threads. enqueueSplit cuts
 * caller buffers to the codec's max input size and puts them on a queue. The input thread takes
 * one packet at a time and copies it into a codec input buffer. The output thread drains encoded
 * frames to an EncoderCallback and reports idle polls to a FlushCallback. start() starts the codec
 * and both threads once; stopEncoding interrupts the input thread so an end-of-stream flag flows
 * through the codec, joins both threads, then stops and releases the codec.
 */
package app.audio.codec;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;

import media.model.EncodedSample;
import app.net.log.Logger2;
import app.util2.MediaUtils;

import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class AudioEncoder2 {

    private EncodeInputThread inputThread;
    private EncodeOutputThread outputThread;
    private MediaCodec mMediaCodec;
    /**
     * Shared between callers of enqueueSplit and the input thread. The default constructor leaves
     * it unbounded, so producers never wait on the encoder.
     */
    private LinkedBlockingQueue<EncodedSample> inputQueue;
    private int maxInputSize;
    /**
     * Guarded by the synchronized start and stopEncoding, which makes a second start, or a
     * stopEncoding before start, a no-op.
     */
    private boolean mStart;

    private static class EncodeInputThread extends Thread {

        private MediaCodec codec;
        private LinkedBlockingQueue<EncodedSample> queue;

        public EncodeInputThread(MediaCodec codec, LinkedBlockingQueue<EncodedSample> queue) {
            this.codec = codec;
            this.queue = queue;
        }

        @Override
        public void run() {
            EncodedSample packet;
            ByteBuffer[] codecInputBuffers = codec.getInputBuffers();
            do {
                // An input buffer is dequeued before waiting on the queue, so the thread holds
                // that buffer while it is blocked in take().
                int inputBufIndex = codec.dequeueInputBuffer(12000);
                if (inputBufIndex >= 0) {
                    packet = null;
                    try {
                        packet = queue.take();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // an interrupted take ends the stream
                    if (packet == null) {
                        codec.queueInputBuffer(inputBufIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        break;
                    }
                    MediaCodec.BufferInfo info = packet.bufferInfo;
                    // The duplicate has its own position and limit, so narrowing it to
                    // offset..offset+size leaves the packet's buffer untouched.
                    ByteBuffer inputBuffer = packet.buffer.duplicate();
                    ByteBuffer codecInputBuffer = codecInputBuffers[inputBufIndex];
                    codecInputBuffer.clear();
                    inputBuffer.position(info.offset);
                    inputBuffer.limit(info.offset + info.size);
                    codecInputBuffer.position(0);
                    codecInputBuffer.put(inputBuffer);
                    // The bytes were copied to the start of the codec buffer, hence offset 0 with
                    // the packet's size, time and flags.
                    codec.queueInputBuffer(inputBufIndex, 0, info.size, info.presentationTimeUs, info.flags);
                    // An end-of-stream packet is the last one taken; packets queued after it are
                    // never read.
                    if ((packet.bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
                        break;
                }
            } while (true);
        }
    }

    private class EncodeOutputThread extends Thread {

        private volatile boolean stopped;
        private MediaCodec codec;
        private MediaCodec.BufferInfo bufferInfo;
        private EncoderCallback listener;
        private FlushCallback callback;

        public EncodeOutputThread(MediaCodec codec) {
            this.codec = codec;
            bufferInfo = new MediaCodec.BufferInfo();
        }

        public void setStopped(boolean stopped) {
            this.stopped = stopped;
        }

        public void setCallback(FlushCallback callback) {
            this.callback = callback;
        }

        public void setListener(EncoderCallback listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            int outputBufferIndex;
            ByteBuffer[] codecOutputBuffers = codec.getOutputBuffers();
            do {
                outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 12000);
                if (outputBufferIndex >= 0) {
                    final MediaCodec.BufferInfo finalBufferInfo = this.bufferInfo;
                    if ((finalBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        codec.releaseOutputBuffer(outputBufferIndex, false);
                        continue;
                    }
                    final ByteBuffer encodedBuffer = codecOutputBuffers[outputBufferIndex];
                    final EncoderCallback listener = this.listener;
                    if (listener != null) {
                        listener.onEncodedBuffer(encodedBuffer, finalBufferInfo);
                    }
                    codec.releaseOutputBuffer(outputBufferIndex, false);
                    // End of stream ends this thread only; stopping and releasing the codec is
                    // left to stopEncoding after both joins.
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        final EncoderCallback endListener = this.listener;
                        if (endListener != null) {
                            endListener.onEndOfStream(stopped);
                        }
                        break;
                    }
                } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    codecOutputBuffers = codec.getOutputBuffers();
                } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    final EncoderCallback formatListener = this.listener;
                    if (formatListener != null) {
                        formatListener.onFormatChanged(codec.getOutputFormat());
                    }
                } else if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    final FlushCallback callback = this.callback;
                    if (callback != null) {
                        callback.onFlush();
                    }
                }
            } while (true);
        }
    }

    public AudioEncoder2(MediaCodec mMediaCodec, MediaFormat format) {
        this.mMediaCodec = mMediaCodec;
        this.inputQueue = new LinkedBlockingQueue<>();
        this.inputThread = new EncodeInputThread(mMediaCodec, inputQueue);
        this.outputThread = new EncodeOutputThread(mMediaCodec);
        // The format must carry KEY_MAX_INPUT_SIZE; it sets the largest chunk enqueueSplit puts on
        // the queue.
        maxInputSize = format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
    }

    public void setListener(EncoderCallback listener) {
        outputThread.setListener(listener);
    }

    // Splits the buffer into chunks no larger than the codec's max input size.
    public void enqueueSplit(ByteBuffer buffer, MediaCodec.BufferInfo info) {
        // Example: size 10,000 with a max of 4,096 gives chunks of 4,096, 4,096 and 1,808, all
        // with the same timestamp and flags, except that only the last chunk keeps an
        // end-of-stream flag. A size of 0 still enqueues one empty packet.
        int remaining = info.size;
        int offset = info.offset;
        do {
            int copySize = remaining > maxInputSize ? maxInputSize : remaining;
            if (remaining > maxInputSize) {
                Logger2.d("AudioEncode", "Max min buffer size reached.");
            }
            MediaCodec.BufferInfo newInfo = new MediaCodec.BufferInfo();
            newInfo.set(offset, copySize, info.presentationTimeUs,
                    remaining > copySize ? info.flags & ~MediaCodec.BUFFER_FLAG_END_OF_STREAM : info.flags);
            // Each chunk's BufferInfo offset indexes into the caller's buffer and advances by
            // copySize per chunk.
            EncodedSample packet = MediaUtils.copyBufferToPacket(buffer, newInfo);
            try {
                // If the put is interrupted the chunk is dropped, but offset and remaining still
                // advance past it.
                inputQueue.put(packet);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            remaining -= copySize;
            offset += copySize;
        } while (remaining > 0);
    }

    public void setCallback(FlushCallback callback) {
        outputThread.setCallback(callback);
    }

    /**
     * The codec is started before either thread because both fetch its buffer arrays as soon as
     * they run.
     */
    public synchronized void start() {
        if (mStart) {
            return;
        }
        mMediaCodec.start();
        inputThread.start();
        outputThread.start();
        mStart = true;
    }

    public synchronized void stopEncoding(boolean stop) {
        if (!mStart) {
            return;
        }
        // The interrupt makes the blocked or next take() throw, so the input thread queues an
        // end-of-stream buffer and exits. Packets still waiting in the queue are not encoded.
        inputThread.interrupt();
        // This flag reaches the callback through onEndOfStream when the end-of-stream frame comes
        // out.
        outputThread.setStopped(stop);
        try {
            inputThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Logger2.d("AudioEncode", "InputThread joined." );
        try {
            outputThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Logger2.d("AudioEncode", "OutputThread joined." );
        // The codec is released here, so this encoder cannot be started again after stopEncoding.
        mMediaCodec.stop();
        mMediaCodec.release();
        mStart = false;
    }


    /**
     * Called by the output thread each time a poll for encoded output times out.
     */
    public interface FlushCallback {
        void onFlush();
    }
}
