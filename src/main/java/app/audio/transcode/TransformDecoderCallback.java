/*
 * Passes decoded PCM from an AudioTransformer's decoder to its encode thread, scaling volume first
 * when re-encoding. A decoder format change stores the new channel count and sample rate on the
 * transformer before the encoder is prepared and its thread started. The same two calls also run
 * before every buffer is enqueued.
 */
package app.audio.transcode;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

import app.metadata.Analytics;
import app.audio.codec.DecoderCallback;
import app.net.log.Logger2;

public class TransformDecoderCallback implements DecoderCallback {

    public final AudioTransformer transformer;

    public TransformDecoderCallback(AudioTransformer transformer) {
        this.transformer = transformer;
    }

    @Override
    public void onEndOfStream(boolean stopped) {
        Logger2.d("AudioTransformer", "audio decode finished.");
    }

    @Override
    public void onFormatChanged(MediaFormat newFormat) {
        Logger2.d("AudioTransformer", "on decode format change=" + newFormat);
        Analytics.getInstance().record(Analytics.getInstance().getDesc("key_desc_parent_transcode"), "audio-for-chg", newFormat.toString());
        AudioTransformer.setChannelCount(transformer, newFormat.getInteger("channel-count"));
        AudioTransformer.setSampleRate(transformer, newFormat.getInteger("sample-rate"));
        AudioTransformer.invokePrepareEncoder(transformer);
        AudioTransformer.invokeStartEncodeThread(transformer);
    }

    @Override
    public void onDecodedBuffer(ByteBuffer decodeOutputBuffer, MediaCodec.BufferInfo bufferInfo) {
        // Running these before the enqueue means a buffer is handed over only after both calls
        // have run, even if no format change was reported.
        AudioTransformer.invokePrepareEncoder(transformer);
        AudioTransformer.invokeStartEncodeThread(transformer);

        decodeOutputBuffer.position(bufferInfo.offset);
        decodeOutputBuffer.limit(bufferInfo.offset + bufferInfo.size);
        byte[] bytes = new byte[bufferInfo.size];
        decodeOutputBuffer.get(bytes);

        // apply volume change in the process of re-encoding
        if (AudioTransformer.isReencoding(transformer)) {
            bytes = PcmConverter.scaleVolume(bytes, bytes.length, AudioTransformer.getVolume(transformer));
        }

        // Copies the bytes into a fresh heap buffer, so the decoder's own buffer is not passed on;
        // flip leaves position 0 and the limit at the length.
        ByteBuffer encodeInputBuffer = ByteBuffer.allocate(bytes.length);
        encodeInputBuffer.position(0);
        encodeInputBuffer.limit(bytes.length);
        encodeInputBuffer.put(bytes);
        encodeInputBuffer.flip();

        MediaCodec.BufferInfo encodeInputInfo = new MediaCodec.BufferInfo();
        // Offset is 0 because the copy starts at the beginning. Presentation time and flags are
        // carried over unchanged from the decoded buffer.
        encodeInputInfo.set(0, bytes.length, bufferInfo.presentationTimeUs, bufferInfo.flags);

        AudioTransformer.getEncodeThread(transformer).enqueueSplit(encodeInputBuffer, encodeInputInfo);
    }

}
