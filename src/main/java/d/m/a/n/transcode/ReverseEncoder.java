/*
 * Wraps a video MediaCodec encoder for reversed output, fed either through a Surface or with RGBA
 * byte frames converted to I420 or NV12 in native code. A separate thread drains encoded buffers
 * into an EncoderListener until end of stream. Color format, video size and listener are set
 * before start(byteBufferInput), and any input Surface is taken before start. encodeFrame is
 * called once per frame in buffer mode. stopEncoding sends end of stream, joins the output thread,
 * and then stops and releases the codec.
 */
package d.m.a.n.transcode;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import com.garbeto.media.jni.LFGlJni;

import java.nio.Buffer;
import java.nio.ByteBuffer;

@TargetApi(18)
public class ReverseEncoder {
    public EncodeOutputThread outputThread;
    public MediaCodec mMediaCodec;
    /**
     * Decides between the byte-buffer and the surface end-of-stream signal, and whether input
     * buffers are fetched.
     */
    public boolean byteBufferInput;
    /**
     * Filled only by start in byte-buffer mode; encodeFrame and queueEndOfStream index into it.
     */
    public ByteBuffer[] inputBuffers;
    public int colorFormat;

    public int videoWidth;
    public int videoHeight;

    public ReverseEncoder(MediaCodec mMediaCodec) {
        this.mMediaCodec = mMediaCodec;
        this.outputThread = new EncodeOutputThread(this.mMediaCodec);
    }

    public void setColorFormat(int colorFormat) {
        this.colorFormat = colorFormat;
    }

    public void setListener(EncoderListener listener) {
        outputThread.setListener(listener);
    }

    public final void queueEndOfStream() {
        // A one-byte dummy payload carries the end-of-stream flag.
        byte[] eosBuffer = new byte[1];
        int inputIndex;
        // Waits in 12 ms steps until the codec frees an input buffer; the caller is blocked until
        // then.
        do {
            inputIndex = mMediaCodec.dequeueInputBuffer(12000L);
            if (inputIndex >= 0) {
                ByteBuffer inputBuffer = inputBuffers[inputIndex];
                ((Buffer) inputBuffer).clear();
                inputBuffer.put(eosBuffer, 0, eosBuffer.length);
                mMediaCodec.queueInputBuffer(inputIndex, 0, eosBuffer.length, 0,
                        MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            }
        } while (inputIndex < 0);
    }

    /**
     * 结束编码
     */
    public void stopEncoding(boolean interrupted) {
        // Stored before end of stream so the output thread forwards it to onEndOfStream.
        outputThread.setInterrupted(interrupted);
        if (byteBufferInput) {
            queueEndOfStream();
        } else {
            mMediaCodec.signalEndOfInputStream();
        }
        try {
            // Blocks until the output thread has drained everything up to end of stream, so the
            // codec is stopped only afterwards.
            outputThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mMediaCodec.stop();
        mMediaCodec.release();
    }

    /**
     * 从codec拿surface，用outputSurface编码
     */
    public Surface getSurface() {
        // Must be called after configure and before start, as MediaCodec requires; every call
        // makes a new Surface.
        return mMediaCodec.createInputSurface();
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    public void start(boolean byteBufferInput) {
        mMediaCodec.start();
        outputThread.start();
        this.byteBufferInput = byteBufferInput;
        if (byteBufferInput) {
            inputBuffers = mMediaCodec.getInputBuffers();
        }
    }

    public void encodeFrame(byte[] rgbaFrameArray, long pts, int frameIndex, int frameWidth) {
        int inputIndex;
        // Converted once before waiting for a buffer; null means the color format is not
        // supported.
        byte[] frameBuffer = convertFrame(rgbaFrameArray, colorFormat, frameIndex, frameWidth, videoWidth, videoHeight);
        do {
            inputIndex = mMediaCodec.dequeueInputBuffer(12000L);
            if (inputIndex >= 0) {
                if (frameBuffer != null) {
                    ByteBuffer inputBuffer = inputBuffers[inputIndex];
                    ((Buffer) inputBuffer).clear();
                    inputBuffer.put(frameBuffer, 0, frameBuffer.length);
                    mMediaCodec.queueInputBuffer(inputIndex, 0, frameBuffer.length, pts, 0);
                } else {
                    Log.e("Mp4VideoEncoder", "reverse convert frame buffer return null!");
                    // An empty entry with the pts is queued for a null frame, so the codec still
                    // receives an entry for this frame.
                    mMediaCodec.queueInputBuffer(inputIndex, 0, 0, pts, 0);
                }
            }
        } while (inputIndex < 0);
    }

    /**
     * 将RGBA数据转换成指定的YUV格式
     */
    public static byte[] convertFrame(byte[] rgbaFrameArray, int colorFormat, int frameIndex, int frameWidth, int videoWidth, int videoHeight) {
        byte[] result;
        // Planar 4:2:0 maps to I420 and semi-planar to NV12; any other format returns null.
        switch (colorFormat) {
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
                //yuv420p  libyuv 用的I420
                result = LFGlJni.convertRGBA2I420(rgbaFrameArray, frameIndex, frameWidth, videoWidth, videoHeight, false, 0);
                break;
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
                //yuv420sp libyuv 用的是NV12
                result = LFGlJni.convertRGBA2NV12(rgbaFrameArray, frameIndex, frameWidth, videoWidth, videoHeight, false, 0);
                break;
            default:
                Log.e("Mp4VideoEncoder", "reverse unsupport colorFormat!");
                result = null;
                break;
        }
        return result;
    }

    /**
     * Called on the output thread, separate from the thread that feeds frames.
     */
    interface EncoderListener {

        void onOutputFormatChanged(MediaFormat mediaFormat);

        void onBuffer(ByteBuffer encodedData, MediaCodec.BufferInfo bufferInfo);

        void onEndOfStream(boolean interrupted);
    }

    private static class EncodeOutputThread extends Thread {
        public MediaCodec codec;
        public MediaCodec.BufferInfo bufferInfo;
        public EncoderListener listener;
        public boolean interrupted;

        public EncodeOutputThread(MediaCodec codec) {
            this.codec = codec;
            this.bufferInfo = new MediaCodec.BufferInfo();
        }

        public void setInterrupted(boolean interrupted) {
            this.interrupted = interrupted;
        }

        public void setListener(EncoderListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            // Replaced on INFO_OUTPUT_BUFFERS_CHANGED, because output indexes refer to the current
            // array.
            ByteBuffer[] outputBuffers = codec.getOutputBuffers();
            while (true) {
                int outputIndex = codec.dequeueOutputBuffer(bufferInfo, 12000L);
                if (outputIndex >= 0) {
                    // Config buffers are dropped here and never passed to onBuffer.
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        codec.releaseOutputBuffer(outputIndex, false);
                        continue;
                    }
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        codec.releaseOutputBuffer(outputIndex, false);
                        if (listener != null) {
                            listener.onEndOfStream(interrupted);
                        }
                        // The only exit; timeouts and other dequeue results just loop.
                        return;
                    }
                    ByteBuffer encodedData = outputBuffers[outputIndex];
                    if (listener != null) {
                        // bufferInfo is shared across calls and the buffer is released right
                        // after, so the listener has to finish with both before returning.
                        listener.onBuffer(encodedData, bufferInfo);
                    }
                    codec.releaseOutputBuffer(outputIndex, false);

                } else if (outputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    outputBuffers = codec.getOutputBuffers();
                } else if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat mediaFormat = codec.getOutputFormat();
                    if (listener != null) {
                        listener.onOutputFormatChanged(mediaFormat);
                    }
                }
            }
        }
    }

}
