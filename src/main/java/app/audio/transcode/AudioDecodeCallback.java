/*
 * Turns each decoded PCM buffer of the source track into encoder input. It converts the buffer to
 * the encoder's channel count, mixes in an equal number of background bytes from the composer's
 * resampled stream, and queues the result to the composer's encoder with the decoded buffer's
 * timestamp and flags. Every format change and buffer first runs the composer's resampler prepare,
 * start and drain steps. At end of stream it queues a one-byte end-of-stream buffer.
 */
package app.audio.transcode;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import app.metadata.Analytics;
import app.audio.codec.DecoderCallback;
import app.net.log.Logger2;

import java.io.IOException;
import java.nio.ByteBuffer;

public class AudioDecodeCallback implements DecoderCallback{
    public final AudioComposer composer;
    /**
     * Timestamp of the last decoded buffer, reused so the end-of-stream buffer does not jump back
     * in time.
     */
    public long lastPresentationUs;
    public AudioDecodeCallback(AudioComposer composer){
        this.composer = composer;
    }
    @Override
    public void onEndOfStream(boolean cancel) {
        //纪录日志
        Logger2.d("AudioComposerFile", "audio decode finished.");
        //添加一个end-of-stream buf
        ByteBuffer endStreamBuffer = ByteBuffer.allocate(1);
        endStreamBuffer.position(0);
        endStreamBuffer.put((byte) 0);
        endStreamBuffer.flip();

        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        // Size 1 at offset 0, carrying only the end-of-stream flag, stamped with the last buffer's
        // timestamp.
        bufferInfo.set(0, 1, lastPresentationUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        composer.audioEncoder.enqueueSplit(endStreamBuffer, bufferInfo);
    }


    @Override
    public void onFormatChanged(MediaFormat format) {
        // Stored before prepareResampler so that, if the resampler does not exist yet, it is built
        // with the decoded format rather than the container's.
        composer.sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        composer.channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        //纪录日志
        Logger2.d("AudioComposerFile", "audio format changed:"
                + "mAudioSampleRate="+composer.sampleRate+", "
                + "mAudioChannelCount="+composer.channelCount);

        //纪录日志
        Analytics.getInstance().record(
                Analytics.getInstance().getDesc("key_desc_parent_transcode"),
                "compose-af-chg",
                format.toString());

        composer.prepareResampler();
        composer.startResampler();
        composer.drainResampler();
    }

    @Override
    public void onDecodedBuffer(ByteBuffer data, MediaCodec.BufferInfo bufferInfo) {
        composer.prepareResampler();
        composer.startResampler();
        composer.drainResampler();

        //存储pcm buffer标记一个position和limit
        data.position(bufferInfo.offset);
        // Limits the view to the valid bytes, so the copy below takes exactly bufferInfo.size
        // bytes from bufferInfo.offset.
        data.limit(bufferInfo.offset + bufferInfo.size);
        //byte []内存构造方法不填内容，赋值为0
        byte[] srcPcm = new byte[bufferInfo.size];

        // Reads from composer.outputFormat next, so prepareEncoder must have run before the first
        // decoded buffer arrives.
        data.get(srcPcm);

        //转换为编码器的声道数
        byte[] destPcm = PcmConverter.resamplePcm(srcPcm,
                composer.channelCount,
                16,
                composer.outputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT),
                16);

        // Fills bgPcm in a loop because read may return fewer bytes than asked. Example: for 4096
        // bytes, reads of 3000 then 1096 give length 4096. If the stream ends after 1000 bytes,
        // length stays 1000 and only those bytes are mixed.
        int length = 0;
        byte[] bgPcm = new byte[destPcm.length];
        try {
            if(composer.resampledStream != null){
                do{
                    int read = composer.resampledStream.read(bgPcm, length, bgPcm.length - length);
                    if (read == -1) {
                        break;
                    }
                    length += read;
                }while(length < bgPcm.length);
            }
        } catch (IOException e) {
            Logger2.e("AudioComposerFile", Log.getStackTraceString(e));
        }

        //与背景音乐混音
        byte[] resultPcm = destPcm;
        // With no background bytes (no stream, or the stream at its end), the converted source PCM
        // is sent as is.
        if(length > 0){
            resultPcm = PcmConverter.mixBuffers(destPcm, bgPcm, destPcm.length,
                    length, composer.mainVolume, composer.bgVolume);
        }

        // Fill the new SampleBuffer with the sample.
        ByteBuffer sampleBuffer = ByteBuffer.allocate(resultPcm.length);
        sampleBuffer.position(0);
        sampleBuffer.limit(resultPcm.length);
        sampleBuffer.put(resultPcm);
        sampleBuffer.flip();

        MediaCodec.BufferInfo tmpBufferInfo = new MediaCodec.BufferInfo();
        // Offset is 0 because the mixed sample starts at the beginning of the new buffer; size
        // follows the mixed length, which may differ from the decoded size.
        tmpBufferInfo.set(0, resultPcm.length, bufferInfo.presentationTimeUs, bufferInfo.flags);
        lastPresentationUs = bufferInfo.presentationTimeUs;
        //放入编码器
        composer.audioEncoder.enqueueSplit(sampleBuffer, tmpBufferInfo);
    }
}
