/*
 * Wraps a video MediaCodec encoder that takes input either from a Surface or as RGBA byte frames
 * converted to I420 or NV12. A separate thread drains encoded output and passes it to a
 * TranscodeListener. Settings are made first: color format, video size and listener. getSurface is
 * used for surface input. Then start(byteBufferInput) is called, followed by encodeFrame once per
 * frame in buffer mode. stopEncoding sends end of stream, waits for the output thread to see it,
 * and then stops and releases the codec.
 */
package app.audio.transcode;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import com.garbeto.media.jni.LFGlJni;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * 编码器，可以接受buffer也可以接受surface输入
 */
@TargetApi(18)
public class TranscodeEncoder {
    public TranscodeOutputThread outputThread;
    public MediaCodec mMediaCodec;
    /**
     * Chooses how stopEncoding signals end of stream and whether input buffers are fetched at
     * start.
     */
    public boolean byteBufferInput;

    public ByteBuffer[] inputBuffers;
    public int colorFormat;
    public int videoWidth;
    public int videoHeight;

    public TranscodeEncoder(MediaCodec mMediaCodec) {
        this.mMediaCodec = mMediaCodec;
        this.outputThread = new TranscodeOutputThread(this.mMediaCodec);
    }

    public void setColorFormat(int colorFormat) {
        this.colorFormat = colorFormat;
    }

    public void setListener(TranscodeListener listener) {
        outputThread.setListener(listener);
    }

    public final void queueEndOfStream() {
        // End of stream is sent as a one-byte dummy payload carrying the end-of-stream flag.
        byte[] eosBuffer = new byte[1];
        int inputIndex;
        // Retries every 12 ms until an input buffer frees up, blocking the caller meanwhile.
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
        // Set before end of stream is sent so the output thread passes the value on to
        // onEndOfStream.
        outputThread.setInterrupted(interrupted);
        if (byteBufferInput) {
            queueEndOfStream();
        } else {
            mMediaCodec.signalEndOfInputStream();
        }
        try {
            // Waits until the output thread has seen end of stream and returned, so the codec is
            // stopped only after all output has been passed on.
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
        // MediaCodec requires this between configure and start; each call creates a new Surface.
        return mMediaCodec.createInputSurface();
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    public void start(boolean byteBufferInput) {
        mMediaCodec.start();
        outputThread.start();
        // byteBufferInput is set after the output thread starts; that thread only reads the codec,
        // not this field.
        this.byteBufferInput = byteBufferInput;
        if (byteBufferInput) {
            inputBuffers = mMediaCodec.getInputBuffers();
        }
    }

    public void encodeFrame(byte[] rgbaFrameArray, long pts, int frameIndex, int frameWidth) {
        int inputIndex;
        // Conversion runs once before the wait loop, so retries do not redo it. The result is null
        // for an unsupported color format.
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
                    Log.e("Mp4VideoEncoder", "transcode convert frame buffer return null!");
                    // With no converted data, an empty buffer with this pts is still queued, so
                    // the loop ends and the codec receives an entry for the frame.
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
        // Only the planar and semi-planar YUV 4:2:0 formats are handled; any other format yields
        // null.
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
                Log.e("Mp4VideoEncoder", "transcode unsupport colorFormat!");
                result = null;
                break;
        }
        return result;
    }

    /**
     * All callbacks run on the output thread, not on the thread that feeds frames.
     */
    public interface TranscodeListener {

        void onFormatChanged(MediaFormat mediaFormat);

        void onBuffer(ByteBuffer encodedData, MediaCodec.BufferInfo bufferInfo);

        void onEndOfStream(boolean interrupted);
    }

    private static class TranscodeOutputThread extends Thread {
        public MediaCodec codec;
        public MediaCodec.BufferInfo bufferInfo;
        public TranscodeListener listener;
        public boolean interrupted;

        public TranscodeOutputThread(MediaCodec codec) {
            this.codec = codec;
            this.bufferInfo = new MediaCodec.BufferInfo();
        }

        public void setInterrupted(boolean interrupted) {
            this.interrupted = interrupted;
        }

        public void setListener(TranscodeListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            // The array is refreshed when the codec reports INFO_OUTPUT_BUFFERS_CHANGED, since
            // indexes refer to the current array.
            ByteBuffer[] outputBuffers = codec.getOutputBuffers();
            while (true) {
                int outputIndex = codec.dequeueOutputBuffer(bufferInfo, 12000L);
                if (outputIndex >= 0) {
                    // Config buffers are released without reaching onBuffer.
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        codec.releaseOutputBuffer(outputIndex, false);
                        continue;
                    }
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        codec.releaseOutputBuffer(outputIndex, false);
                        if (listener != null) {
                            listener.onEndOfStream(interrupted);
                        }
                        // The thread ends only here; other dequeue results, including timeouts,
                        // loop again.
                        return;
                    }
                    ByteBuffer encodedData = outputBuffers[outputIndex];
                    if (listener != null) {
                        // The buffer is released right after this call, and bufferInfo is reused
                        // for each buffer, so the listener must use or copy both before returning.
                        listener.onBuffer(encodedData, bufferInfo);
                    }
                    codec.releaseOutputBuffer(outputIndex, false);
                } else if (outputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    outputBuffers = codec.getOutputBuffers();
                } else if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat mediaFormat = codec.getOutputFormat();
                    if (listener != null) {
                        listener.onFormatChanged(mediaFormat);
                    }
                }
            }
        }
    }

}
