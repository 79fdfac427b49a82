/*
 * Receives decoded PCM from the resampler's decoder, applies a fade-in and fade-out, converts the
 * channel count to the target and appends the bytes to the resampler's temporary file, reporting
 * decode progress as it goes. When the decoder reports its output format, this callback replaces
 * the resampler's sample rate, channel count and resample decision. At end of stream it closes the
 * file, then either resamples it or renames it to the output path.
 */
package app.audio.transcode;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

import app.metadata.Analytics;
import app.audio.codec.DecoderCallback;
import app.net.log.Logger2;

public class ResampleDecoderCallback implements DecoderCallback {

    public final AudioResampler resampler;

    public ResampleDecoderCallback(AudioResampler resampler) {
        this.resampler = resampler;
    }

    @Override
    public void onEndOfStream(boolean stopped) {
        Logger2.d("AudioDecodeResampler", "audio decode finished, mResample:" + AudioResampler.isNeedResample(resampler));
        try {
            // The stream must be closed before resample reopens tempPath or the file is renamed,
            // so that all written PCM is on disk.
            AudioResampler.getOutputStream(resampler).flush();
            AudioResampler.getOutputStream(resampler).close();
        } catch (IOException e) {
            Logger2.e("AudioDecodeResampler", Log.getStackTraceString(e));
        }
        if (AudioResampler.isNeedResample(resampler)) {
            AudioResampler.finishResample(resampler);
        } else {
            // Without resampling, the decoded PCM already has the target rate and channel count,
            // so it becomes the output as is.
            new File(AudioResampler.getTempPath(resampler)).renameTo(new File(AudioResampler.getOutputPath(resampler)));
            if (AudioResampler.getListener(resampler) != null) {
                AudioResampler.getListener(resampler).onFinished();
            }
        }
    }

    @Override
    public void onFormatChanged(MediaFormat newFormat) {
        AudioResampler.setSampleRate(resampler, newFormat.getInteger("sample-rate"));
        AudioResampler.setChannelCount(resampler, newFormat.getInteger("channel-count"));
        Logger2.d("AudioDecodeResampler", "audio format changed:mAudioSampleRate=" + AudioResampler.getSampleRate(resampler) + ", mAudioChannelCount=" + AudioResampler.getChannelCount(resampler));
        Analytics.getInstance().record(Analytics.getInstance().getDesc("key_desc_parent_transcode"), "compose-mf-chg", newFormat.toString());
        // Decided again here because this format, not the container's, describes the bytes
        // actually written.
        if (AudioResampler.getSampleRate(resampler) != AudioResampler.getTargetSampleRate(resampler)) {
            AudioResampler.setNeedResample(resampler, true);
        } else {
            AudioResampler.setNeedResample(resampler, false);
        }
    }

    @Override
    public void onDecodedBuffer(ByteBuffer decodeOutputBuffer, MediaCodec.BufferInfo bufferInfo) {
        decodeOutputBuffer.position(bufferInfo.offset);
        decodeOutputBuffer.limit(bufferInfo.offset + bufferInfo.size);
        byte[] bytes = new byte[bufferInfo.size];
        decodeOutputBuffer.get(bytes);

        // apply fade in/out effect
        if (AudioResampler.getDurationUs(resampler) > 0) {
            final long fadeDuration = 500000L; // 500ms
            // Gives the time within one loop of the range. With durationUs 10,000,000, a buffer at
            // 250,000 us gets fade factor 0.5, and one at 9,900,000 us is 100,000 us from the end
            // and gets 0.5 in the fade-out below. One factor applies to the whole buffer.
            float timeTick = bufferInfo.presentationTimeUs % AudioResampler.getDurationUs(resampler);
            if (timeTick < fadeDuration) {
                float fadeFactor = timeTick * 1.0f / fadeDuration;
                // Do fade in
                fadeFactor = Math.min(fadeFactor, 1.0f);
                fadeFactor = Math.max(fadeFactor, 0.0f);

                bytes = PcmConverter.scaleVolume(bytes, bytes.length, fadeFactor);
            } else if (timeTick + 200000L >= AudioResampler.getDurationUs(resampler) /* fade out in 200ms */) {
                float fadeDiff = Math.max(AudioResampler.getDurationUs(resampler) - timeTick, 0.0f);
                float fadeFactor = fadeDiff * 1.0f / 200000L;
                // Do fade out
                fadeFactor = Math.min(fadeFactor, 1.0f);
                fadeFactor = Math.max(fadeFactor, 0.0f);

                bytes = PcmConverter.scaleVolume(bytes, bytes.length, fadeFactor);
            }
        }

        if (AudioResampler.getListener(resampler) != null) {
            // durationMs is the total time, so progress is the presentation time over the whole
            // length. When resampling follows, the value is halved and DecodeProgressReporter
            // covers the second half.
            double progressRatio = (double) bufferInfo.presentationTimeUs / (double) (AudioResampler.getDurationMs(resampler) * 1000);
            if (AudioResampler.isNeedResample(resampler)) {
                AudioResampler.getListener(resampler).onProgress((float) (progressRatio / 2.0));
            } else {
                AudioResampler.getListener(resampler).onProgress((float) progressRatio);
            }
        }
        if (AudioResampler.getChannelCount(resampler) != AudioResampler.getTargetChannelCount(resampler)) {
            // Both widths are 16, so only mono and stereo are converted.
            bytes = PcmConverter.resamplePcm(bytes, AudioResampler.getChannelCount(resampler), 16, AudioResampler.getTargetChannelCount(resampler), 16);
        }
        try {
            // A write failure is logged and that buffer is dropped; decoding continues.
            AudioResampler.getOutputStream(resampler).write(bytes);
        } catch (IOException e) {
            Logger2.e("AudioDecodeResampler", "write pcm data error:" + Log.getStackTraceString(e));
        }
    }

}
