/*
 * Wraps a MediaCodec built by AudioEncoderFactory from an AudioConfig. start creates and starts
 * the codec, and stop stops and releases it. Each encodeFrame call queues one chunk of input and
 * drains whatever output is ready to the listener. encodeFrame and stop are synchronized, so the
 * codec cannot be released in the middle of an encode call.
 */
package d.m.a.media;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;

import app.encoder.AudioEncoderFactory;
import media.config.AudioConfig;

import java.io.IOException;
import java.nio.ByteBuffer;

@TargetApi(18)
public class VideoEncoder {
    public MediaCodec mMediaCodec;
    public AudioConfig config;
    public EncoderListener mListener;

    public VideoEncoder(AudioConfig config) {
        this.config = config;
    }

    public void setListener(EncoderListener listener) {
        mListener = listener;
    }

    public synchronized void stop() {
        if (mMediaCodec != null) {
            this.mMediaCodec.stop();
            this.mMediaCodec.release();
            mMediaCodec = null;
        }
    }

    public void start() {

        try {
            // If creation throws IOException, the codec stays null and encodeFrame then returns
            // without doing anything.
            mMediaCodec = AudioEncoderFactory.createAudioEncoder(config);
            mMediaCodec.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * One BufferInfo is reused by every call, so a listener must read its values before
     * onOutputBuffer returns.
     */
    public MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    public synchronized void encodeFrame(byte[] input, int offset, int length, long timeUs) {
        if (mMediaCodec == null) {
            return;
        }
        ByteBuffer[] inputs = mMediaCodec.getInputBuffers();
        ByteBuffer[] outputs = mMediaCodec.getOutputBuffers();
        // Waits up to 12000 us (12 ms) for a free input slot. If none frees up, this chunk is not
        // queued, but ready output is still drained.
        int f = this.mMediaCodec.dequeueInputBuffer(12000);
        //向编码器输入数据
        if (f >= 0) {
            ByteBuffer inputBuffer = inputs[f];
            inputBuffer.clear();
            inputBuffer.put(input, offset, length);
            this.mMediaCodec.queueInputBuffer(f, 0, length, timeUs, 0);
        }
        int outputIndex = mMediaCodec.dequeueOutputBuffer(bufferInfo, 12000);
        // A format change returns a negative index, so the drain loop does not run on that call.
        // Output already waiting is picked up on the next encodeFrame.
        if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            MediaFormat newFormat = mMediaCodec.getOutputFormat();
            if (mListener != null) {
                mListener.onFormatChanged(newFormat);
            }
        }
        //在这段时间内把所有编码好的数据输出
        while (outputIndex >= 0) {
            ByteBuffer b = outputs[outputIndex];
            if (mListener != null) {
                mListener.onOutputBuffer(b, bufferInfo);
            }
            this.mMediaCodec.releaseOutputBuffer(outputIndex, false);
            // Later dequeues use a zero timeout, so only buffers that are already finished are
            // drained.
            outputIndex = mMediaCodec.dequeueOutputBuffer(bufferInfo, 0);
        }
    }
}
